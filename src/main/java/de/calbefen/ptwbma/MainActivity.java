package de.calbefen.ptwbma;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Start screen. It loads the saved settings into myaktuelledaten and hands them to every screen it
 * opens under "aktuelledaten".
 */
public class MainActivity extends AppCompatActivity {

    Activity myactivity;
    myaktuelledaten myAktuelleDaten;
    private View.OnClickListener btauftrag = new View.OnClickListener() {

        public void onClick(View v) {

            Intent myIntent = new Intent(getBaseContext(), Vorgkopfgrid.class);
            // Intent extras are serialized, so the started screen works on its own copy of the
            // settings.
            myIntent.putExtra("aktuelledaten", myAktuelleDaten);
            startActivity(myIntent);
        }

    };

    private View.OnClickListener bteinstlistener = new View.OnClickListener() {

        public void onClick(View v) {


            Intent myIntent = new Intent(getBaseContext(), Einstellungen.class);
            myIntent.putExtra("aktuelledaten", myAktuelleDaten);
            startActivity(myIntent);
        }

    };

    private View.OnClickListener btende = new View.OnClickListener () {
        public void onClick(View v) {

            // Also removes the task from the recent-apps list, not just this screen.
            myactivity.finishAndRemoveTask();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myAktuelleDaten = new myaktuelledaten();
        // gespeicherte Einstellungen laden
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCE_FILE_KEY", MODE_PRIVATE);

        if (sharedPref != null) {

            // A missing key gives an empty string, but a missing max height keeps the default of
            // myaktuelledaten. Max height is stored and passed on as a String.
            myAktuelleDaten.setdatabaseName(sharedPref.getString("KEY_DATABASENAME", ""));
            myAktuelleDaten.setsqlserver(sharedPref.getString("KEY_SQLSERVER", ""));
            myAktuelleDaten.setinstanceName(sharedPref.getString("KEY_INSTANCENAME", ""));
            myAktuelleDaten.setuser(sharedPref.getString("KEY_USER", ""));
            myAktuelleDaten.setpassword(sharedPref.getString("KEY_PASSWORD", ""));
            myAktuelleDaten.settablet(sharedPref.getString("KEY_TABLETT", ""));
            myAktuelleDaten.setmaxheight(sharedPref.getString("KEY_MAXHEIGHT", myAktuelleDaten.getmaxheight()));
        }

        myactivity = this;
        Button bteinstellungen = findViewById(R.id.bteinstellungen);
        bteinstellungen.setOnClickListener(bteinstlistener);
        Button btprogende = findViewById(R.id.btprogende);
        btprogende.setOnClickListener(btende);
        Button btauftag = findViewById(R.id.btauftag);
        btauftag.setOnClickListener(btauftrag);

        // Only one request can be pending at a time, so the missing permissions are asked for
        // together. The request does not block, and the buttons above work whatever the answer.
        ArrayList<String> fehlenderechte = new ArrayList<>();
        // Zugriff auf den Speicher erlauben
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                fehlenderechte.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        // Zugriff auf die Kamera erlauben
        permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            fehlenderechte.add(Manifest.permission.CAMERA);

        }
        if (!fehlenderechte.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    fehlenderechte.toArray(new String[0]),
                    1);
        }



    }
}
