/*
 * Shows a form for adding one hand-entered position to a Vorgang and saves it through
 * myDbAdapterVorgpos. onCreate reads the header and lfdnrneu from the intent extras, builds an
 * empty myVorgpos from them and fills the form fields and the unit spinner. The save listener
 * copies the form back into that same object, inserts it and closes the screen only when the
 * insert succeeds.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Vorgposedit extends AppCompatActivity {
    myDbAdapterVorgpos sqlitehelpervorgpos;
    myVorgkopf editvorgkopf;
    myVorgpos editvorgpos;
    /**
     * Read with Bundle.getInt, so it is 0 when the caller passes no "lfdnrneu" extra.
     */
    Integer lfdnrneu;
    TextView tvlfdnrvpe;
    EditText etposnrvpe;
    EditText etsuchbegrvpe;
    EditText etbezeichvpe;
    EditText etmengevpe;
    Spinner dropdown;
    Activity myactivity;
    myaktuelledaten myAktuelleDaten;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Vertikal fixieren
        this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_vorgposedit);

        // Übergebene Variablen ermitteln und auswerten
        Intent intent = getIntent();
        // The caller must start this activity with extras; without them getExtras() returns null
        // and the screen crashes here.
        editvorgkopf = (myVorgkopf)intent.getExtras().getSerializable("vorgang1");
        myAktuelleDaten = (myaktuelledaten)intent.getExtras().getSerializable("aktuelledaten");
        lfdnrneu = intent.getExtras().getInt("lfdnrneu");
        sqlitehelpervorgpos = new myDbAdapterVorgpos(this);
        // Only the Vorgang number and lfdnrneu are taken over; text fields, mitarb and amount
        // start empty or 0, and fertig and manuell start false.
        editvorgpos = new myVorgpos(editvorgkopf.getVorgang1(),lfdnrneu,"","","",0.0F,"",false);
        // Spinner mit möglichen Einheiten belegen
        dropdown = findViewById(R.id.speinheitvpe);
        //create an adapter to describe how the items are displayed, adapters are used in several places in android.
        //There are multiple variations of this, but this is the basic variant.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.einheiten, R.layout.spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        //set the spinners adapter to the previously created one.
        dropdown.setAdapter(adapter);
        // Kept so the anonymous click listener can show toasts on, and finish, this activity.
        myactivity = this;

        tvlfdnrvpe = findViewById(R.id.tvlfdnrvpe);
        tvlfdnrvpe.setText(lfdnrneu.toString());
        etposnrvpe = findViewById(R.id.etposnrvpe);
        etposnrvpe.setText(editvorgpos.getPosnr());
        etsuchbegrvpe= findViewById(R.id.etsuchbegrvpe);
        etsuchbegrvpe.setText(editvorgpos.getSuchbegr());
        etbezeichvpe= findViewById(R.id.etbezeichvpe);
        etbezeichvpe.setText(editvorgpos.getBezeich());
        etmengevpe = findViewById(R.id.etmengevpe);
        // Compares the text form so an amount of 0 leaves the field empty: 0.0F gives "0.0" and
        // nothing is shown, while 2.5F shows "2.5".
        if (!"0.0".equals(editvorgpos.getMenge().toString())){
            etmengevpe.setText(editvorgpos.getMenge().toString());
        }


        Button btspeichernvpe = findViewById(R.id.btspeichernvpe);
        // Klick-Listener setzen
        btspeichernvpe.setOnClickListener(btspeichernvpelistener);
    }

    // Klick-Listener definieren
    private View.OnClickListener btspeichernvpelistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            editvorgpos.setPosnr(etposnrvpe.getText().toString());
            editvorgpos.setSuchbegr(etsuchbegrvpe.getText().toString());
            editvorgpos.setBezeich(etbezeichvpe.getText().toString());
            // An empty amount field is saved as 0. Float.parseFloat accepts only a dot as decimal
            // separator, so "3,5" throws here.
            Float menge = 0F;
            try {
                if (!etmengevpe.getText().toString().isEmpty()){
                    menge = Float.parseFloat(etmengevpe.getText().toString());
                }
            } catch (Exception e)
            {
                // On an unparsable amount nothing is saved and the screen stays open for a
                // correction.
                Toast.makeText(myactivity, e.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            editvorgpos.setMenge(menge);
            // Stores the visible text of the chosen spinner entry, not its index.
            editvorgpos.setEinheit(dropdown.getSelectedItem().toString());
            // Flags the position as entered by hand. Mitarb and fertig keep the values set in
            // onCreate.
            editvorgpos.setManuell(true);

            // Speichern
            if (sqlitehelpervorgpos.insertData(editvorgpos.getVorgang1(), editvorgpos.getLfdnr(), editvorgpos.getPosnr(),editvorgpos.getSuchbegr(), editvorgpos.getBezeich(), editvorgpos.getMenge(), editvorgpos.getEinheit(), editvorgpos.getMitarb(), editvorgpos.getFertig(), editvorgpos.getManuell()) <= 0)
                {
                // A result of 0 or less counts as failure. The activity stays open with the
                // entered values, so pressing save again retries the same insert.
                Toast.makeText(getBaseContext(),"Speichern fehlgeschlagen!",
                        Toast.LENGTH_LONG).show();
            } else {
                // Only a successful insert ends the activity and returns to the calling screen.
                Toast.makeText(getBaseContext(),"Speichern erfolgreich",
                        Toast.LENGTH_SHORT).show();
                // Activity beenden
                myactivity.finish();
            }
        }
    };

}
