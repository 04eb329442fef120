/*
 * Drives the app's screens under Robolectric against the in-memory server that SqlServerStandIn
 * answers at the app's jTDS URL. It covers fetching the orders (job 6) and sending one order (job
 * 14). The office helpers write server rows with plain JDBC, and the server helper reads rows back
 * as pipe-joined strings. Other helpers read the app's local tables through its own adapters. Each
 * test seeds server rows and stores the login with settings before calling start, then navigates
 * and checks toasts, dialogs, grid cells and both databases.
 */
package de.calbefen.ptwbma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.SqlServerStandIn;

/** Issue "SQL Server stand-in in stubs/": fetching orders (job 6) and sending an order (job 14). */
public class ServerJobsTest extends ScreenTest {

    /**
     * SqlServerStandIn accepts this localhost URL and opens its H2 database BMA, which outlives
     * each connection, so rows written here are the rows the app reads.
     */
    private static final String SERVER = "jdbc:jtds:sqlserver://localhost/BMA";

    /** The office's part: plain JDBC on the app's URL. */
    private static void office(String sql, Object... values) throws SQLException {
        // Each call opens and closes its own connection, and JDBC's default autocommit keeps every
        // write. Parameters bind by position from 1, so values[0] fills the first ?.
        try (Connection conn = DriverManager.getConnection(SERVER, SqlServerStandIn.USER, SqlServerStandIn.PASSWORD);
             PreparedStatement statement = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            // execute rather than executeUpdate, so INSERT, UPDATE and DELETE all pass through one
            // helper; the result is ignored.
            statement.execute();
        }
    }

