/*
 * Lets the user add and browse numbered photos for one record passed in the intent, and edit its
 * soil and warranty fields. The record's Fotonr counts the photos, and each photo file is named
 * from the trimmed Vorgang1 and its number inside the bmafotos folder of external storage. The
 * new-photo button raises and stores that count, then starts the camera writing to the next file.
 * The arrow buttons move fotonummer between photos and show the file if it exists. The save button
 * writes the text fields through updateGesamt and closes, and tapping the image opens Fotomax.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class Foto extends AppCompatActivity {

    Activity myactivity;
    /**
     * Number of the photo currently shown; the left arrow never takes it from 1 to 0 and the right
     * arrow never above the record's Fotonr.
     */
    int fotonummer;
    /**
     * Record being edited, shared by all listeners; changes stay in memory until the save or
     * new-photo button passes it to updateGesamt, and onSaveInstanceState keeps it across a
     * rebuild.
     */
    myVorgkopf editvorgkopf;
    Button btgewaehrja;
    Button btgewaehrnein;
    Button btlinksfoto;
    Button btrechtsfoto;
    EditText etbodentempfoto;
    EditText etbodenfeuchtfoto;
    EditText etbodenbeschfoto;
    EditText etverwduesenfoto;
    EditText etgrundfoto;
    ImageView ivfotoanzeige;
    myaktuelledaten myAktuelleDaten;
    /**
     * URI of the photo last shown or of the file handed to the camera; onActivityResult displays
     * it, so it must be set before the camera starts.
     */
    Uri image_uri;
    /**
     * onActivityResult checks only the result code, not this value.
     */
    int REQUEST_IMAGE_CAPTURE = 1;    // requestcode für den Aufruf der Kamera
    myDbAdapterVorgkopf sqlitehelpervorgkopf;

    /**
     * Closes without saving: typed text and the Gewaehrleist choice are lost, but a Fotonr raised
     * by the new-photo button is already stored.
     */
    private View.OnClickListener btzurueckfotolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            myactivity.finish();

        }
    };

    /**
     * Copies the five text fields into the record and writes the whole record, including the
     * Gewaehrleist flag and Fotonr, through updateGesamt. A result of zero or less counts as
     * failure: an error toast is shown and the screen stays open so nothing typed is lost;
     * otherwise the screen closes.
     */
    private View.OnClickListener btspeichernfoto2listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            editvorgkopf.setBodentemp(etbodentempfoto.getText().toString());
            editvorgkopf.setBodenfeucht(etbodenfeuchtfoto.getText().toString());
            editvorgkopf.setBodenbesch(etbodenbeschfoto.getText().toString());
            editvorgkopf.setVerwendduesen(etverwduesenfoto.getText().toString());
            editvorgkopf.setGewaehrleistgrund(etgrundfoto.getText().toString());
            long erfolg = sqlitehelpervorgkopf.updateGesamt(editvorgkopf,myactivity);

            if (erfolg <= 0) {
                Toast.makeText(getBaseContext(), "Speichern fehlgeschlagen!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getBaseContext(), "Speichern erfolgreich", Toast.LENGTH_SHORT).show();
                myactivity.finish();
            }



        }
    };
    /**
     * Raises the photo count and stores the record before the camera runs, so the next number is
     * taken whatever the capture's outcome; fotonummer follows so the arrows start from the new
     * photo.
     */
    private View.OnClickListener btneuesfotolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            editvorgkopf.setFotonr(editvorgkopf.getFotonr() + 1);
            fotonummer = editvorgkopf.getFotonr();
            sqlitehelpervorgkopf.updateGesamt(editvorgkopf,myactivity);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "BMA-Foto");
            values.put(MediaStore.Images.Media.DESCRIPTION, "Android-Kamera");

             String pfad = Environment.getExternalStorageDirectory().getPath() + "/bmafotos";  // Speicherung in externem Speicher

            // The folder is created if absent so the camera has a place to write the file.
            File directory = new File(pfad);
            if (!directory.exists())
               directory.mkdirs();

            // Example: Vorgang1 " 4711 " and Fotonr 3 give "4711_3.jpg"; the arrows, onCreate and
            // the image click rebuild the same name, so this pattern must stay the same in all of
            // them.
            String fullfilename = editvorgkopf.getVorgang1().trim() + "_" + editvorgkopf.getFotonr() + ".jpg";

            File neudatei = new File(Environment.getExternalStorageDirectory().getPath() + "/bmafotos/" + fullfilename);
            // The camera app gets a URI from myFileProvider, under the package name plus
            // ".provider", instead of a raw file path.
            Uri uri = myFileProvider.getUriForFile(myactivity, myactivity.getApplicationContext().getPackageName() + ".provider", neudatei);  // File provider
            image_uri = uri;
            // With EXTRA_OUTPUT set the camera writes the full image to that URI, which is why the
            // result is shown from image_uri and not read from the returned intent.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);

        }
    };

    /**
     * Steps back one photo. Example: at 1 it goes to 0 and is reset to 1, so photo 1 is shown
     * again. If the file is missing a toast is shown, while fotonummer keeps the lowered number.
     */
    private View.OnClickListener btlinksfotolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            fotonummer--;
            if (fotonummer == 0) fotonummer = 1;
            String dateiname = editvorgkopf.getVorgang1().trim() + "_" +fotonummer + ".jpg";
            File imgFile = new  File(Environment.getExternalStorageDirectory().getPath() + "/bmafotos/" + dateiname);
            if(imgFile.exists()){

               image_uri = myFileProvider.getUriForFile(myactivity, myactivity.getApplicationContext().getPackageName() + ".provider", imgFile);  // File provider
               ivfotoanzeige.setImageURI(image_uri);
            } else {
                Toast.makeText(getBaseContext(), "Erstes Foto erreicht!", Toast.LENGTH_SHORT).show();
            }




        }
    };

    /**
     * Steps forward one photo, capped at the record's Fotonr. Example: with Fotonr 3 and
     * fotonummer 3 it becomes 4, is reset to 3 with a toast, and photo 3 is loaded again; a
     * missing file leaves the image unchanged.
     */
    private View.OnClickListener btrechtsfotolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            fotonummer++;

            if (fotonummer > editvorgkopf.getFotonr()){
                fotonummer = editvorgkopf.getFotonr();
                Toast.makeText(getBaseContext(), "Letztes Foto erreicht!", Toast.LENGTH_SHORT).show();
            }

            String dateiname = editvorgkopf.getVorgang1().trim() + "_" + fotonummer + ".jpg";
            File imgFile = new  File(Environment.getExternalStorageDirectory().getPath() + "/bmafotos/" + dateiname);
            if(imgFile.exists()){
               image_uri = myFileProvider.getUriForFile(myactivity, myactivity.getApplicationContext().getPackageName() + ".provider", imgFile);  // File provider
               ivfotoanzeige.setImageURI(image_uri);
            }


        }
    };

    /**
     * Tints the chosen answer cyan and the other light gray, matching the tint set in onCreate,
     * and sets the flag only in the record; it reaches the database on save.
     */
    private View.OnClickListener btgewaehrjalistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            btgewaehrja.setBackgroundTintList(ColorStateList.valueOf(Color.CYAN));
            btgewaehrnein.setBackgroundTintList(ColorStateList.valueOf(Color.LTGRAY));
            editvorgkopf.setGewaehrleist(true);

        }
    };

    /**
     * Mirror of the yes button, with the flag set to false.
     */
    private View.OnClickListener btgewaehrneinlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            btgewaehrnein.setBackgroundTintList(ColorStateList.valueOf(Color.CYAN));
            btgewaehrja.setBackgroundTintList(ColorStateList.valueOf(Color.LTGRAY));
            editvorgkopf.setGewaehrleist(false);

        }
    };

    /**
     * The three reason presets replace the text rather than append to it; the value is stored only
     * by the save button.
     */
    private View.OnClickListener btgrund1fotolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          etgrundfoto.setText("Bodentemperatur zu niedrig");

        }
    };
    private View.OnClickListener btgrund2fotolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            etgrundfoto.setText("Untergrund nass");

        }
    };
    private View.OnClickListener btgrund3fotolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            etgrundfoto.setText("Untergrund schmutzig");

        }
    };

    /**
     * The three grade presets replace the soil description the same way.
     */
    private View.OnClickListener btgrobfotolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            etbodenbeschfoto.setText("grob");

        }
    };
    private View.OnClickListener btmittelfotolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            etbodenbeschfoto.setText("mittel");

        }
    };
    private View.OnClickListener btfeinfotolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            etbodenbeschfoto.setText("fein");

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto);

        myactivity = this;
        Intent startingIntent = getIntent();
        // Extras must contain "vorgkopf" and "aktuelledaten", since getExtras() is used without a
        // check.
        editvorgkopf = (myVorgkopf) startingIntent.getExtras().getSerializable("vorgkopf");
        // A screen built anew (rotation, or while the camera app runs) goes on with its own record,
        // whose Fotonr may already be raised, and with the photo that the camera is writing.
        if (savedInstanceState != null) {
            editvorgkopf = (myVorgkopf) savedInstanceState.getSerializable("vorgkopf");
            image_uri = savedInstanceState.getParcelable("image_uri");
        }
        myAktuelleDaten = (myaktuelledaten) startingIntent.getExtras().getSerializable("aktuelledaten");

        sqlitehelpervorgkopf = new myDbAdapterVorgkopf(this);
        // Starts at the newest photo; after a rebuild it starts at the restored record's count,
        // since fotonummer itself is not saved.
        fotonummer = editvorgkopf.getFotonr();

        Button btzurueckfoto = findViewById(R.id.btzurueckfoto);
        btzurueckfoto.setOnClickListener(btzurueckfotolistener);

        Button btspeichernfoto2 = findViewById(R.id.btspeichernfoto2);
        btspeichernfoto2.setOnClickListener(btspeichernfoto2listener);

        Button btneuesfoto = findViewById(R.id.btneuesfoto);
        btneuesfoto.setOnClickListener(btneuesfotolistener);

        Button btgrund1foto = findViewById(R.id.btgrund1foto);
        btgrund1foto.setOnClickListener(btgrund1fotolistener);

        Button btgrund2foto = findViewById(R.id.btgrund2foto);
        btgrund2foto.setOnClickListener(btgrund2fotolistener);

        Button btgrund3foto = findViewById(R.id.btgrund3foto);
        btgrund3foto.setOnClickListener(btgrund3fotolistener);

        Button btgrobfoto = findViewById(R.id.btgrobfoto);
        btgrobfoto.setOnClickListener(btgrobfotolistener);
        Button btmittelfoto = findViewById(R.id.btmittelfoto);
        btmittelfoto.setOnClickListener(btmittelfotolistener);
        Button btfeinfoto = findViewById(R.id.btfeinfoto);
        btfeinfoto.setOnClickListener(btfeinfotolistener);

        btgewaehrja = findViewById(R.id.btgewaehrja);
        btgewaehrja.setOnClickListener(btgewaehrjalistener);

        btgewaehrnein = findViewById(R.id.btgewaehrnein);
        btgewaehrnein.setOnClickListener(btgewaehrneinlistener);

        btlinksfoto = findViewById(R.id.btlinksfoto);
        btlinksfoto.setOnClickListener(btlinksfotolistener);

        btrechtsfoto = findViewById(R.id.btrechtsfoto);
        btrechtsfoto.setOnClickListener(btrechtsfotolistener);

        ivfotoanzeige = findViewById(R.id.ivfotoanzeige);
        ivfotoanzeige.setImageResource(android.R.color.transparent);    // Transparent ist Default

        etbodentempfoto = findViewById(R.id.etbodentempfoto);

        etbodenfeuchtfoto = findViewById(R.id.etbodenfeuchtfoto);

        etbodenbeschfoto = findViewById(R.id.etbodenbeschfoto);

        etverwduesenfoto = findViewById(R.id.etverwduesenfoto);

        etgrundfoto = findViewById(R.id.etgrundfoto);

        // felder mit den vorhandenen Daten belegen
        etbodentempfoto.setText(editvorgkopf.getBodentemp());
        etbodenfeuchtfoto.setText(editvorgkopf.getBodenfeucht());
        etbodenbeschfoto.setText(editvorgkopf.getBodenbesch());
        etverwduesenfoto.setText(editvorgkopf.getVerwendduesen());
        etgrundfoto.setText(editvorgkopf.getGewaehrleistgrund());

        if(editvorgkopf.getGewaehrleist()){     // Gewährleistung ja / nein farbig kennzeichnen
            btgewaehrja.setBackgroundTintList(ColorStateList.valueOf(Color.CYAN));
            btgewaehrnein.setBackgroundTintList(ColorStateList.valueOf(Color.LTGRAY));

        } else {
            btgewaehrnein.setBackgroundTintList(ColorStateList.valueOf(Color.CYAN));
            btgewaehrja.setBackgroundTintList(ColorStateList.valueOf(Color.LTGRAY));
        }

        // Shows the newest photo if its file exists, else the transparent default stays. If the
        // file does not exist yet, for example while the camera is still writing it, the restored
        // image_uri is kept so onActivityResult can still show it.
        String dateiname = editvorgkopf.getVorgang1().trim() + "_" + fotonummer + ".jpg";
        File neudatei = new File(Environment.getExternalStorageDirectory().getPath() + "/bmafotos/" + dateiname);
        if(neudatei.exists()){
            image_uri = myFileProvider.getUriForFile(myactivity, myactivity.getApplicationContext().getPackageName() + ".provider", neudatei);  // File provider
            ivfotoanzeige.setImageURI(image_uri);
        }

        // Opens Fotomax with a File for the current fotonummer; Fotomax checks by itself whether
        // that file exists.
        ivfotoanzeige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String dateiname = editvorgkopf.getVorgang1().trim() + "_" +fotonummer + ".jpg";
                File bmafile = new File(Environment.getExternalStorageDirectory().getPath() + "/bmafotos/" + dateiname);  // Datei Handler

                Intent myIntent = new Intent(getBaseContext(), Fotomax.class);
                myIntent.putExtra("image", bmafile);

                startActivity(myIntent);



            }

        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("vorgkopf", editvorgkopf);
        outState.putParcelable("image_uri", image_uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == Activity.RESULT_OK) {   // RESULT_OK = -1, bedeutet erfolgreiches Foto
            ivfotoanzeige.setImageURI(image_uri);


        }

    }
}
