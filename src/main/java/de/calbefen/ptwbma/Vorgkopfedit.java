package de.calbefen.ptwbma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Read-only view of the record header, with a button that opens the photo screen for the same
 * record.
 */
public class Vorgkopfedit extends AppCompatActivity {

    Activity myactivity;
    myVorgkopf editvorgkopf;
    myaktuelledaten myAktuelleDaten;
    private View.OnClickListener btzurückvkglistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            myactivity.finish();

        }
    };

    private View.OnClickListener btgewaehrvkelistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent myIntent3 = new Intent(getBaseContext(), Foto.class);
            // Foto gets a serialized copy and saves its changes itself through updateGesamt.
            // Nothing is passed back here.
            myIntent3.putExtra("vorgkopf", editvorgkopf);
            myIntent3.putExtra(("aktuelledaten"), myAktuelleDaten);
            startActivity(myIntent3);
            // Because this screen is finished, going back from Foto returns to the screen that
            // opened this one.
            myactivity.finish();   // achtung antwortet die ferne Activity mit onactivityresult funzt das nicht

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vorgkopfedit);

        myactivity = this;

        Intent startingIntent = getIntent();
        // Requires the Serializable extras "vorgkopf" and "aktuelledaten". Without extras
        // getExtras() returns null and this line throws.
        editvorgkopf = (myVorgkopf) startingIntent.getExtras().getSerializable("vorgkopf");
        myAktuelleDaten = (myaktuelledaten) startingIntent.getExtras().getSerializable(("aktuelledaten"));

        Button btzurückvkg = findViewById(R.id.btzurueckvke);
        btzurückvkg.setOnClickListener(btzurückvkglistener);
        Button btgewaehrvke = findViewById(R.id.btgewaehrvke);
        btgewaehrvke.setOnClickListener(btgewaehrvkelistener);

        TextView tvvorgang1vkg = findViewById(R.id.tvvorgang1vke);
        tvvorgang1vkg.setText(editvorgkopf.getVorgang1());
        TextView tvrname1vkg = findViewById(R.id.tvrname1vke);
        tvrname1vkg.setText(editvorgkopf.getRname1());
        TextView tvrplzvkg = findViewById(R.id.tvrplzvke);
        tvrplzvkg.setText(editvorgkopf.getRplz());
        TextView tvrortvkg = findViewById(R.id.tvrortvke);
        tvrortvkg.setText(editvorgkopf.getRort());
        TextView tvrstrassevkg = findViewById(R.id.tvrstrassevke);
        tvrstrassevkg.setText(editvorgkopf.getRstrasse());
        TextView tvansprechpvkg = findViewById(R.id.tvansprechpvke);
        tvansprechpvkg.setText(editvorgkopf.getAnsprechp());
        TextView tvtelefonvkg = findViewById(R.id.tvtelefonvke);
        tvtelefonvkg.setText(editvorgkopf.getTelefon());
        TextView tvhandyvkg = findViewById(R.id.tvhandyvke);
        tvhandyvkg.setText(editvorgkopf.getHandy());
        TextView tvemailvkg = findViewById(R.id.tvemailvke);
        tvemailvkg.setText(editvorgkopf.getEmail());
        TextView tvzusatz2vkg = findViewById(R.id.tvzusatz2vke);
        tvzusatz2vkg.setText(editvorgkopf.getZusatz2());
        TextView tvzusatz4vkg = findViewById(R.id.tvzusatz4vke);
        tvzusatz4vkg.setText(editvorgkopf.getZusatz4());
        TextView tvzusatz3vkg = findViewById(R.id.tvzusatz3vke);
        tvzusatz3vkg.setText(editvorgkopf.getZusatz3());

    }
}
