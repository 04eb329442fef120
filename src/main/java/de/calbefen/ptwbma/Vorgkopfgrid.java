/*
 * Shows the order heads stored on the device in a grid and pulls new heads and their positions
 * from the SQL Server database into local storage. Refreshing reads heads through
 * myDbAdapterVorgkopf and turns each shown head into a row map that also carries the head object
 * under AktuellerVorgkopf. The two action columns read that object back to open the edit screen or
 * the positions grid. Fetching claims this tablet's server rows with a timestamp, reads them and
 * saves each one locally, then fetches their positions with vorgposholen and refreshes. The
 * myaktuelledaten extra read in onCreate is shared by the fetch, the scroll height and both
 * follow-up screens.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eddmash.grids.DataGridView;
import com.eddmash.grids.columns.ActionColumn;
import com.eddmash.grids.columns.Column;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vorgkopfgrid extends AppCompatActivity {

    Button buttonaktualisieren;
    Button buttondatenholen;
    Switch swauchfertige;

    /**
     * Heads returned by the local store in the last refresh, before finished heads are filtered
     * out.
     */
    ArrayList<myVorgkopf> data;
    /**
     * All heads of the last refresh that found data, including the ones hidden from the grid;
     * onCreate starts it as an empty array so it is never null.
     */
    myVorgkopf[] Vorgkopf;
    /**
     * Heads read from the server in the last fetch; vorgposholen walks this list to know whose
     * positions to fetch.
     */
    ArrayList<myVorgkopf> VorgkopfArray  = new ArrayList<myVorgkopf>();
    /**
     * Positions of a single head; vorgposholen replaces it for each head, so each insert loop
     * covers only that head's rows.
     */
    ArrayList<myVorgpos> VorgposArray  = new ArrayList<myVorgpos>();

    myDbAdapterVorgkopf sqlitehelpervorgkopf;
    myDbAdapterVorgpos sqlitehelpervorgpos;

    DataGridView dataGridView;
    /**
     * Row maps handed to the grid; their keys must match the keys given to the Column
     * constructors, or the cells stay empty.
     */
    List<Map> datagv;

    /**
     * Number of rows actually shown by the last refresh; it becomes the grid's page size.
     */
    int mycounter;
    /**
     * Number of heads the local query returned, counted before filtering, so it can be larger than
     * mycounter.
     */
    int mygefunden;
    /**
     * Kept so the anonymous listeners can pass this activity to hideKeyboard and finish it.
     */
    Activity myactivity;
    /**
     * Shared settings object received from the caller and passed on unchanged to Vorgkopfedit and
     * Vorgposgrid.
     */
    myaktuelledaten myAktuelleDaten;
    /**
     * Grid column whose click opens Vorgkopfedit for the head of the clicked row.
     */
    public class InfoActionColumn extends ActionColumn {

        /**
         * @param context A Context to use when inflating this view
         * @param title   column title
         */
        public InfoActionColumn(Context context, String title) {
            super(context, title);
        }

        @Override
        protected void onItemClick(View view, Map item) {
            Intent myIntent = new Intent(getContext(), Vorgkopfedit.class);
            // Placeholder rows have no AktuellerVorgkopf key, so clicking them yields null here
            // and a null head is put into the intent.
            myVorgkopf meinvorgkopf = (myVorgkopf) item.get("AktuellerVorgkopf");

            myIntent.putExtra("vorgkopf",meinvorgkopf);
            myIntent.putExtra("aktuelledaten", myAktuelleDaten);
            startActivity(myIntent);
        }
    }

    /**
     * Grid column whose click opens Vorgposgrid, the positions list, for the head of the clicked
     * row.
     */
    public class EditActionColumn extends ActionColumn {

        /**
         * @param context A Context to use when inflating this view
         * @param title   column title
         */
        public EditActionColumn(Context context, String title) {
            super(context, title);
        }

        @Override
        protected void onItemClick(View view, Map item) {
            Intent myIntent = new Intent(getContext(), Vorgposgrid.class);
            // Same lookup as in InfoActionColumn; the object comes from the map built in the
            // refresh listener.
            myVorgkopf meinvorgkopf = (myVorgkopf) item.get("AktuellerVorgkopf");

            myIntent.putExtra("vorgkopf",meinvorgkopf);
            myIntent.putExtra("aktuelledaten", myAktuelleDaten);
            startActivity(myIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is kept in portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_vorgkopfgrid);

        // aktuelle Daten empfangen
        myAktuelleDaten = (myaktuelledaten) getIntent().getExtras().getSerializable("aktuelledaten");

        buttonaktualisieren = this.findViewById(R.id.btaktualisierenvkg);
        buttonaktualisieren.setOnClickListener(btaktualisieren);
        buttondatenholen = this.findViewById(R.id.btdatenholenvkg);
        buttondatenholen.setOnClickListener(btdatenholenlistener);

        swauchfertige = this.findViewById(R.id.swauchfertig);

        Button btzurückvkg = this.findViewById(R.id.btzurückvkg);
        btzurückvkg.setOnClickListener(btzurückvkglistener);

        MaxHeightScrollView livescrollviewmx = findViewById(R.id.scrollviewmx);
        // Caps the scroll view's height with the value carried in myAktuelleDaten, so the grid
        // scrolls inside that height.
        livescrollviewmx.setmaxHeight(Integer.valueOf(myAktuelleDaten.getmaxheight()));

        sqlitehelpervorgkopf = new myDbAdapterVorgkopf(this);
        sqlitehelpervorgpos = new myDbAdapterVorgpos(this);

        mycounter = 0;
        mygefunden = 0;
        myactivity = this;
        // An empty array, not null, until the first refresh fills it.
        Vorgkopf = new myVorgkopf[0];

        dataGridView = findViewById(R.id.vorgkopfgridv);

        // The grid starts with one row of empty strings under every column key plus an empty map;
        // the refresh builds this same two-row placeholder whenever it has nothing to show.
        datagv = new ArrayList<Map>();
        Map listitemdatavk = new HashMap<String, String>();
        listitemdatavk.put("Vorgang1", "");
        listitemdatavk.put("Rname1", "");
        listitemdatavk.put("Rplz", "");
        listitemdatavk.put("Rort", "");
        listitemdatavk.put("Rstrasse", "");
        listitemdatavk.put("Zusatz2", "");
        datagv.add(listitemdatavk);

        Map listitemvk = new HashMap<String, String>();
        datagv.add(listitemvk);
        dataGridView.setData(datagv);

        // Columns are set from an empty header map and then added one by one; the refresh listener
        // repeats this same sequence after each data change.
        Map headermapvk = new HashMap<String, String>();
        dataGridView.setColumns(headermapvk);
        dataGridView.addColumn(new Column(this, "Vorgang1", "V"), true);
        dataGridView.addColumn(new Column(this, "Rname1", "Kunde"), true);
        dataGridView.addColumn(new Column(this, "Rplz", "Plz"), true);
        dataGridView.addColumn(new Column(this, "Rort", "Ort"), true);
        dataGridView.addColumn(new Column(this, "Rstrasse", "Strasse"), true);
        dataGridView.addColumn(new Column(this, "Zusatz2", "Projekt"), true);
        dataGridView.addColumn(new InfoActionColumn(this, "Info"), true);
        // The "..." column is added with false, unlike the other columns.
        dataGridView.addColumn(new EditActionColumn(this, "..."), false);

        hideKeyboard(myactivity);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Refreshes every time the activity becomes visible, so returning from Vorgkopfedit or
        // Vorgposgrid reloads the grid from local storage.
        buttonaktualisieren.performClick();
    }

    /**
     * Back button: closes this screen and returns to the caller.
     */
    private View.OnClickListener btzurückvkglistener
            = new View.OnClickListener() {
        public void onClick(View v) {
            myactivity.finish();
        }
    };

    /**
     * Rebuilds datagv from local storage and resets the grid. The data and the columns are
     * replaced on every call, so the grid never keeps rows from an earlier refresh.
     */
    private View.OnClickListener btaktualisieren
            = new View.OnClickListener() {
        public void onClick(View v) {
            hideKeyboard(myactivity);
            myAktuelleDaten.setalleanzeigen("J");
            datagv = new ArrayList<Map>();
            try {
                // A checked switch passes 1 to getData and an unchecked one passes 2; the loop
                // below also drops finished heads when the switch is off, whatever getData
                // returns.
                int auswahlfertig = 1;
                if (!swauchfertige.isChecked()) {
                    auswahlfertig = 2;
                }

                data = sqlitehelpervorgkopf.getData(getApplicationContext(), auswahlfertig);
                int datalength = data.size();

                // Example: 5 stored heads, 2 of them finished, switch off: mygefunden is 5 and
                // mycounter ends at 3.
                mygefunden = datalength;

                // No heads at all: the two-row placeholder keeps the grid's columns visible.
                if ( mygefunden == 0 ) {
                    Toast.makeText(getApplicationContext(), "Keine Vorgänge gefunden!", Toast.LENGTH_SHORT).show();

                    Map listitemdatavk2 = new HashMap<String, String>();
                    listitemdatavk2.put("Vorgang1", "");
                    listitemdatavk2.put("Rname1", "");
                    listitemdatavk2.put("Rplz", "");
                    listitemdatavk2.put("Rort", "");
                    listitemdatavk2.put("Rstrasse", "");
                    listitemdatavk2.put("Zusatz2", "");
                    datagv.add(listitemdatavk2);

                    Map listitemvk = new HashMap<String, String>();
                    datagv.add(listitemvk);
                }
                else {
                    // Sized to the query result, so it also holds heads that the filter hides.
                    Vorgkopf = new myVorgkopf[ datalength ];
                    mycounter = 0;
                    for(int i=0; i<datalength; i++) {
                        myVorgkopf aktuellerVorgkopf = data.get(i);
                        Vorgkopf[i] = aktuellerVorgkopf;
                        String istfertig = "";
                        if (aktuellerVorgkopf.getFertig()) {
                            istfertig = "X";
                        }

                        // A finished head while the switch is off gets no row; every other head
                        // gets one.
                        if (istfertig == "X" && !swauchfertige.isChecked()) {
                            // fertige Vorgänge nur anzeigen, wenn gewünscht
                        } else {
                            mycounter++;
                            Map listitemdatavk2 = new HashMap<String, Object>();
                            listitemdatavk2.put("Vorgang1", aktuellerVorgkopf.getVorgang1());
                            listitemdatavk2.put("Rname1", aktuellerVorgkopf.getRname1());
                            listitemdatavk2.put("Rplz", aktuellerVorgkopf.getRplz());
                            listitemdatavk2.put("Rort", aktuellerVorgkopf.getRort());
                            listitemdatavk2.put("Rstrasse", aktuellerVorgkopf.getRstrasse());
                            listitemdatavk2.put("Zusatz2", aktuellerVorgkopf.getZusatz2());
                            // The head itself goes into the row so that the action columns can
                            // hand it on to the next screen.
                            listitemdatavk2.put("AktuellerVorgkopf", aktuellerVorgkopf);
                            datagv.add(listitemdatavk2);
                        }
                    }

                    // Heads were found, but every one was filtered out as finished, so the
                    // placeholder is shown instead.
                    if (mycounter == 0) {
                        Toast.makeText(getApplicationContext(), "Keine Vorgänge gefunden!", Toast.LENGTH_SHORT).show();

                        Map listitemdatavk2 = new HashMap<String, String>();
                        listitemdatavk2.put("Vorgang1", "");
                        listitemdatavk2.put("Rname1", "");
                        listitemdatavk2.put("Rplz", "");
                        listitemdatavk2.put("Rort", "");
                        listitemdatavk2.put("Rstrasse", "");
                        listitemdatavk2.put("Zusatz2", "");
                        datagv.add(listitemdatavk2);

                        Map listitemvk = new HashMap<String, String>();
                        datagv.add(listitemvk);

                    } else {
                        Map listitemvk = new HashMap<String, String>();
                        // The page size equals the number of real rows, e.g. 3 shown heads give
                        // page size 3; the empty map is then appended after them.
                        dataGridView.setPageSize(mycounter);
                        datagv.add(listitemvk);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading or building rows ends up here; rows added before it
                // stay in datagv.
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }

            // Covers an exception thrown before any row was added, so the grid is never given an
            // empty list.
            if (datagv.size() == 0)
            {
                Map listitemdatavk2 = new HashMap<String, String>();
                listitemdatavk2.put("Vorgang1", "");
                listitemdatavk2.put("Rname1", "");
                listitemdatavk2.put("Rplz", "");
                listitemdatavk2.put("Rort", "");
                listitemdatavk2.put("Rstrasse", "");
                listitemdatavk2.put("Zusatz2", "");
                datagv.add(listitemdatavk2);

                Map listitemvk = new HashMap<String, String>();
                datagv.add(listitemvk);
            }
            // The grid gets the new list object; datagv was replaced at the start of this
            // listener, not cleared in place.
            dataGridView.setData(datagv);

            Map headermapvk = new HashMap<String, String>();
            dataGridView.setColumns(headermapvk);
            // Columns are recreated with the application context rather than the activity; the
            // click handlers still start activities through the outer activity.
            dataGridView.addColumn(new Column(getApplicationContext(), "Vorgang1", "V"), true);
            dataGridView.addColumn(new Column(getApplicationContext(), "Rname1", "Kunde"), true);
            dataGridView.addColumn(new Column(getApplicationContext(), "Rplz", "Plz"), true);
            dataGridView.addColumn(new Column(getApplicationContext(), "Rort", "Ort"), true);
            dataGridView.addColumn(new Column(getApplicationContext(), "Rstrasse", "Strasse"), true);
            dataGridView.addColumn(new Column(getApplicationContext(), "Zusatz2", "Projekt"), true);
            dataGridView.addColumn(new InfoActionColumn(getApplicationContext(), "Info"), true);
            dataGridView.addColumn(new EditActionColumn(getApplicationContext(), "..."), false);

        }
    };

    /**
     * Fetches this tablet's unclaimed heads from the server, stores them locally and then loads
     * their positions. Heads that cannot be read or stored lose their claim stamp again, so a
     * later fetch picks them up.
     */
    private View.OnClickListener btdatenholenlistener
            = new View.OnClickListener() {
        public void onClick(View v) {

            // A new list per fetch, so heads from an earlier fetch are neither saved again nor
            // used by vorgposholen.
            VorgkopfArray = new ArrayList<myVorgkopf>();
            // CONN yields null when no connection can be made, which leads to the toast in the
            // outer else.
            Connection conn = new MySqlConnection().CONN(myAktuelleDaten, getBaseContext());

            if (conn != null) {
                // Declared outside the try block so that the catch block and the code after it can
                // read them.
                int wieviele = 0;
                String vorgangtag = "" ;
                try {
                    String SQL = "";
                    ResultSet rs = null;

                    Toast.makeText(getBaseContext(), "Abfrage läuft ...", Toast.LENGTH_SHORT).show();

                    // erst mal die zu holenden Daten auf "geholtt"  setzen
                    // The formatted timestamp is the batch key. The UPDATE and the SELECT below
                    // must get the same string, because the SELECT finds the claimed rows only by
                    // this value.
                    vorgangtag = DateFormat.format("yyyy-dd-MM HH:mm:ss.sss", new java.util.Date()).toString();
                    // This claims the batch: only rows for this tablet whose geholtt is still null
                    // get stamped with vorgangtag. A row stamped once is never matched here again,
                    // so rows that are not saved locally get their stamp taken back below.
                    SQL = "UPDATE BMA.dbo.VORGKOPF SET geholtt = ? WHERE BMA.dbo.VORGKOPF.geholtt is null and BMA.dbo.VORGKOPF.tablet=?";
                    // Stamps the batch; its parameters are the timestamp and the tablet number as
                    // a string.
                    PreparedStatement updatestmt = conn.prepareStatement(SQL);
                    updatestmt.setString(1, vorgangtag);
                    updatestmt.setString(2, String.valueOf(myAktuelleDaten.gettablet()));
                    updatestmt.execute();

                    // jetzt die zu holenden Daten mittels Vorgangtag in das Array holen
                    SQL = "SELECT * FROM BMA.dbo.VORGKOPF WHERE BMA.dbo.VORGKOPF.geholtt = ?";
                    PreparedStatement selectstmt = conn.prepareStatement(SQL);
                    selectstmt.setString(1, vorgangtag);
                    rs = selectstmt.executeQuery();

                    wieviele = 0;
                    // Each row read becomes one myVorgkopf, counted in wieviele.
                    while (rs.next()) {
                        wieviele = wieviele + 1;
                        String VORGANG1 = rs.getString("VORGANG1");
                        String RANREDE = rs.getString("RANREDE");
                        String RNAME1 = rs.getString("RNAME1");
                        String RNAME2 = rs.getString("RNAME2");
                        String RPLZ = rs.getString("RPLZ");
                        String RORT = rs.getString("RORT");
                        String RSTRASSE = rs.getString("RSTRASSE");
                        String ANSPRECHP = rs.getString("ANSPRECHP");
                        String TELEFON = rs.getString("TELEFON");
                        String HANDY = rs.getString("HANDY");
                        String EMAIL = rs.getString("EMAIL");
                        String EMAILAUF = rs.getString("EMAILAUF");
                        String NAMEAUF = rs.getString("NAMEAUF");
                        String ZUSATZ1 = rs.getString("ZUSATZ1");
                        String ZUSATZ2 = rs.getString("ZUSATZ2");
                        String ZUSATZ3 = rs.getString("ZUSATZ3");
                        String ZUSATZ4 = rs.getString("ZUSATZ4");
                        String ZUSATZ5 = rs.getString("ZUSATZ5");
                        // JDBC getInt returns 0 for SQL NULL, so only a stored 1 makes the head
                        // finished; 0, NULL or any other value give false.
                        Integer FERTIG0 = rs.getInt("FERTIG");
                        Boolean FERTIG = false;
                        if ( FERTIG0 == 1 ) {
                            FERTIG = true;
                        }

                        // The constructor takes eight fields; the remaining columns are set
                        // through the setters below.
                        myVorgkopf myvk = new myVorgkopf(VORGANG1, RANREDE, RNAME1, RNAME2, RPLZ, RORT, RSTRASSE, FERTIG);
                        myvk.setAnsprechp(ANSPRECHP);
                        myvk.setTelefon(TELEFON);
                        myvk.setHandy(HANDY);
                        myvk.setEmail(EMAIL);
                        myvk.setEmailauf(EMAILAUF);
                        myvk.setNameauf(NAMEAUF);
                        myvk.setZusatz1(ZUSATZ1);
                        myvk.setZusatz2(ZUSATZ2);
                        myvk.setZusatz3(ZUSATZ3);
                        myvk.setZusatz4(ZUSATZ4);
                        myvk.setZusatz5(ZUSATZ5);

                        VorgkopfArray.add(myvk);
                    }

                } catch (SQLException e) {
                    Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    // Nothing of a batch that could not be read whole is stored; it stays for a
                    // later fetch.
                    VorgkopfArray.clear();
                    geholtzuruecknehmen(conn, vorgangtag, null);
                }

                try {
                    // The read connection is closed before the local inserts, whether the read
                    // succeeded or not.
                    conn.close();
                } catch (SQLException e) {
                    Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }

                // wieviele counts only rows read before any SQLException, so it stays 0 when the
                // UPDATE failed.
                Toast.makeText(getBaseContext(), "Geholt: " + wieviele, Toast.LENGTH_SHORT).show();

                // Nothing read: no local inserts, no position fetch and no refresh.
                if(VorgkopfArray.isEmpty()) {
                    Toast.makeText(getBaseContext(), "keine Daten vorhanden", Toast.LENGTH_SHORT).show();
                } else {
                    myVorgkopf kunde;
                    // Stays "Ja" only if every head is saved locally.
                    String donedbyvorgkopf = "Ja";
                    Connection connzurueck = null;
                    for (int i = 0; i < VorgkopfArray.size(); i++) {
                        kunde = VorgkopfArray.get(i);

                        // A status of 0 or below counts as a failed local insert.
                        long status = sqlitehelpervorgkopf.insertGesamt(kunde, myactivity);
                        if (status <= 0) {
                            donedbyvorgkopf = "Nein";
                            // The head stays for a later fetch, through one connection for all
                            // heads that fail.
                            if (connzurueck == null) {
                                connzurueck = new MySqlConnection().CONN(myAktuelleDaten, getBaseContext());
                            }
                            if (connzurueck != null) {
                                geholtzuruecknehmen(connzurueck, vorgangtag, kunde.getVorgang1());
                            }
                        }
                    }
                    // The second connection exists only if some insert failed, and it is closed
                    // once after the loop.
                    if (connzurueck != null) {
                        try {
                            connzurueck.close();
                        } catch (SQLException e) {
                            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Positions are fetched only when all heads were saved; a single failed head
                    // means that no positions are fetched for any head of this batch, the saved
                    // ones included.
                    if(donedbyvorgkopf == "Ja") {
                        Toast.makeText(getBaseContext(), "Speichern Aufträge erfolgreich", Toast.LENGTH_SHORT).show();
                        vorgposholen();
                    } else {
                        Toast.makeText(getBaseContext(), "Speichern Aufträge fehlgeschlagen", Toast.LENGTH_SHORT).show();
                    }

                    try {
                        // Reloads the grid so the newly stored heads appear; any exception from
                        // the refresh is shown as a toast.
                        buttonaktualisieren.performClick();
                    } catch ( Exception e) {
                        Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), "Verbindung nicht möglich!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Loads the positions of every head in VorgkopfArray over a new connection, one SELECT per
     * head, and stores each position locally through insertData. A failed query or insert sets the
     * flag to "Nein", and a single summary toast reports the result after all heads are done.
     */
    private void vorgposholen() {

        Connection conn = new MySqlConnection().CONN(myAktuelleDaten, getBaseContext());

        if (conn != null) {

            VorgposArray = new ArrayList<myVorgpos>();
            // Only reached after a fetch with heads, but checked again because VorgkopfArray is a
            // field.
            if(VorgkopfArray.isEmpty()) {
                Toast.makeText(getBaseContext(), "keine Daten vorhanden", Toast.LENGTH_SHORT).show();
            } else {
                String SQL = "";
                myVorgpos vpos;
                String donedbyvorgpos = "Ja";
                for (int i=0 ; i<VorgkopfArray.size() ; i++) {
                    VorgposArray = new ArrayList<myVorgpos>();
                    SQL = "SELECT * FROM BMA.dbo.VORGPOS WHERE BMA.dbo.VORGPOS.vorgang1 = ?";
                    ResultSet rs = null;
                    // When the query fails, the flag is set and rs stays null; the catch of the
                    // next block then receives the exception, and the loop moves on to the next
                    // head with an empty list.
                    try {
                        PreparedStatement stmt = conn.prepareStatement(SQL);
                        stmt.setString(1, VorgkopfArray.get(i).getVorgang1());
                        rs = stmt.executeQuery();
                    } catch (SQLException e) {
                        Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        donedbyvorgpos = "Nein";
                    }
                    try {
                        while (rs.next()) {
                            String VORGANG1 = rs.getString("VORGANG1");
                            // Numeric columns are read with getInt and getFloat, which give 0 for
                            // SQL NULL.
                            Integer LFDNR = rs.getInt("LFDNR");
                            String POSNR = rs.getString("POSNR");
                            String SUCHBEGR = rs.getString("SUCHBEGR");
                            String BEZEICH = rs.getString("BEZEICH");
                            Float MENGE = rs.getFloat("MENGE");
                            String EINHEIT = rs.getString("Einheit");
                            String MITARB = rs.getString("MITARB");
                            Integer FERTIG0 = rs.getInt("FERTIG");
                            Boolean FERTIG = false;
                            // As for heads, only a stored 1 marks the position as finished.
                            if ( FERTIG0 == 1 ) {
                                FERTIG = true;
                            }
                            vpos = new myVorgpos(VORGANG1, LFDNR, POSNR, SUCHBEGR, BEZEICH, MENGE, EINHEIT, FERTIG);
                            // Without an employee the position keeps the constructor's "".
                            if (MITARB != null) {
                                vpos.setMitarb(MITARB);
                            }
                            VorgposArray.add(vpos);
                        }
                        // Closing the statement also closes its result set, as JDBC defines.
                        rs.getStatement().close();
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                    // One toast for each head without positions; this does not change the success
                    // flag.
                    if (VorgposArray.isEmpty()) {
                        Toast.makeText(getBaseContext(), "keine Positionen vorhanden", Toast.LENGTH_SHORT).show();
                    } else {
                        for (Integer j = 0; j < VorgposArray.size(); j++) {
                            vpos = VorgposArray.get(j);

                            // The manual flag is never set here, so the stored value is whatever
                            // myVorgpos holds after construction.
                            long status2 = sqlitehelpervorgpos.insertData(vpos.getVorgang1(), vpos.getLfdnr(), vpos.getPosnr(), vpos.getSuchbegr(), vpos.getBezeich(), vpos.getMenge(), vpos.getEinheit(), vpos.getMitarb(), vpos.getFertig(), vpos.getManuell());
                            if (status2 <= 0) {
                                donedbyvorgpos = "Nein";
                            }
                        }
                    }
                }

                if(donedbyvorgpos == "Ja") {
                    Toast.makeText(getBaseContext(), "Speichern Positionen erfolgreich", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), "Speichern Positionen fehlgeschlagen", Toast.LENGTH_SHORT).show();
                }

                try {
                    // The connection is closed only in the branch where heads exist.
                    conn.close();
                } catch (SQLException e) {
                    Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(getBaseContext(), "Verbindung Positionen nicht möglich!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the fetch stamp vorgangtag back from the server's heads, from the one head vorgang1
     * or, when it is null, from the whole batch, so that a later fetch reads them again.
     */
    private void geholtzuruecknehmen(Connection conn, String vorgangtag, String vorgang1) {
        // Matching on the stamp alone releases every head of the batch.
        String SQL = "UPDATE BMA.dbo.VORGKOPF SET geholtt = NULL WHERE BMA.dbo.VORGKOPF.geholtt = ?";
        try {
            // With a head number the query gets a second placeholder, e.g. vorgang1 "A1" releases
            // only the head A1 of this batch; with null it stays the batch-wide form.
            PreparedStatement zurueckstmt = conn.prepareStatement(vorgang1 == null ? SQL : SQL + " and BMA.dbo.VORGKOPF.vorgang1 = ?");
            zurueckstmt.setString(1, vorgangtag);
            if (vorgang1 != null) {
                zurueckstmt.setString(2, vorgang1);
            }
            zurueckstmt.execute();
            // Closed only after a successful execute; a failure is only reported as a toast, and
            // the stamp then stays on the server.
            zurueckstmt.close();
        } catch (SQLException e) {
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static so it can be called with any activity; this screen calls it in onCreate and at the
     * start of each refresh.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 passes no extra hide options.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
