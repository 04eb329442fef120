package de.calbefen.ptwbma;

import android.content.Context;
import android.os.StrictMode;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a JDBC connection to the SQL Server named in the settings, through the jTDS driver.
 */
public class MySqlConnection {

    /**
     * Returns the connection, or null after a toast with the reason when none can be made. The
     * callers run on the UI thread, so network access is allowed there.
     */
    public Connection CONN(myaktuelledaten myAktuelleDaten, Context context) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        String url = "jdbc:jtds:sqlserver://" + myAktuelleDaten.getsqlserver() + "/" + myAktuelleDaten.getdatabaseName();
        if (!myAktuelleDaten.getinstanceName().isEmpty()) {
            url = url + ";instance=" + myAktuelleDaten.getinstanceName();
        }
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            return DriverManager.getConnection(url, myAktuelleDaten.getuser(), myAktuelleDaten.getpassword());
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            return null;
        }
    }
}
