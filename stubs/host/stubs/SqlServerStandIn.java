/*
 * Stand-in for the office SQL Server (database BMA, schema dbo, tables VORGKOPF, VORGPOS and
 * AUFMASS), which can't be had here. As a java.sql.Driver it answers the jTDS URLs of this machine
 * (jdbc:jtds:sqlserver://localhost/...) with the in-memory H2 database BMA in MSSQLServer mode,
 * which runs the app's T-SQL unchanged and checks the login. Test and start class path only.
 */
package stubs;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

public final class SqlServerStandIn implements Driver {

    /** The server's login, for the app's settings and the office's own JDBC. */
    public static final String USER = "bma";
    public static final String PASSWORD = "bma-passwort";

    private static final String H2_URL = "jdbc:h2:mem:BMA;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
    private static final Pattern THIS_MACHINE =
            Pattern.compile("jdbc:jtds:sqlserver://(localhost|127\\.0\\.0\\.1)([:/;].*)?", Pattern.CASE_INSENSITIVE);

    /**
     * Takes jTDS out of DriverManager, so that it never dials out, registers the stand-in and lays
     * the tables of bma.sql anew, empty. DriverManager is global to the JVM while each Robolectric
     * sandbox has its own classes: call it in each test.
     */
    public static void install() throws Exception {
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        for (Driver driver : Collections.list(DriverManager.getDrivers())) {
            if (driver.getClass().getName().startsWith("net.sourceforge.jtds") || driver instanceof SqlServerStandIn) {
                DriverManager.deregisterDriver(driver);
            }
        }
        DriverManager.registerDriver(new SqlServerStandIn());
        // The first connection creates the database with this login; later ones must give it.
        try (Connection conn = DriverManager.getConnection("jdbc:jtds:sqlserver://localhost/BMA", USER, PASSWORD)) {
            RunScript.execute(conn, new InputStreamReader(
                    SqlServerStandIn.class.getResourceAsStream("bma.sql"), StandardCharsets.UTF_8));
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? new org.h2.Driver().connect(H2_URL, info) : null;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && THIS_MACHINE.matcher(url).matches();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
