/*
 * Serializable value holder for one job header: customer address, contact and e-mail fields, a
 * sent date, soil and nozzle texts, five extra texts, a done flag, a warranty flag with reason,
 * and a photo counter. The two argument constructors set the soil, nozzle and warranty-reason
 * texts to "" and the warranty flag to false, so those getters return non-null values. Contact,
 * e-mail and extra texts and the sent date stay null until set. The id and the address fields have
 * no setters, so they are fixed once an object is constructed. myaktuelledaten keeps one instance
 * as the current header.
 */
package de.calbefen.ptwbma;

import java.io.Serializable;
import java.util.Date;

public class myVorgkopf implements Serializable {

    /**
     * Set only by the constructor that takes an id; it stays null with the other two constructors.
     */
    private String _id;
    private String vorgang1;
    private String ranrede;
    private String rname1;
    private String rname2;
    private String rplz;
    private String rort;
    private String rstrasse;

    private String ansprechp;
    private String telefon;
    private String handy;
    private String email;
    private String emailauf;
    private String nameauf;

    /**
     * Null until setGesendet is called; none of the constructors sets it.
     */
    private Date gesendet;

    private String verwendduesen;
    private String bodenbesch;
    private String bodentemp;
    private String bodenfeucht;
    private String gewaehrleistgrund;

    private String zusatz1;
    private String zusatz2;
    private String zusatz3;
    private String zusatz4;
    private String zusatz5;

    /**
     * Boxed, so it is null after the no-argument constructor, and unboxing it then throws.
     */
    private Boolean fertig;
    private Boolean gewaehrleist;

    /**
     * Primitive, so it starts at 0 with every constructor.
     */
    private int fotonr;

    /**
     * Leaves every reference field null, including the flags that the other constructors
     * initialise.
     */
    public myVorgkopf() {
    }

    /**
     * Same as the constructor below, except that _id stays null.
     */
    public myVorgkopf(String Vorgang1, String ranrede, String rname1, String rname2, String rplz, String rort, String rstrasse, Boolean fertig) {
        this.vorgang1 = Vorgang1;
        this.ranrede = ranrede;
        this.rname1 = rname1;
        this.rname2 = rname2;
        this.fertig = fertig;
        this.rplz = rplz;
        this.rort = rort;
        this.rstrasse = rstrasse;

        // Empty strings instead of null, so these texts can be concatenated or compared without a
        // null check.
        this.bodenbesch = "";
        this.bodenfeucht = "";
        this.bodentemp = "";
        this.verwendduesen = "";
        this.gewaehrleistgrund = "";
        this.gewaehrleist = false;
    }

    /**
     * The address fields and _id can be set only here or in the constructor above, because no
     * setters exist for them.
     */
    public myVorgkopf(String _id, String Vorgang1, String ranrede, String rname1, String rname2, String rplz, String rort, String rstrasse, Boolean fertig) {
        this._id = _id;
        this.vorgang1 = Vorgang1;
        this.ranrede = ranrede;
        this.rname1 = rname1;
        this.rname2 = rname2;
        this.fertig = fertig;
        this.rplz = rplz;
        this.rort = rort;
        this.rstrasse = rstrasse;

        this.bodenbesch = "";
        this.bodenfeucht = "";
        this.bodentemp = "";
        this.verwendduesen = "";
        this.gewaehrleistgrund = "";
        this.gewaehrleist = false;
    }

    /**
     * Returns null unless the object was built with the constructor that takes an id.
     */
    public String get_Id() {
        return _id;
    }

    public String getVorgang1() {
        return vorgang1;
    }

    public void setVorgang1(String Vorgang1) {
        this.vorgang1 = Vorgang1;
    }

    public String getRanrede() {
        return ranrede;
    }

    public String getRname1() {
        return rname1;
    }

    public String getRname2() {
        return rname2;
    }

    public String getRplz() {
        return rplz;
    }

    public String getRort() {
        return rort;
    }

    public String getRstrasse() {
        return rstrasse;
    }

    public String getAnsprechp() {        return ansprechp;    }
    public void setAnsprechp(String ansprechp) {        this.ansprechp = ansprechp;    }

    public String getTelefon() {        return telefon;    }
    public void setTelefon(String telefon) {        this.telefon = telefon;    }

    public String getHandy() {        return handy;    }
    public void setHandy(String handy) {        this.handy = handy;    }

    public String getEmail() {        return email;   }
    public void setEmail(String email) {        this.email = email;   }

    public String getEmailauf() {        return emailauf;    }
    public void setEmailauf(String emailauf) {        this.emailauf = emailauf;    }

    public String getNameauf() {        return nameauf;    }
    public void setNameauf(String nameauf) {        this.nameauf = nameauf;    }

    public String getZusatz1() {        return zusatz1;    }
    public void setZusatz1(String zusatz1) {        this.zusatz1 = zusatz1;    }
    public String getZusatz2() {        return zusatz2;    }
    public void setZusatz2(String zusatz2) {        this.zusatz2 = zusatz2;    }
    public String getZusatz3() {        return zusatz3;    }
    public void setZusatz3(String zusatz3) {        this.zusatz3 = zusatz3;    }
    public String getZusatz4() {        return zusatz4;    }
    public void setZusatz4(String zusatz4) {        this.zusatz4 = zusatz4;    }
    public String getZusatz5() {        return zusatz5;    }
    public void setZusatz5(String zusatz5) {        this.zusatz5 = zusatz5;    }

    public Date getGesendet() {        return gesendet;    }
    public void setGesendet(Date gesendet) { this.gesendet = gesendet;    }

    /**
     * May return null after the no-argument constructor; callers that unbox it must check first.
     */
    public Boolean getFertig() {        return fertig;   }
    public void setFertig(Boolean fertig) {
        this.fertig = fertig;   }

    public String getBodentemp() {        return bodentemp;    }
    public void setBodentemp(String bodentemp) {
        this.bodentemp = bodentemp;    }

    public String getBodenfeucht() {        return bodenfeucht;    }
    public void setBodenfeucht(String bodenfeucht) {
        this.bodenfeucht = bodenfeucht;    }

    public String getBodenbesch() {        return bodenbesch;    }
    public void setBodenbesch(String bodenbesch) {
        this.bodenbesch = bodenbesch;    }

    public String getVerwendduesen() {        return verwendduesen;    }
    public void setVerwendduesen(String verwendduesen) {
        this.verwendduesen = verwendduesen;    }

    public String getGewaehrleistgrund() {        return gewaehrleistgrund;    }
    public void setGewaehrleistgrund(String gewaehrleistgrund) {
        this.gewaehrleistgrund = gewaehrleistgrund;    }

    /**
     * False after either argument constructor, null after the no-argument one.
     */
    public Boolean getGewaehrleist() {
        return gewaehrleist;
    }
    public void setGewaehrleist(Boolean gewaehrleist) {
        this.gewaehrleist = gewaehrleist;
    }

    public int getFotonr() {
        return fotonr;
    }

    public void setFotonr(int fotonr) {
        this.fotonr = fotonr;
    }

}
