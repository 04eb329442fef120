/*
 * Shows a single photo alone on screen: the File passed as the "image" extra is turned into a
 * provider URI and displayed if it exists, otherwise the view stays transparent, and the back
 * button just closes.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class Fotomax extends AppCompatActivity {

    Activity myactivity;
    Uri image_uri;

    private View.OnClickListener btzurueckfotomaxlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            myactivity.finish();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotomax);

        Intent startingIntent = getIntent();
        File bmafile = (File) startingIntent.getExtras().getSerializable("image");

        myactivity = this;
        ImageView ivfotomaxanzeige = findViewById(R.id.ivfotomaxanzeige);
        ivfotomaxanzeige.setImageResource(android.R.color.transparent);    // Transparent ist Default

        // The exists check lets a caller pass the name of a photo that was never taken; the view
        // then stays empty.
        if (bmafile.exists()) {
            // Same provider authority, package name plus ".provider", as Foto uses.
            image_uri = myFileProvider.getUriForFile(myactivity, myactivity.getApplicationContext().getPackageName() + ".provider", bmafile);  // File provider
            ivfotomaxanzeige.setImageURI(image_uri);
        }


        Button btzurueckfotomax = findViewById(R.id.btzurueckfotomax);
        btzurueckfotomax.setOnClickListener(btzurueckfotomaxlistener);


    }

}
