/*
 * Shows the positions of one Vorgang in a grid and lets the user add a position, open a position's
 * Aufmass editor, email a PDF or send the whole Vorgang to a remote SQL database. The Vorgkopf and
 * the settings object arrive as Serializable Intent extras. btalleanzeigenlistenervp rebuilds the
 * grid rows from the local SQLite adapter and runs from both onCreate and onStart, so the grid
 * reloads whenever the activity comes back to the front. The arrays Vorgpos and Aufmass are shared
 * state: loading and sending refill them, and the button listeners and the action column pass them
 * on to the next activity. Sending first checks the warranty fields, then asks for confirmation,
 * then calls datensenden on the thread that handles the dialog click.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vorgposgrid extends AppCompatActivity {

    /**
     * Grid widget that shows datagv; its columns are set again on every reload.
     */
    DataGridView dataGridViewvp;
    /**
     * Row maps for the grid; each filled row holds display strings plus the myVorgpos itself under
     * "AktuelleVorgpos".
     */
    List<Map> datagv;
    myDbAdapterVorgpos sqlitehelpervorgpos;
    /**
     * Empty until datensenden runs; after that it holds the local Aufmass rows of the last sent
     * position that had any, and the email button passes it on.
     */
    myAufmass[] Aufmass;
    /**
     * All positions from the last load or send, finished ones included even when the grid hides
     * them; the new-position button reads the last element's Lfdnr.
     */
    myVorgpos[] Vorgpos;

    /**
     * When unchecked, positions whose Fertig flag is set are left out of the grid.
     */
    Switch swauchfertige;
    /**
     * Position list from getDataVorgang1, refilled by both the grid load and the send.
     */
    ArrayList<myVorgpos> data;
    myVorgkopf editvorgkopf;

    myVorgpos editvorgpos;

    Button btvpalleanzeigen;
    Button btemailpdfgesamt;
    Activity myactivity;
    /**
     * Number of positions the last query returned.
     */
    int mygefunden;
    /**
     * Number of rows actually shown in the grid; it becomes the grid page size.
     */
    int mycounter;
    myDbAdapterAufmass sqlitehelperaufmass;
    myDbAdapterVorgkopf sqlitehelpervorgkopf;
    /**
     * Settings object from the Intent; it supplies the scroll view's maximum height and is handed
     * to MySqlConnection.CONN for the server connection.
     */
    myaktuelledaten myAktuelleDaten;
    /**
     * Local Aufmass rows of the position datensenden is currently sending.
     */
    ArrayList<myAufmass> dataame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_vorgposgrid);

        Intent intent = getIntent();
        // Both extras must be set by the caller; getSerializable returns null for a missing key,
        // and later calls on the null field would fail.
        editvorgkopf = (myVorgkopf) intent.getExtras().getSerializable("vorgkopf");
        myAktuelleDaten = (myaktuelledaten) intent.getExtras().getSerializable("aktuelledaten");
        MaxHeightScrollView myscrollview = this.findViewById(R.id.scrollviewmxvp);
        // Caps the scroll view's height at the maximum height stored in the settings.
        myscrollview.setmaxHeight(Integer.valueOf(myAktuelleDaten.getmaxheight()));
        mycounter = 0;
        mygefunden = 0;
        myactivity = this;
        sqlitehelpervorgpos = new myDbAdapterVorgpos(this);
        sqlitehelperaufmass = new myDbAdapterAufmass(this);
        sqlitehelpervorgkopf = new myDbAdapterVorgkopf(this);
        // Start as empty arrays so the buttons can pass them as extras before any load has run.
        Vorgpos = new myVorgpos[0];
        Aufmass = new myAufmass[0];
        dataGridViewvp = findViewById(R.id.vorgposgridv);
        datagv = new ArrayList<Map>();
        swauchfertige = findViewById(R.id.swauchfertigvpg);

        (findViewById(R.id.btzurückvpg)).setOnClickListener(btzurückvpglistener);
        (findViewById(R.id.btneuepositionvpg)).setOnClickListener(btneueposvpglistener);
        (findViewById(R.id.btsendenvkg)).setOnClickListener(btdatensendenlistener);
        btemailpdfgesamt = findViewById(R.id.btemailpdfgesamt);
        btemailpdfgesamt.setOnClickListener(btemailpdfgesamtlistener);
        btvpalleanzeigen = findViewById(R.id.btalleanzeigenvpg);
        btvpalleanzeigen.setOnClickListener(btalleanzeigenlistenervp);

        // First load of the grid; onStart calls it again right after onCreate, so the first
        // display loads twice.
        btvpalleanzeigen.callOnClick();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads after returning from Vorgposedit or Aufmassedit, so positions and quantities
        // changed there appear in the grid.
        btvpalleanzeigen.callOnClick();


    }


    private View.OnClickListener btzurückvpglistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Closes this screen and returns to the previous activity.
            myactivity.finish();
        }
    };


    private View.OnClickListener btneueposvpglistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Aktuelle Pos übergeben und neue anlegen...
            Intent mypartnerintent = new Intent(getBaseContext(), Vorgposedit.class);
            // Stays 0 if Vorgpos is empty: index -1 throws, the catch shows a toast, and 0 is
            // passed on.
            Integer mylfdnr = 0;

            try {
                // The new number is the last array element's Lfdnr plus one, in the order the
                // query returned them; for example, last Lfdnr 5 gives 6.
                mylfdnr = Vorgpos[Vorgpos.length - 1].getLfdnr();
                mylfdnr++;

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();

            }


            mypartnerintent.putExtra("vorgang1", editvorgkopf);
            mypartnerintent.putExtra("aktuelledaten", myAktuelleDaten);
            // Passes every position, finished ones included, to the editor.
            mypartnerintent.putExtra("allevorgpos", Vorgpos);
            mypartnerintent.putExtra("lfdnrneu", mylfdnr);
            startActivity(mypartnerintent);

        }
    };


    /**
     * Closes the soft keyboard of the given activity; flags 0 request a plain hide.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Rebuilds the grid. No positions gives a blank row plus an empty map. Positions that are all
     * hidden give a toast and the same two rows. Otherwise there is one map per visible position,
     * then an empty map.
     */
    private View.OnClickListener btalleanzeigenlistenervp = new View.OnClickListener() {
        public void onClick(View v) {
            hideKeyboard(myactivity);
            // A new list on each call, so rows from an earlier load never pile up.
            datagv = new ArrayList<Map>();

            try {
                //Positionen des Vorgangs laden
                data = sqlitehelpervorgpos.getDataVorgang1(editvorgkopf.getVorgang1(), getApplicationContext());
                mygefunden = data.size();

                if (mygefunden == 0) {

                    Toast.makeText(getApplicationContext(), "Keine Zeilen gefunden!", Toast.LENGTH_SHORT).show();

                    // Placeholder row with every key set to an empty string but no
                    // "AktuelleVorgpos", so the action column gets a null position if it is
                    // clicked.
                    Map myvalues2 = new HashMap();
                    myvalues2.put("Vorgang1", "");
                    myvalues2.put("Lfdnr", "");
                    myvalues2.put("Posnr", "");
                    myvalues2.put("Suchbegr", "");
                    myvalues2.put("Bezeich", "");
                    myvalues2.put("Ean", "");
                    myvalues2.put("Menge", "");
                    myvalues2.put("Einheit", "");
                    myvalues2.put("Mitarb", "");
                    myvalues2.put("Manuell", "");
                    myvalues2.put("Fertig", "");
                    datagv.add(myvalues2);
                    //Letzte leere Zeile
                    Map myvalues = new HashMap();

                    datagv.add(myvalues); //adding the table data into list collection

                } else {


                    // Resized to every found position, so Vorgpos[i] matches data.get(i) even for
                    // rows the grid skips.
                    Vorgpos = new myVorgpos[mygefunden];

                    mycounter = 0;
                    for (int i = 0; i < mygefunden; i++) {

                        myVorgpos vpitem = data.get(i);
                        Vorgpos[i] = vpitem; //Speichern für Selektion weiterverarbeiten...
                        String myokflag = "";
                        // The two boolean flags become "X" or an empty string for display in the
                        // grid.
                        if (vpitem.getFertig()) myokflag = "X";
                        String mymanuell = "";
                        if (vpitem.getManuell()) mymanuell = "X";

                        // Finished positions are shown only when the switch is checked; open
                        // positions are always shown.
                        if (myokflag == "X") {
                            if (!swauchfertige.isChecked()) {
                                //Nicht anzeigen
                            } else {
                                mycounter = mycounter + 1;
                                Map myvalues = new HashMap();

                                // Grouped with two decimals in the default locale; for example,
                                // 1234.5 shows as "1.234,50" in a German locale and as "1,234.50"
                                // in an English one.
                                DecimalFormat df = new DecimalFormat("#,##0.00");
                                myvalues.put("Vorgang1", vpitem.getVorgang1());
                                myvalues.put("Lfdnr", vpitem.getLfdnr().toString());
                                myvalues.put("Posnr", vpitem.getPosnr());
                                myvalues.put("Suchbegr", vpitem.getSuchbegr());
                                myvalues.put("Bezeich", vpitem.getBezeich());
                                myvalues.put("Menge", df.format(vpitem.getMenge()));
                                myvalues.put("Einheit", vpitem.getEinheit());
                                myvalues.put("Mitarb", vpitem.getMitarb());
                                myvalues.put("Manuell", mymanuell);
                                myvalues.put("Fertig", myokflag);
                                // Keeps the position object in the row so EditActionColumn can
                                // hand it to the Aufmass editor.
                                myvalues.put("AktuelleVorgpos", vpitem);

                                datagv.add(myvalues); //adding the table data into list collection
                            }

                        } else {

                            mycounter = mycounter + 1;
                            Map myvalues = new HashMap();

                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            myvalues.put("Vorgang1", vpitem.getVorgang1());
                            myvalues.put("Lfdnr", vpitem.getLfdnr().toString());
                            myvalues.put("Posnr", vpitem.getPosnr());
                            myvalues.put("Suchbegr", vpitem.getSuchbegr());
                            myvalues.put("Bezeich", vpitem.getBezeich());
                            myvalues.put("Menge", df.format(vpitem.getMenge()));
                            myvalues.put("Einheit", vpitem.getEinheit());
                            myvalues.put("Mitarb", vpitem.getMitarb());
                            myvalues.put("Manuell", mymanuell);
                            myvalues.put("Fertig", myokflag);
                            myvalues.put("AktuelleVorgpos", vpitem);

                            datagv.add(myvalues); //adding the table data into list collection

                        }

                    }

                    //Letzte leere Zeile
                    if (mycounter != 0) {
                        Map myvalues2 = new HashMap();
                        // The page size equals the visible rows; the trailing empty map is not
                        // counted.
                        dataGridViewvp.setPageSize(mycounter);
                        datagv.add(myvalues2);
                    } else {
                        // Reached when positions exist but every one is finished and the switch is
                        // off.
                        Toast.makeText(getApplicationContext(), "Auftrag bereits fertig!", Toast.LENGTH_SHORT).show();


                        Map myvalues = new HashMap();

                        myvalues.put("Vorgang1", "");
                        myvalues.put("Lfdnr", "");
                        myvalues.put("Posnr", "");
                        myvalues.put("Suchbegr", "");
                        myvalues.put("Bezeich", "");
                        myvalues.put("Ean", "");
                        myvalues.put("Menge", "");
                        myvalues.put("Einheit", "");
                        myvalues.put("Mitarb", "");
                        myvalues.put("Manuell", "");
                        myvalues.put("Fertig", "");
                        datagv.add(myvalues);
                        //Letzte leere Zeile
                        Map myvalues2 = new HashMap();

                        datagv.add(myvalues2); //adding the table data into list collection
                    }


                }

            } catch (Exception e) {

                // Any failure, such as a null Vorgkopf or a query error, only shows a toast; rows
                // added before the failure stay in the list.
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();

            }

            //Leer erzeugen (erste zeile) mit Beschriftung...
            if (datagv.size() == 0) {
                Map myvalues = new HashMap();

                myvalues.put("Vorgang1", "");
                myvalues.put("Lfdnr", "");
                myvalues.put("Posnr", "");
                myvalues.put("Suchbegr", "");
                myvalues.put("Bezeich", "");
                myvalues.put("Ean", "");
                myvalues.put("Menge", "");
                myvalues.put("Einheit", "");
                myvalues.put("Mitarb", "");
                myvalues.put("Manuell", "");
                myvalues.put("Fertig", "");
                datagv.add(myvalues);
                //Letzte leere Zeile
                Map myvalues2 = new HashMap();

                datagv.add(myvalues2); //adding the table data into list collection

            }


            // The data goes in first; the columns are then reset and rebuilt against it.
            dataGridViewvp.setData(datagv); // (required) sets the data of the table

            // The empty header map clears the columns; addColumn then adds them left to right in
            // call order.
            HashMap<String, Column> header = new HashMap(); //mapping the headers of the tables to the data fields

            dataGridViewvp.setColumns(header); // sets the columns to be displayed for this data

            //Adding columns which will displayed next column will appear to the right of this column
            dataGridViewvp.addColumn(new Column(getApplicationContext(), "Posnr", "Posnr."), true);
            dataGridViewvp.addColumn(new Column(getApplicationContext(), "Suchbegr", "Suchbegr."), true);
            dataGridViewvp.addColumn(new Column(getApplicationContext(), "Bezeich", "Bezeichnung"), true);
            dataGridViewvp.addColumn(new Column(getApplicationContext(), "Menge", "Menge"), true);
            dataGridViewvp.addColumn(new Column(getApplicationContext(), "Einheit", "Eh"), true);
            dataGridViewvp.addColumn(new Column(getApplicationContext(), "Fertig", "OK"), true);
            // Action column titled "..."; clicking it opens the Aufmass editor for that row.
            dataGridViewvp.addColumn(new EditActionColumn(getApplicationContext(), "..."), false);
        }
    };


    //Class for the action column
    public class EditActionColumn extends ActionColumn {

        public EditActionColumn(Context context, String title) {
            super(context, title);
        }

        /**
         * Reads the position from the row's "AktuelleVorgpos" entry, which placeholder rows lack,
         * and opens Aufmassedit with the Vorgkopf, the settings and every position.
         */
        @Override
        protected void onItemClick(View view, Map item) {

            Intent mypartnerintent = new Intent(getContext(), Aufmassedit.class);
            myVorgpos myvorgpos = (myVorgpos) item.get("AktuelleVorgpos");

            mypartnerintent.putExtra("vorgang1", editvorgkopf);
            mypartnerintent.putExtra("aktuelledaten", myAktuelleDaten);
            mypartnerintent.putExtra("vorgpos", myvorgpos);
            mypartnerintent.putExtra("allevorgpos", Vorgpos);
            startActivity(mypartnerintent);

        }


    }


    /**
     * Sends every local position of the Vorgang. Manual positions are deleted and inserted again
     * on the server. Every position is then updated to fertig = 1 with MITARB and MANUELL. Its
     * server AUFMASS rows are deleted and inserted again from the local rows. Returns true only
     * when every statement succeeded and the Vorgkopf was marked fertig on the server.
     */
    public boolean datensenden() {

        // Set to true only after the server VORGKOPF update has executed without an exception.
        boolean gesendet = false;

        int myi = 0;

        // myokcount counts statements reporting an affected row. Example: 3 positions, 1 manual, 2
        // Aufmass rows each gives 1 insert + 3 updates + 6 inserts = 10. Exceptions raise
        // myerrorcount in the position update and the inserts; in the deletes they only toast.
        Integer myerrorcount = 0;
        Integer myokcount = 0;
        try {

            // Reloads from SQLite instead of using the grid rows, so positions hidden by the
            // switch are sent too.
            data = sqlitehelpervorgpos.getDataVorgang1(editvorgkopf.getVorgang1(), getApplicationContext());
            mygefunden = data.size();
            //Anstelle Fehlermeldung->Information keine Sätze zum Senden
            if (mygefunden == 0) {
                Toast.makeText(getApplicationContext(), "Keine Zeilen zum Senden vorhanden!", Toast.LENGTH_SHORT).show();
            } else {

                Vorgpos = new myVorgpos[mygefunden];

                // A null connection ends the send with a toast, and the method returns false.
                Connection connectionmy = new MySqlConnection().CONN(myAktuelleDaten, getBaseContext());

                if (connectionmy == null) {
                    //Fehlerbehandlung Verbindung prüfen. / String anzeigen mit kurzer Info
                    Toast.makeText(myactivity, "Verbindung nicht möglich!", Toast.LENGTH_LONG).show();

                } else {

                    // Each statement runs on its own, and no commit or rollback is issued. With
                    // the connection's default auto-commit, statements that succeeded stay on the
                    // server even if later ones fail.
                    for (myi = 0; myi < mygefunden; myi++) {

                        myVorgpos vpitem = data.get(myi);
                        Vorgpos[myi] = vpitem; //Speichern für Selektion weiterverarbeiten...


                        // Manual positions are replaced on the server by a delete and then an
                        // insert. Only the insert counts toward the OK and error totals.
                        if (vpitem.getManuell()) {//Alle manuellen löschen!
                            try {

                                String mysqlloeschmanuell = "DELETE FROM BMA.dbo.VORGPOS WHERE vorgang1=? and lfdnr=?";

                                PreparedStatement stmanuell = connectionmy.prepareStatement(mysqlloeschmanuell);
                                stmanuell.setString(1, vpitem.getVorgang1().trim());
                                stmanuell.setInt(2, vpitem.getLfdnr());

                                stmanuell.execute();

                            } catch (Exception e) {
                                Toast.makeText(myactivity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }

                            //Positionen anlegen
                            try {


                                String mysqlinsert = "INSERT INTO BMA.dbo.VORGPOS (vorgang1,lfdnr,posnr,suchbegr,bezeich,menge,einheit)" +
                                        " VALUES (?,?,?,?,?,?,?)";

                                PreparedStatement stinsert = connectionmy.prepareStatement(mysqlinsert);
                                stinsert.setString(1, vpitem.getVorgang1());
                                stinsert.setInt(2, vpitem.getLfdnr());
                                // setObject passes the position's fields in their boxed form and
                                // leaves the SQL type to the driver.
                                stinsert.setObject(3, vpitem.getPosnr());
                                stinsert.setObject(4, vpitem.getSuchbegr());
                                stinsert.setObject(5, vpitem.getBezeich());
                                stinsert.setObject(6, vpitem.getMenge());
                                stinsert.setObject(7, vpitem.getEinheit());
                                stinsert.execute();
                                // After execute, getUpdateCount gives the affected row count; 0
                                // counts as an error.
                                if (stinsert.getUpdateCount() > 0) {
                                    myokcount++;
                                } else {
                                    myerrorcount++;
                                }

                            } catch (Exception e) {

                                Toast.makeText(myactivity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                                myerrorcount++;
                            }

                        }


                        // Boolean.compare against false gives 1 for a manual position and 0
                        // otherwise, which is written to MANUELL.
                        int intManuell = Boolean.compare(vpitem.getManuell(), false);
                        //Fertige Pos.
                        try {

                            // Every position is set to fertig = 1 on the server, whatever its
                            // local Fertig flag. A non-manual position that has no server row
                            // updates 0 rows and counts as an error.
                            String mysqlupdatepos = "UPDATE BMA.dbo.VORGPOS SET fertig = 1  , MITARB = ? , MANUELL = ? WHERE vorgang1=? and lfdnr=?";

                            PreparedStatement stupdatepos = connectionmy.prepareStatement(mysqlupdatepos);
                            // A null Mitarb throws on trim; the catch below counts it as an error.
                            stupdatepos.setString(1, vpitem.getMitarb().trim());
                            stupdatepos.setInt(2, intManuell);
                            stupdatepos.setString(3, vpitem.getVorgang1().trim());
                            stupdatepos.setInt(4, vpitem.getLfdnr());
                            stupdatepos.execute();
                            if (stupdatepos.getUpdateCount() > 0) {
                                myokcount++;
                            } else {
                                myerrorcount++;
                            }


                        } catch (Exception e) {
                            Toast.makeText(myactivity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                            myerrorcount++;
                        }

                        //Neue Zeilen anlegen
                        try {

                            // All server Aufmass rows of the position are removed even when it has
                            // no local rows, so such a position ends up with none on the server.
                            String mysqlloesch = "DELETE FROM BMA.dbo.AUFMASS WHERE vorgang1=? and lfdnr=?";

                            PreparedStatement stloesch = connectionmy.prepareStatement(mysqlloesch);
                            stloesch.setString(1, vpitem.getVorgang1().trim());
                            stloesch.setInt(2, vpitem.getLfdnr());

                            stloesch.execute();

                        } catch (Exception e) {
                            Toast.makeText(myactivity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                        try {
                            // Local rows are selected by the Vorgkopf's vorgang1 and this
                            // position's Lfdnr.
                            dataame = sqlitehelperaufmass.getDataVorgpos(editvorgkopf.getVorgang1(), vpitem.getLfdnr(), getApplicationContext());
                            int myanzahl = dataame.size();
                            // With no local rows nothing is inserted, and Aufmass keeps the
                            // previous position's rows.
                            if (myanzahl == 0) {

                            } else {

                                // Replaced for each position that has rows, so only the last such
                                // position's rows remain after the loop.
                                Aufmass = new myAufmass[myanzahl];
                                int myj = 0;
                                for (myj = 0; myj < myanzahl; myj++) {
                                    myAufmass amitem = dataame.get(myj);
                                    Aufmass[myj] = amitem; //Speichern für Selektion weiterverarbeiten...

                                    try {
                                        String mysqlinsertam = "INSERT INTO BMA.dbo.AUFMASS (vorgang1,lfdnr,anzahl,menge,menge2,einheit,bemerkung)" +
                                                " VALUES (?,?,?,?,?,?,?)";

                                        PreparedStatement stinsertam = connectionmy.prepareStatement(mysqlinsertam);
                                        stinsertam.setString(1, amitem.getVorgang1());
                                        stinsertam.setInt(2, amitem.getLfdnr());
                                        // setFloat unboxes the Float values, so a null anzahl,
                                        // menge or menge2 throws and the row counts as an error.
                                        stinsertam.setFloat(3, amitem.getAnzahl());
                                        stinsertam.setFloat(4, amitem.getMenge());
                                        stinsertam.setFloat(5, amitem.getMenge2());
                                        stinsertam.setString(6, amitem.getEinheit());
                                        stinsertam.setString(7, amitem.getBemerkung());
                                        stinsertam.execute();
                                        if (stinsertam.getUpdateCount() > 0) {
                                            myokcount++;
                                        } else {
                                            myerrorcount++;
                                        }

                                    } catch (Exception e) {

                                        Toast.makeText(myactivity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                                        myerrorcount++;
                                    }

                                }


                            }

                        } catch (Exception e) {
                            // A failure while reading local rows only shows a toast and does not
                            // raise myerrorcount.
                            Toast.makeText(myactivity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }


                    } //Schleife für Positionen


                    if (myerrorcount == 0) {
                        // Example messages: "Datenübertragung erfolgreich! 10 -OK", or with a
                        // failure, "Datenübertragung fehlerhaft! 9 -OK / 1 -Fehler".
                        Toast.makeText(myactivity, "Datenübertragung erfolgreich! " + myokcount + " -OK", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(myactivity, "Datenübertragung fehlerhaft! " + myokcount + " -OK / " + myerrorcount + " -Fehler", Toast.LENGTH_LONG).show();
                    }


                    // The Vorgkopf is closed only when no statement failed. The local record is
                    // saved before the server update, so a failing server update leaves it fertig
                    // locally while the method returns false.
                    if (myerrorcount == 0) {

                        try {
                            editvorgkopf.setFertig(true);
                            Calendar cal = Calendar.getInstance();
                            // The send time comes from the device clock.
                            editvorgkopf.setGesendet(cal.getTime());
                            sqlitehelpervorgkopf.updateGesamt(editvorgkopf, myactivity);

                            //Update Haupttabelle wenn fertig...
                            String mysqlupdate = "UPDATE BMA.dbo.VORGKOPF SET fertig = 1 WHERE vorgang1=?";
                            PreparedStatement stupdate = connectionmy.prepareStatement(mysqlupdate);
                            stupdate.setString(1, editvorgkopf.getVorgang1().trim());
                            // The affected row count of this update is not checked; any run
                            // without an exception counts as sent.
                            stupdate.execute();
                            gesendet = true;


                        } catch (Exception e) {
                            Toast.makeText(myactivity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }


                    }

                    try {
                        // Closed after every send, whether or not the Vorgkopf update ran.
                        connectionmy.close();
                    } catch (Exception e) {
                        Toast.makeText(myactivity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }

                }

            }

        } catch (Exception e) {
            // Catches failures outside the per-statement blocks, such as the local position query,
            // and returns false.
            Toast.makeText(myactivity, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            return false;
        }
        // False also when there were no positions, no connection or at least one error.
        return gesendet;

    }

    private View.OnClickListener btdatensendenlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean myboolok = false;
            // Sending needs a non-empty Bodentemp and either Gewaehrleist set or a
            // Gewaehrleistgrund given; for example, Bodentemp "12" with Gewaehrleist false and an
            // empty reason is blocked.
            if (editvorgkopf.getBodentemp().isEmpty() ||
                    (!editvorgkopf.getGewaehrleist() && editvorgkopf.getGewaehrleistgrund().isEmpty())) {
                myboolok = false;
            } else {
                myboolok = true;
            }

            if (myboolok) {

                AlertDialog.Builder myabfrage = new AlertDialog.Builder(myactivity);
                myabfrage.setTitle("Abfrage");
                myabfrage.setMessage("Auftrag wirklich senden?");
                myabfrage.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // datensenden catches its own exceptions and shows its own errors.
                            if (datensenden()) {
                                Toast.makeText(getBaseContext(), "Auftrag erfolgreich gesendet!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is closed after the send, whatever the result.
                        dialog.dismiss();

                    }
                });

                myabfrage.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Nein" only shows a cancel toast; nothing is sent.
                        Toast.makeText(getBaseContext(), "Abbruch!", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                myabfrage.create().show();
            } else {
                //Untere Felder nicht ausgefüllt..->Hinweis und kein Senden möglich!
                AlertDialog.Builder myabfrage = new AlertDialog.Builder(myactivity);
                myabfrage.setTitle("Hinweis");
                myabfrage.setMessage("Gewährleistungsinformationen nicht ausgefüllt!");

                myabfrage.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The hint dialog only offers OK, and sending stays blocked until the
                        // fields are filled.
                        Toast.makeText(getBaseContext(), "Abbruch!", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

                myabfrage.create().show();

            }

        }
    };


    private View.OnClickListener btemailpdfgesamtlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent mypartnerintent = new Intent(getBaseContext(), Emailpdfgesamt.class);
            mypartnerintent.putExtra("aktuelledaten", myAktuelleDaten);
            // Aufmass is the empty array unless datensenden ran in this activity instance.
            mypartnerintent.putExtra("aufmass", Aufmass);
            mypartnerintent.putExtra("vorgkopf", editvorgkopf);
            mypartnerintent.putExtra("vorgpos", editvorgpos);
            startActivity(mypartnerintent);

        }
    };


}