    /**
     * Each row comes back as its column strings joined by '|'. A SQL NULL becomes the text "null"
     * through StringBuilder.append, which is why GEHOLTT is compared with "null". An empty MITARB
     * leaves nothing between two pipes, as in "1|10|Grundierung|1||0".
     */
    private static List<String> server(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection(SERVER, SqlServerStandIn.USER, SqlServerStandIn.PASSWORD);
             ResultSet result = conn.createStatement().executeQuery(sql)) {
            while (result.next()) {
                StringBuilder row = new StringBuilder();
                // The separator goes before every column but the first: three columns give a|b|c.
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? "|" : "").append(result.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * Writes the connection settings straight into the app's preference file. commit writes
     * synchronously, so the values are in place for the next step. Only the password varies, so a
     * test can begin with a wrong login.
     */
    private static void settings(String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE_FILE_KEY", 0).edit()
                .putString("KEY_SQLSERVER", "localhost").putString("KEY_INSTANCENAME", "BMASQL")
                .putString("KEY_DATABASENAME", "BMA").putString("KEY_USER", SqlServerStandIn.USER)
                .putString("KEY_PASSWORD", password).putString("KEY_TABLETT", "T1").commit();
    }

    /**
     * Counts what the app's order adapter returns for getData(…, 1); both fetch tests use this
     * count to see whether orders arrived locally.
     */
    private static int localOrders() {
        return new myDbAdapterVorgkopf(RuntimeEnvironment.getApplication()).getData(RuntimeEnvironment.getApplication(), 1).size();
    }

    private static List<myVorgpos> localPositions(String vorgang1) {
        return new myDbAdapterVorgpos(RuntimeEnvironment.getApplication()).getDataVorgang1(vorgang1, RuntimeEnvironment.getApplication());
    }

    /**
     * A null geholtt leaves GEHOLTT NULL, the state the fetch picks up. The customer name is
     * "Kunde " plus the number, which the grid check reads back as "Kunde 4712".
     */
    private static void officeOrder(String vorgang1, String tablet, String geholtt) throws SQLException {
        office("INSERT INTO BMA.dbo.VORGKOPF (VORGANG1, RNAME1, RPLZ, RORT, RSTRASSE, ZUSATZ2, FERTIG, TABLET, GEHOLTT)"
                + " VALUES (?, ?, '4020', 'Linz', 'Hafenstr. 2', ?, 0, ?, ?)", vorgang1, "Kunde " + vorgang1,
                "Projekt " + vorgang1, tablet, geholtt);
    }

    /**
     * POSNR is ten times LFDNR as text, so LFDNR 2 gives "20", the value the send test expects
     * back.
     */
    private static void officePosition(String vorgang1, int lfdnr, String bezeich) throws SQLException {
        office("INSERT INTO BMA.dbo.VORGPOS (VORGANG1, LFDNR, POSNR, SUCHBEGR, BEZEICH, MENGE, EINHEIT, FERTIG)"
                + " VALUES (?, ?, ?, 'SB', ?, 20.5, 'm²', 0)", vorgang1, lfdnr, String.valueOf(10 * lfdnr), bezeich);
    }

    @Test
    public void job6FetchClaimsAndStoresThisTabletsOrders() throws Exception {
        // Only 4711 and 4712 are for tablet T1, the tablet in settings, and still unstamped. 4713
        // is for T2 and 4714 already has a GEHOLTT, so exactly two orders must be fetched.
        officeOrder("4711", "T1", null);
        officeOrder("4712", "T1", null);
        officeOrder("4713", "T2", null);
        officeOrder("4714", "T1", "2026-01-12 08:00:00.000");
        officePosition("4711", 1, "Grundierung");
        officePosition("4711", 2, "Versiegelung");
        officePosition("4712", 1, "Beschichtung");
        officePosition("4713", 1, "Fremd");
        // The other positions keep MITARB NULL on the server; 4711's second position shows it
        // locally as an empty string.
        office("UPDATE BMA.dbo.VORGPOS SET MITARB = 'Huber' WHERE VORGANG1 = '4711' AND LFDNR = 1");
        // With a wrong password the fetch must fail with the connection toast, store nothing
        // locally and leave both T1 orders unstamped.
        settings("falsch");
        start();
        openOrders();
        click(R.id.btdatenholenvkg);
        assertEquals("Verbindung nicht möglich!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, localOrders());
        assertEquals(2, server("SELECT VORGANG1 FROM BMA.dbo.VORGKOPF WHERE GEHOLTT IS NULL AND TABLET = 'T1'").size());
        click(R.id.btzurückvkg);
        back();

        // The password is corrected through the settings screen itself, so the next fetch also
        // shows that the value saved there is used.
        click(R.id.bteinstellungen);
        open(Einstellungen.class);
        type(R.id.etpassword, SqlServerStandIn.PASSWORD);
        click(R.id.bteinsspeichern);
        back();
        openOrders();
        click(R.id.btdatenholenvkg);
        assertTrue(ShadowToast.showedToast("Speichern Positionen erfolgreich"));
        // Row 0 of the grid is the header row the grid draws first, so row 1 holds 4711. Column 0
        // holds the order number and column 1 the customer name.
        assertEquals(2, rows(R.id.vorgkopfgridv));
        assertEquals("4711", cell(R.id.vorgkopfgridv, 1, 0).getText().toString());
        assertEquals("Kunde 4712", cell(R.id.vorgkopfgridv, 2, 1).getText().toString());
        assertEquals(2, localOrders());
        assertEquals(2, localPositions("4711").size());
        assertEquals("Huber", localPositions("4711").get(0).getMitarb());
        assertEquals("", localPositions("4711").get(1).getMitarb());
        assertEquals("Beschichtung", localPositions("4712").get(0).getBezeich());
        assertEquals(0, localPositions("4713").size());
        // Both fetched orders carry one and the same non-null stamp, so the fetch stamps all the
        // orders it claims with one time.
        List<String> stamps = server("SELECT DISTINCT GEHOLTT FROM BMA.dbo.VORGKOPF WHERE VORGANG1 IN ('4711', '4712')");
        assertEquals(1, stamps.size());
        assertNotNull(stamps.get(0));
        assertEquals("null", server("SELECT GEHOLTT FROM BMA.dbo.VORGKOPF WHERE VORGANG1 = '4713'").get(0));

        // the fetch's stamp is to the second: the next fetch comes in a later one
        Thread.sleep(1100 - System.currentTimeMillis() % 1000);
        // The sleep above ends about 100 ms into the next second; at x.300 s it waits 800 ms. This
        // fetch then finds no unstamped T1 order, and the two local orders remain.
        click(R.id.btdatenholenvkg);
        assertEquals("keine Daten vorhanden", ShadowToast.getTextOfLatestToast());
        assertEquals(2, localOrders());
    }

    @Test
    public void job6FetchThatCannotStoreTheOrdersLeavesThemForTheNextFetch() throws Exception {
        // Saving the orders fails in the local state olderOrderTable sets up; the server row must
        // then keep GEHOLTT NULL, so a later fetch can still take it.
        olderOrderTable();
        officeOrder("4711", "T1", null);
        officePosition("4711", 1, "Grundierung");
        settings(SqlServerStandIn.PASSWORD);
        start();
        openOrders();
        click(R.id.btdatenholenvkg);
        assertTrue(ShadowToast.showedToast("Speichern Aufträge fehlgeschlagen"));
        assertEquals("null", server("SELECT GEHOLTT FROM BMA.dbo.VORGKOPF").get(0));
        click(R.id.btzurückvkg);
        back();

        click(R.id.bteinstellungen);
        open(Einstellungen.class);
        // After the settings screen's btdbaktualisieren button, the same fetch stores 4711 and its
        // position.
        click(R.id.btdbaktualisieren);
        pressBack();
        openOrders();
        click(R.id.btdatenholenvkg);
        assertTrue(ShadowToast.showedToast("Speichern Positionen erfolgreich"));
        assertEquals(2, localOrders());
        assertEquals("Grundierung", localPositions("4711").get(0).getBezeich());
    }

    /** Order 4711 as fetched, with site data, two fetched positions and a manual one. */
    private void fetchedOrderWithLines(String bodentemp, boolean gewaehrleist, String grund) throws SQLException {
        // A set GEHOLTT marks the order as already fetched; its local copy is built below through
        // the app's adapters instead.
        officeOrder("4711", "T1", "2026-17-12 09:00:00.000");
        officePosition("4711", 1, "Grundierung");
        officePosition("4711", 2, "Versiegelung");
        // An old line "alt" for position 1 sits on the server. A successful send leaves only the
        // three new lines, while a refused send keeps it.
        office("INSERT INTO BMA.dbo.AUFMASS (VORGANG1, LFDNR, ANZAHL, MENGE, MENGE2, EINHEIT, BEMERKUNG)"
                + " VALUES ('4711', 1, 9, 9, 9, 'm²', 'alt')");
        // Bodentemp, Gewaehrleist and Gewaehrleistgrund are the site data the send checks before
        // asking for confirmation.
        myVorgkopf order = order("4711", false);
        order.setBodentemp(bodentemp);
        order.setGewaehrleist(gewaehrleist);
        order.setGewaehrleistgrund(grund);
        new myDbAdapterVorgkopf(RuntimeEnvironment.getApplication()).updateGesamt(order, null);
        position("4711", 1, "Grundierung", "m²", false);
        position("4711", 2, "Versiegelung", "m²", false);
        // A third position made only on the tablet. After a send the server holds it as
        // "3|90|Zusatzfläche|1|Huber|1", with MANUELL 1 unlike the fetched ones.
        assertTrue(new myDbAdapterVorgpos(RuntimeEnvironment.getApplication()).insertData("4711", 3, "90", "ZUS",
                "Zusatzfläche", 4f, "lfm.", "Huber", false, true) > 0);
        settings(SqlServerStandIn.PASSWORD);
        start();
        myDbAdapterAufmass lines = new myDbAdapterAufmass(top());
        // Two lines for position 1 and one for the manual position 3. The server returns their
        // numbers with two decimals, so 2f reads back as 2.00.
        lines.insertupdateDatagesamt(new myAufmass("4711", 1, 2f, 3f, 4f, "m²", "Halle"), top());
        lines.insertupdateDatagesamt(new myAufmass("4711", 1, 1f, 2f, 0f, "lfm.", "Rand"), top());
        lines.insertupdateDatagesamt(new myAufmass("4711", 3, 5f, 0f, 0f, "Stk.", "Sockel"), top());
        openOrders();
        openPositions(1);
    }

    @Test
    public void job14SendWritesPositionsAndLinesAndMarksTheOrder() throws Exception {
        fetchedOrderWithLines("15 °C", true, "");
        click(R.id.btsendenvkg);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Both toasts are required. The first reports the count of writes that worked; the other
        // send tests show the second appears only when no write failed.
        assertTrue(ShadowToast.showedToast("Datenübertragung erfolgreich! 7 -OK"));
        assertTrue(ShadowToast.showedToast("Auftrag erfolgreich gesendet!"));

        assertEquals(List.of("1|10|Grundierung|1||0", "2|20|Versiegelung|1||0", "3|90|Zusatzfläche|1|Huber|1"),
                server("SELECT LFDNR, POSNR, BEZEICH, FERTIG, MITARB, MANUELL FROM BMA.dbo.VORGPOS ORDER BY LFDNR"));
        // Sorting by ANZAHL DESC within LFDNR puts position 1's lines in a fixed order, 2.00
        // before 1.00.
        assertEquals(List.of("1|2.00|3.00|4.00|m²|Halle", "1|1.00|2.00|0.00|lfm.|Rand", "3|5.00|0.00|0.00|Stk.|Sockel"),
                server("SELECT LFDNR, ANZAHL, MENGE, MENGE2, EINHEIT, BEMERKUNG FROM BMA.dbo.AUFMASS ORDER BY LFDNR, ANZAHL DESC"));
        // FERTIG becomes 1 on the server header and locally, and the local Gesendet column gets a
        // value, so a full send closes the order on both sides.
        assertEquals("1", server("SELECT FERTIG FROM BMA.dbo.VORGKOPF").get(0));
        // Queries the app's SQLite table directly, because Gesendet is checked as a raw column;
        // try-with-resources closes the cursor.
        try (Cursor local = new myDbAdapterVorgkopf(top()).myhelper.getReadableDatabase()
                .rawQuery("SELECT Fertig, Gesendet FROM myVorgkopf", null)) {
            local.moveToFirst();
            assertEquals(1, local.getInt(0));
            assertNotNull(local.getString(1));
        }
    }

    /** Stores the order's site data as Foto would and opens its positions again from the order list. */
    private void reopenWithSiteData(String bodentemp, boolean gewaehrleist, String grund) {
        // Goes back to the order list and saves new site data on the first local order with top()
        // as context. btaktualisierenvkg reloads the list, so openPositions sees the change.
        click(R.id.btzurückvpg);
        back();
        myVorgkopf order = new myDbAdapterVorgkopf(top()).getData(top(), 1).get(0);
        order.setBodentemp(bodentemp);
        order.setGewaehrleist(gewaehrleist);
        order.setGewaehrleistgrund(grund);
        new myDbAdapterVorgkopf(top()).updateGesamt(order, top());
        click(R.id.btaktualisierenvkg);
        openPositions(1);
    }

    @Test
    public void job14SendRefusesWithoutSiteDataOnNeinAndAfterAnError() throws Exception {
        // An empty Bodentemp is refused, and so is Gewaehrleist false without a reason. False with
        // a reason such as "Untergrund nass" reaches the confirmation. NEUTRAL dismisses the
        // warning and NEGATIVE declines the send.
        fetchedOrderWithLines("", true, "");
        click(R.id.btsendenvkg);
        assertEquals("Gewährleistungsinformationen nicht ausgefüllt!", dialogMessage());
        answer(DialogInterface.BUTTON_NEUTRAL);

        reopenWithSiteData("15 °C", false, "");
        click(R.id.btsendenvkg);
        assertEquals("Gewährleistungsinformationen nicht ausgefüllt!", dialogMessage());
        answer(DialogInterface.BUTTON_NEUTRAL);

        reopenWithSiteData("15 °C", false, "Untergrund nass");
        click(R.id.btsendenvkg);
        assertEquals("Auftrag wirklich senden?", dialogMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);

        // Nothing reached the server: the positions still have FERTIG 0, only "alt" remains and
        // the header is open. Locally the order still counts under getData(…, 2).
        assertEquals(List.of("0", "0"), server("SELECT FERTIG FROM BMA.dbo.VORGPOS"));
        assertEquals(List.of("alt"), server("SELECT BEMERKUNG FROM BMA.dbo.AUFMASS"));
        assertEquals(List.of("0"), server("SELECT FERTIG FROM BMA.dbo.VORGKOPF"));
        assertEquals(1, new myDbAdapterVorgkopf(top()).getData(top(), 2).size());

        // a position that the server lacks counts as an error: the order stays open on both sides
        office("DELETE FROM BMA.dbo.VORGPOS WHERE LFDNR = 2");
        click(R.id.btsendenvkg);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The failed write is counted apart from those that worked.
        assertTrue(ShadowToast.showedToast("Datenübertragung fehlerhaft! 6 -OK / 1 -Fehler"));
        assertFalse(ShadowToast.showedToast("Auftrag erfolgreich gesendet!"));
        assertEquals(List.of("0"), server("SELECT FERTIG FROM BMA.dbo.VORGKOPF"));
        assertEquals(1, new myDbAdapterVorgkopf(top()).getData(top(), 2).size());
    }

    @Test
    public void job14InsertsThatTheServerRefusesCountAsErrors() throws Exception {
        fetchedOrderWithLines("15 °C", true, "");
        // Adds a fourth line for position 1 and a fourth manual position, each with a long text.
        // With them the send reports 3 errors and the order stays open on both sides.
        new myDbAdapterAufmass(top()).insertupdateDatagesamt(new myAufmass("4711", 1, 1f, 2f, 0f, "lfm.",
                "Randstreifen entlang der Außenwand, Achse A bis F, zweilagig"), top());
        assertTrue(new myDbAdapterVorgpos(top()).insertData("4711", 4, "91", "ZUS", "Zusatzfläche Lager: Beschichtung"
                + " mit Quarzsand abgestreut, Rand mit Hohlkehle ausgeführt", 2f, "m²", "", false, true) > 0);
        click(R.id.btsendenvkg);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Datenübertragung fehlerhaft! 7 -OK / 3 -Fehler"));
        assertFalse(ShadowToast.showedToast("Auftrag erfolgreich gesendet!"));
        assertEquals(List.of("0"), server("SELECT FERTIG FROM BMA.dbo.VORGKOPF"));
        assertEquals(1, new myDbAdapterVorgkopf(top()).getData(top(), 2).size());
    }
}
