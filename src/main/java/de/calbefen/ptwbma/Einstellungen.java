/*
 * Settings screen that shows the connection, tablet and max-height values from the myaktuelledaten
 * object passed in the intent, and lets the user edit them. Saving copies the field texts into
 * that object and into the private SharedPreferences file, then closes the screen. Two further
 * buttons clear the head, position and measurement tables after a confirmation, or run
 * Dbaktualisieren on the head adapter without asking.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Einstellungen extends AppCompatActivity {

    /**
     * Received from the intent. The save handler writes the edited texts into it before storing
     * them.
     */
    myaktuelledaten myAktuelleDaten;
    /**
     * Assigned at the end of onCreate; it is only read inside click handlers, which run later.
     */
    Activity myactivity;
    myDbAdapterVorgkopf sqlitehelpervorgkopf;
    myDbAdapterVorgpos sqlitehelpervorgpos;
    myDbAdapterAufmass sqlitehelperaufmass;

    /**
     * The fields are looked up again at click time so their current text is read.
     */
    private View.OnClickListener bteinstspeichlist = new View.OnClickListener()
    {
        public void onClick (View v)
        {
            // EditText Felder referenzieren
            EditText mysqlserver = findViewById(R.id.etsqlserver);
            EditText myinstancename = findViewById(R.id.etinstancename);
            EditText mydatabasename = findViewById(R.id.etdatabasename);
            EditText myuser = findViewById(R.id.etuser);
            EditText mypassword = findViewById(R.id.etpassword);
            EditText mytablet = findViewById(R.id.ettablet);
            EditText mymaxheight = findViewById(R.id.etmaxheigt);

            // Editor für Einstellungen anlegen
            SharedPreferences.Editor myeditor = getBaseContext().getSharedPreferences("PREFERENCE_FILE_KEY",Context.MODE_PRIVATE).edit();

            // Daten in Preferences speichern
            myAktuelleDaten.setdatabaseName(mydatabasename.getText().toString());
            myAktuelleDaten.setsqlserver(mysqlserver.getText().toString());
            myAktuelleDaten.setinstanceName(myinstancename.getText().toString());
            myAktuelleDaten.setuser(myuser.getText().toString());
            myAktuelleDaten.setpassword(mypassword.getText().toString());
            myAktuelleDaten.settablet(mytablet.getText().toString());
            // Stored as free text. Aufmassedit later converts it with Integer.valueOf, so a
            // non-numeric value entered here fails there.
            myAktuelleDaten.setmaxheight(mymaxheight.getText().toString());

            myeditor.putString("KEY_SQLSERVER",myAktuelleDaten.getsqlserver()); // Adresse des SQL Servers
            myeditor.putString("KEY_INSTANCENAME",myAktuelleDaten.getinstanceName()); // Name der SQL Server Instanz
            myeditor.putString("KEY_DATABASENAME",myAktuelleDaten.getdatabaseName()); // Name der zu verwenden Datenbank
            myeditor.putString("KEY_USER",myAktuelleDaten.getuser());
            myeditor.putString("KEY_PASSWORD",myAktuelleDaten.getpassword());
            myeditor.putString("KEY_TABLETT",myAktuelleDaten.gettablet());
            myeditor.putString("KEY_MAXHEIGHT",myAktuelleDaten.getmaxheight());

            // commit writes synchronously, so the values are stored before finish closes the
            // screen.
            myeditor.commit();

            Toast.makeText(getBaseContext(), "Einstellungen wurden gespeichert", Toast.LENGTH_SHORT).show();

            finish();

        }
    };

    /**
     * Wipes all stored data, but only after the user confirms with Ja.
     */
    private View.OnClickListener btloeschenlistenerges  = new View.OnClickListener()
    {
        public void onClick (View v)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(myactivity);
            builder.setTitle("Abfrage");
            builder.setMessage("Wirklich alle Daten löschen?");
            builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        // Heads, positions and measurement lines are cleared in that order. If one
                        // call throws, the later ones are skipped and the exception appears as a
                        // toast.
                        sqlitehelpervorgkopf.deleteall();
                        sqlitehelpervorgpos.deleteall();
                        sqlitehelperaufmass.deleteall();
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
                public void onClick(DialogInterface dialog, int which)
                {
                    Toast.makeText(getBaseContext(), "Abbruch!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();}
            });

            AlertDialog alert = builder.create();
            alert.show();

        }

    };

    /**
     * Runs at once without a confirmation. The success toast appears only when Dbaktualisieren
     * returns without an exception.
     */
    private View.OnClickListener btdbaktualisierenlistener  = new View.OnClickListener()
    {
        public void onClick (View v)
        {
            try
            {
                sqlitehelpervorgkopf.Dbaktualisieren(myactivity);
                Toast.makeText(getBaseContext(), "Aktualisierung erfolgreich!", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
                Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }

    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Nur im Hochformat
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_einstellungen);

        Intent intent = getIntent();

        // Daten aus dem Intent holen
        myAktuelleDaten = (myaktuelledaten) intent.getExtras().getSerializable("aktuelledaten");

        // Datenbankenadapter aktivieren
        sqlitehelpervorgkopf = new myDbAdapterVorgkopf(this);
        sqlitehelpervorgpos = new myDbAdapterVorgpos(this);
        sqlitehelperaufmass = new myDbAdapterAufmass(this);

        // EditText Felder referenzieren und mit den aktuellen Einstellungen befüllen
        EditText mysqlserver = findViewById(R.id.etsqlserver);
        EditText myinstancename = findViewById(R.id.etinstancename);
        EditText mydatabasename = findViewById(R.id.etdatabasename);
        EditText myuser = findViewById(R.id.etuser);
        EditText mypassword = findViewById(R.id.etpassword);
        EditText mytablet = findViewById(R.id.ettablet);
        EditText mymaxheight = findViewById(R.id.etmaxheigt);

        // The fields start from the object's current values, so saving unchanged fields writes the
        // same values back.
        mysqlserver.setText(myAktuelleDaten.getsqlserver());
        myinstancename.setText(myAktuelleDaten.getinstanceName());
        mydatabasename.setText(myAktuelleDaten.getdatabaseName());
        myuser.setText(myAktuelleDaten.getuser());
        mypassword.setText(myAktuelleDaten.getpassword());
        mytablet.setText(myAktuelleDaten.gettablet());
        mymaxheight.setText(myAktuelleDaten.getmaxheight());

        Button btspeichern = findViewById(R.id.bteinsspeichern);
        btspeichern.setOnClickListener(bteinstspeichlist);

        Button btloeschen = findViewById(R.id.btdbloeschen);
        btloeschen.setOnClickListener(btloeschenlistenerges);

        Button btdbaktualisieren = findViewById(R.id.btdbaktualisieren);
        btdbaktualisieren.setOnClickListener(btdbaktualisierenlistener);

        myactivity = this;
    }

}
