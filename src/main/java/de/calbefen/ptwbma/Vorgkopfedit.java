/*
 * Shows the address and contact data of one record read-only and hands that record, with the
 * settings object, on to Foto. The record comes from the "vorgkopf" extra and is only read here,
 * while all editing happens in Foto.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Vorgkopfedit extends AppCompatActivity {

    Activity myactivity;
    /**
     * Only read to fill the TextViews, then forwarded unchanged to Foto.
     */
    myVorgkopf editvorgkopf;
    /**
     * Not used here except to be forwarded to Foto.
     */
    myaktuelledaten myAktuelleDaten;
    private View.OnClickListener btzurueckvkelistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            myactivity.finish();

        }
    };

    private View.OnClickListener btgewaehrvkelistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Foto gets both extras under the same keys it reads in its onCreate. Finishing right
            // after starting it means going back from Foto skips this screen, so this screen never
            // shows data older than what Foto saved.
            Intent myIntent = new Intent(getBaseContext(), Foto.class);
            myIntent.putExtra("vorgkopf", editvorgkopf);
            myIntent.putExtra("aktuelledaten", myAktuelleDaten);
            startActivity(myIntent);
            myactivity.finish();   // achtung antwortet die ferne Activity mit onactivityresult funzt das nicht

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vorgkopfedit);

        myactivity = this;

        Intent startingIntent = getIntent();
        // Both extras must be present, since getExtras() is used without a check.
        editvorgkopf = (myVorgkopf) startingIntent.getExtras().getSerializable("vorgkopf");
        myAktuelleDaten = (myaktuelledaten) startingIntent.getExtras().getSerializable("aktuelledaten");

        Button btzurueckvke = findViewById(R.id.btzurueckvke);
        btzurueckvke.setOnClickListener(btzurueckvkelistener);
        Button btgewaehrvke = findViewById(R.id.btgewaehrvke);
        btgewaehrvke.setOnClickListener(btgewaehrvkelistener);

        // Each TextView shows the value of one record getter as it is, with no formatting.
        TextView tvvorgang1vke = findViewById(R.id.tvvorgang1vke);
        tvvorgang1vke.setText(editvorgkopf.getVorgang1());
        TextView tvrname1vke = findViewById(R.id.tvrname1vke);
        tvrname1vke.setText(editvorgkopf.getRname1());
        TextView tvrplzvke = findViewById(R.id.tvrplzvke);
        tvrplzvke.setText(editvorgkopf.getRplz());
        TextView tvrortvke = findViewById(R.id.tvrortvke);
        tvrortvke.setText(editvorgkopf.getRort());
        TextView tvrstrassevke = findViewById(R.id.tvrstrassevke);
        tvrstrassevke.setText(editvorgkopf.getRstrasse());
        TextView tvansprechpvke = findViewById(R.id.tvansprechpvke);
        tvansprechpvke.setText(editvorgkopf.getAnsprechp());
        TextView tvtelefonvke = findViewById(R.id.tvtelefonvke);
        tvtelefonvke.setText(editvorgkopf.getTelefon());
        TextView tvhandyvke = findViewById(R.id.tvhandyvke);
        tvhandyvke.setText(editvorgkopf.getHandy());
        TextView tvemailvke = findViewById(R.id.tvemailvke);
        tvemailvke.setText(editvorgkopf.getEmail());
        TextView tvzusatz2vke = findViewById(R.id.tvzusatz2vke);
        tvzusatz2vke.setText(editvorgkopf.getZusatz2());
        TextView tvzusatz4vke = findViewById(R.id.tvzusatz4vke);
        tvzusatz4vke.setText(editvorgkopf.getZusatz4());
        TextView tvzusatz3vke = findViewById(R.id.tvzusatz3vke);
        tvzusatz3vke.setText(editvorgkopf.getZusatz3());

    }
}
