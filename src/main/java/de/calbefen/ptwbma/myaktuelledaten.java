/*
 * Holds connection settings, worker, tablet code, display options and the current job header in
 * static fields. Every instance therefore reads and writes the same values, and a setter called
 * through one instance changes them for all. Each constructor call resets every field except the
 * current header and aktuellerVorgang to fixed defaults, so a new instance wipes values set
 * earlier. Java serialization skips static fields, so a serialized instance carries none of these
 * values.
 */
package de.calbefen.ptwbma;

import java.io.Serializable;

public class myaktuelledaten implements Serializable {
    /**
     * Overwrites the shared fields on each instantiation, e.g. a worker name set earlier becomes
     * "" again.
     */
    public myaktuelledaten() {
        sqlserver = "SQL-Server";
        instanceName = "Instance";
        databaseName = "Database";
        user = "User";
        password = "Password";
        mitarb = "";
        tablet = "XX";
        // Kept as text; callers that need a number have to parse it, e.g. "600" to 600.
        maxheight = "600";
        // Text flag whose default is "N".
        alleanzeigen = "N";
        einheit = "";
    }

    /**
     * Static, so it is one value per process, shared by all instances.
     */
    private static String sqlserver;

    private static String instanceName;

    private static String databaseName;

    private static String user;

    private static String password;

    private static String mitarb;

    private static String aktuellerVorgang;

    /**
     * Not touched by the constructor, so the current header survives new instances and stays null
     * until setAktuellerVorgkopf is called.
     */
    private static myVorgkopf aktuellerVorgkopf;

    private static String tablet;

    private static String alleanzeigen;

    private static String einheit;

    private static String maxheight;


    public String getsqlserver() {
        return sqlserver;
    }

    public void setsqlserver(String sqlserver) {
        // Assignment through this still writes the single static field.
        this.sqlserver = sqlserver;
    }

    public String getinstanceName() {
        return instanceName;
    }

    public void setinstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getdatabaseName() {
        return databaseName;
    }

    public void setdatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getuser() {
        return user;
    }

    public void setuser(String user) {
        this.user = user;
    }

    public String getpassword() {
        return password;
    }

    public void setpassword(String password) {
        this.password = password;
    }

    public String getmitarb() {
        return mitarb;
    }

    public void setmitarb(String mitarb) {
        this.mitarb = mitarb;
    }

    public String gettablet() {
        return tablet;
    }

    public void settablet(String tablet) {
        this.tablet = tablet;
    }

    public String getalleanzeigen() {        return alleanzeigen;    }

    public void setalleanzeigen(String alleanzeigen) {        this.alleanzeigen = alleanzeigen;    }

    public String getmaxheight() {        return maxheight;    }

    public void setmaxheight(String maxheight) {        this.maxheight = maxheight;    }

    public String geteinheit() {        return einheit;    }
    public void setEinheit(String einheit) {        this.einheit = einheit;    }

    public myVorgkopf getaktuellervorgkopf() {        return aktuellerVorgkopf;    }

    /**
     * Stores a reference to the given object rather than a copy, so later changes to that header
     * are visible here.
     */
    public void setAktuellerVorgkopf(myVorgkopf aktuellerVorgkopf) {        this.aktuellerVorgkopf = aktuellerVorgkopf;    }

}
