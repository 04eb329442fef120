/*
 * Edits the measurement lines of one transaction position and shows them in a grid. onCreate reads
 * the head, position and current-settings objects from the intent, sets up the unit spinner and
 * form, and loads the grid. The add button saves a line built from the visible quantity fields and
 * reloads the grid. The delete column opens a confirmation and reloads after deleting. The done
 * button flags the position as finished, and the PDF button hands the lines to Emailpdf. The unit
 * spinner drives field visibility through MengenFelder, and the add handler reads only the fields
 * that are visible.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eddmash.grids.DataGridView;
import com.eddmash.grids.columns.ActionColumn;
import com.eddmash.grids.columns.Column;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Aufmassedit extends AppCompatActivity {

    /**
     * These three objects come from the intent extras in onCreate, and every listener below reads
     * them.
     */
    myVorgkopf editvorgkopf;
    myVorgpos editvorgpos;
    myaktuelledaten myAktuelleDaten;
    myDbAdapterVorgpos sqlitehelpervorgpos;
    myDbAdapterAufmass sqlitehelperaufmass;
    Activity myactivity;
    DataGridView dataGridViewame;
    EditText etanzahlame, etmengeame, etmenge2ame, etbemerkungame, etmitarbame;
    TextView etx1ame, etx2ame;
    /**
     * Snapshot of the lines from the last gridaufbauen call, used as the extra for Emailpdf.
     */
    myAufmass[] Aufmass;
    ArrayList<myAufmass> data;
    /**
     * One map per grid row, keyed by the same names as the columns added in gridaufbauen.
     */
    List<Map> datagv;
    int mycounter; // Anzahl angezeigter Zeilen
    int mygefunden; // Anzahl gefundener Zeilen
    Spinner dropdowname;
    /**
     * Row map of the clicked delete cell, set by DeleteActionColumn just before the confirmation
     * dialog and read by its yes handler.
     */
    Map aufmassdel;

    private View.OnClickListener btzurückamelistener = new View.OnClickListener()
    {
        public void onClick (View v)
        {
            // Closes without writing anything more; each line is already stored when it is added.
            myactivity.finish();
        }

    };

    private View.OnClickListener btfertigamelistener = new View.OnClickListener()
    {
        public void onClick (View v)
        {
            // Auf fertig setzen und speichern
            editvorgpos.setFertig(true);
            // The activity closes even when this update throws; the exception only appears as a
            // toast.
            try
            {
                sqlitehelpervorgpos.updateDatagesamt(editvorgpos, myactivity);
            }
            catch (Exception e)
            {
                Toast.makeText(myactivity, e.toString(), Toast.LENGTH_SHORT).show();
            }
            myactivity.finish();
        }

    };

    private View.OnClickListener btdazuamelistener = new View.OnClickListener()
    {
        public void onClick (View v)
        {
            // Check ob der Mitarbeiter geändert wurde
            myAktuelleDaten.setmitarb(etmitarbame.getText().toString());

            // TextUtils.equals treats two nulls as equal, so the position is only rewritten when
            // the employee text actually differs.
            if(!TextUtils.equals(myAktuelleDaten.getmitarb(), editvorgpos.getMitarb()))
            {
                editvorgpos.setMitarb(myAktuelleDaten.getmitarb());
                sqlitehelpervorgpos.updateDatagesamt(editvorgpos, myactivity);
            }

            // Neue Zeile anfügen
            Float myanzahl = Float.valueOf(0);
            try
            {
                // An empty field counts as 0. A comma decimal such as 1,5 is rejected by
                // Float.valueOf and ends up in the catch below.
                if (!etanzahlame.getText().toString().isEmpty())
                {
                    myanzahl = Float.valueOf(etanzahlame.getText().toString());
                }
            }
            catch (Exception e)
            {
                // The line is not saved; the fields stay for the user to correct.
                Toast.makeText(myactivity, e.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            Float mymenge = Float.valueOf(0);
            try
            {
                // For the unit lfm. only this field is visible, so Menge is read while Menge2
                // stays 0.
                if (etmengeame.getVisibility() == View.VISIBLE && !etmengeame.getText().toString().isEmpty())
                {
                    mymenge = Float.valueOf(etmengeame.getText().toString());
                }
            }
            catch (Exception e)
            {
                Toast.makeText(myactivity, e.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Fields hidden by MengenFelder keep their text but count as 0 for the chosen unit.
            Float mymenge2 = Float.valueOf(0);
            try
            {
                if (etmenge2ame.getVisibility() == View.VISIBLE && !etmenge2ame.getText().toString().isEmpty())
                {
                    mymenge2 = Float.valueOf(etmenge2ame.getText().toString());
                }
            }
            catch (Exception e)
            {
                Toast.makeText(myactivity, e.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            // The same spinner text that MengenFelder compares is stored as the unit of the line.
            String myeinheit = dropdowname.getSelectedItem().toString();
            // Vorgang1 and Lfdnr tie the line to its head and position; gridaufbauen reloads by
            // the same two keys.
            myAufmass myaufmass = new myAufmass(editvorgkopf.getVorgang1(), editvorgpos.getLfdnr(), myanzahl, mymenge, mymenge2, myeinheit, etbemerkungame.getText().toString());

            // A result of zero or less counts as failure. The fields are then kept so the user can
            // retry.
            if (sqlitehelperaufmass.insertupdateDatagesamt(myaufmass, myactivity) <=0)
            {
                Toast.makeText(getBaseContext(), "Speichern fehlgeschlagen!", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getBaseContext(), "Speichern erfolgreich", Toast.LENGTH_SHORT).show();
                // Felder leeren
                etanzahlame.setText("");
                etmengeame.setText("");
                etmenge2ame.setText("");
                etbemerkungame.setText("");
                // Reloading rebuilds the grid and the Aufmass array, so the new line shows and is
                // included in a later PDF.
                gridaufbauen();
            }
            // Focus returns to Anzahl after both success and failure, ready for the next entry.
            etanzahlame.requestFocus();
        }

    };

    private View.OnClickListener btemailpdflistener = new View.OnClickListener()
    {
        public void onClick (View v)
        {
            // All four objects travel as serializable extras.
            Intent intent = new Intent(getBaseContext(), Emailpdf.class);
            intent.putExtra("aktuelledaten", myAktuelleDaten);
            // Aufmass holds the lines of the last gridaufbauen, an empty array when none were found.
            intent.putExtra("aufmass", Aufmass);
            intent.putExtra("vorgkopf", editvorgkopf);
            intent.putExtra("vorgpos", editvorgpos);
            startActivity(intent);
        }

    };

    /**
     * The extras must be read and the spinner adapter set before MengenFelder and gridaufbauen
     * run, because both depend on them.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Nur im Hochformat
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_aufmassedit);

        // Daten aus dem Intent holen
        Intent intent = getIntent();
        // The caller must supply the extras "vorgang1", "vorgpos" and "aktuelledaten"; the head
        // object is stored under the key vorgang1.
        editvorgkopf = (myVorgkopf) intent.getExtras().getSerializable("vorgang1");
        editvorgpos = (myVorgpos) intent.getExtras().getSerializable("vorgpos");
        myAktuelleDaten = (myaktuelledaten) intent.getExtras().getSerializable("aktuelledaten");
        myactivity = this;
        mycounter = 0; // Anzahl angezeigte Datensätze
        mygefunden = 0; // Anzahl aus DB ausgelesene Datensätze
        sqlitehelperaufmass = new myDbAdapterAufmass(this);
        sqlitehelpervorgpos = new myDbAdapterVorgpos(this);

        // DatagridView uns Spinner referenzieren
        dataGridViewame = findViewById(R.id.aufmassgrid);
        dropdowname = findViewById(R.id.speinheitame);

        // Spinnder laden
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.einheiten, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dropdowname.setAdapter(adapter);

        // Spinner Listener
        dropdowname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                                              {
                                                  @Override
                                                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                                                  {
                                                      // Every unit change re-evaluates which quantity
                                                      // fields are visible.
                                                      MengenFelder();
                                                  }
                                                  @Override
                                                  public void onNothingSelected(AdapterView<?> adapterView) {
                                                      return;
                                                  }
                                              }
        );

        // Maximale Höhe der Scrollview setzen
        MaxHeightScrollView myscroll = findViewById(R.id.scrollviewmxame);
        // The stored max height is a string. Integer.valueOf throws on empty or non-numeric text,
        // which would stop onCreate here.
        myscroll.setmaxHeight(Integer.valueOf(myAktuelleDaten.getmaxheight()));

        // EditText Felder referenzieren
        etanzahlame = findViewById(R.id.etanzahlame);
        etmengeame = findViewById(R.id.etmengeame);
        etmenge2ame = findViewById(R.id.etmenge2ame);
        etbemerkungame = findViewById(R.id.etbemerkungame);
        etmitarbame = findViewById(R.id.etmitarbame);
        // Euch die Felder x1 und x2
        etx1ame = findViewById(R.id.textView18);
        etx2ame = findViewById(R.id.textView20);

        // Mitarbeiterfeld befüllen
        if (TextUtils.isEmpty(editvorgpos.getMitarb()))
        {
            etmitarbame.setText(myAktuelleDaten.getmitarb());
        }
        else
        {
            etmitarbame.setText(editvorgpos.getMitarb());
        }

        // Buttons referenzieren und Listener hinzufügen
        Button btzakt = findViewById(R.id.btzurueckame);
        btzakt.setOnClickListener(btzurückamelistener);

        Button btda = findViewById(R.id.btdazuame);
        btda.setOnClickListener(btdazuamelistener);

        Button btemailpdf = findViewById(R.id.btemailpdf);
        btemailpdf.setOnClickListener(btemailpdflistener);

        Button btfertig = findViewById(R.id.btfertigame);
        btfertig.setOnClickListener(btfertigamelistener);

        // EditText Felder nach Einheit anpassen
        MengenFelder();

        //Grid aufbauen
        gridaufbauen();

    }

    /**
     * Rebuilds the whole grid from the lines stored for this head and position. For example, with
     * 3 stored lines Aufmass gets length 3, datagv gets 4 maps (3 rows plus one empty map), and
     * the page size becomes 3.
     */
    private void gridaufbauen()
    {
        datagv = new ArrayList<>();

        try
        {
            data = sqlitehelperaufmass.getDataVorgpos(editvorgkopf.getVorgang1(), editvorgpos.getLfdnr(), getApplicationContext());

            mygefunden = data.size();

            // With no lines, the grid gets a row of blank strings plus an empty map. Neither has
            // an AktuellesAufmass entry, and Aufmass becomes an empty array.
            if(mygefunden == 0) // Leerzeile, wenn keine Zeilen gefunden
            {
                Toast.makeText(getApplicationContext(), "Keine Zeilen gefunden!", Toast.LENGTH_SHORT).show();
                Aufmass = new myAufmass[0];
                Map map = new HashMap();

                map.put("Anzahl","");
                map.put("Menge","");
                map.put("Menge2","");
                map.put("Einheit","");
                map.put("Bemerkung","");

                datagv.add(map);
                Map map1 = new HashMap();
                datagv.add(map1);
            }
            else
            {
                Aufmass = new myAufmass[mygefunden];
                mycounter = 0;
                // Formatting uses the default locale, so 1234.5 shows as 1,234.50 under an English
                // locale and as 1.234,50 under a German one.
                DecimalFormat df = new DecimalFormat("#,##0.00");

                for(int i=0;i<mygefunden;i++)
                {
                    // Speichern im Array zur Weiterverarbeitung
                    Aufmass[i] = data.get(i);

                    mycounter = mycounter + 1;
                    Map map = new HashMap();
                    map.put("Anzahl",df.format(data.get(i).getAnzahl()));
                    map.put("Menge",df.format(data.get(i).getMenge()));
                    map.put("Menge2",df.format(data.get(i).getMenge2()));
                    map.put("Einheit", data.get(i).getEinheit());
                    map.put("Bemerkung", data.get(i).getBemerkung());
                    // This key has no column. It carries the line object so the delete handler can
                    // find its id.
                    map.put("AktuellesAufmass", data.get(i));
                    datagv.add(map);
                }
                if(mycounter == 0)
                {
                    Map map = new HashMap();

                    map.put("Anzahl","");
                    map.put("Menge","");
                    map.put("Menge2","");
                    map.put("Einheit","");
                    map.put("Bemerkung","");

                    datagv.add(map);
                    Map map1 = new HashMap();
                    datagv.add(map1);
                }
                else
                {
                    // A trailing empty map follows the real rows, and the page size is set to the
                    // number of real rows.
                    Map map = new HashMap();
                    dataGridViewame.setPageSize(mycounter);
                    datagv.add(map);
                }
            }
        }
        catch (Exception e)
        {
            // After an exception datagv may be empty or partly filled; the check below adds the
            // blank rows only when it is empty.
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        // Covers an exception thrown before any row was added, so the grid always receives at
        // least the blank rows.
        if (datagv.size() == 0)
        {
            Map map = new HashMap();

            map.put("Anzahl","");
            map.put("Menge","");
            map.put("Menge2","");
            map.put("Einheit","");
            map.put("Bemerkung","");

            datagv.add(map);
            Map map1 = new HashMap();
            datagv.add(map1);
        }

        // Datenfeld erzeugen (Aufmasse aus ArrayList)
        dataGridViewame.setData(datagv);

        // The column set is replaced with an empty map before the columns are added again, because
        // this runs on every reload.
        Map colmap = new HashMap();
        dataGridViewame.setColumns(colmap);

        // Spaltenbeschriftung erzeugen
        dataGridViewame.addColumn(new Column(getApplicationContext(), "Anzahl", "Anzahl"), true);
        dataGridViewame.addColumn(new Column(getApplicationContext(), "Menge", "Menge"), true);
        dataGridViewame.addColumn(new Column(getApplicationContext(), "Menge2", "Menge2"), true);
        dataGridViewame.addColumn(new Column(getApplicationContext(), "Einheit", "EH"), true);
        dataGridViewame.addColumn(new Column(getApplicationContext(), "Bemerkung", "Bemerkung"), true);


        // Spalte zum Löschen
        ActionColumn mycolumn = new DeleteActionColumn(getApplicationContext(), "DEL");
        dataGridViewame.addColumn(mycolumn, false);
    }

    public static void hideKeyboard(Activity activity) { //Tastatur verstecken

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // The flag value 0 requests no special hide behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * All four views are first made visible, so switching away from Stk. or lfm. restores them.
     * Stk. hides both quantities and their labels, lfm. hides only Menge2 and x2, and any other
     * unit shows everything. INVISIBLE keeps the layout space, and the comparisons need the exact
     * texts from R.array.einheiten.
     */
    private void MengenFelder() // Dynamiche Anpassung der Eingabefelder anhand EH
    {
        String myeinh = dropdowname.getSelectedItem().toString();

        //Felder sichtbar schalten
        etmenge2ame.setVisibility(View.VISIBLE);
        etmengeame.setVisibility(View.VISIBLE);
        etx1ame.setVisibility(View.VISIBLE);
        etx2ame.setVisibility(View.VISIBLE);

        if(myeinh.equals("Stk."))
        {
            etmenge2ame.setVisibility(View.INVISIBLE);
            etmengeame.setVisibility(View.INVISIBLE);
            etx1ame.setVisibility(View.INVISIBLE);
            etx2ame.setVisibility(View.INVISIBLE);
        }
        if(myeinh.equals("lfm."))
        {
            etmenge2ame.setVisibility(View.INVISIBLE);
            etx2ame.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * An inner, non-static class, so it can set aufmassdel and call Aufmasszeileloeschen on the
     * enclosing activity.
     */
    public class DeleteActionColumn extends ActionColumn
    {
        public DeleteActionColumn(Context context, String name){super(context, name);}

        @Override
        protected void onItemClick(View view, Map item){aufmassdel = item; Aufmasszeileloeschen();}
    }
    private void Aufmasszeileloeschen() // Löscht Aufmass Zeile
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(myactivity);
        builder.setTitle("Abfrage");
        builder.setMessage("Zeile wirklich löschen?");
        builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try
                {
                    // Aufmass löschen
                    myAufmass tempaufmass = (myAufmass)aufmassdel.get("AktuellesAufmass");
                    sqlitehelperaufmass.deletezeile(tempaufmass.get_Id());
                    // Reloading keeps the grid and the Aufmass array in step with the stored lines
                    // after the delete.
                    gridaufbauen();
                    Toast.makeText(getBaseContext(), "Löschung erfolgreich!", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getBaseContext(), "Abbruch!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
