/*
 * Shows a form for a recipient email, a name and a signature for one position's measurement sheet.
 * The send button stores the email and name in the header record, draws an A4 PDF and hands it to
 * an email app. onCreate takes the header, position and measurement rows from serialized intent
 * extras and fixes the output file name. createPdf and seitenfuss share the layout fields:
 * seitenhoehe is the current text baseline, and seitenfuss finishes the open page and resets it to
 * 0, which tells createPdf to start a new page. sendEmail reads back the file that createPdf wrote
 * under the same name.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Emailpdf extends AppCompatActivity {

    myVorgkopf editvorgkopf;
    myVorgpos editvorgpos;
    EditText etemailaufpdf;
    EditText etnameaufpdf;
    /**
     * Measurement rows in print order; createPdf numbers them 1, 2, 3 by their index, not by any
     * stored number.
     */
    myAufmass[] Aufmass;
    myaktuelledaten myAktuelleDaten;
    myDbAdapterVorgkopf sqlitehelpervorgkopf;
    SignaturePad signaturePad;

    Activity myactivity;
    String pdfdateiname;

    /**
     * Number of the page currently being drawn; createPdf raises it each time a page is opened.
     */
    int pageno = 0;
    /**
     * Current baseline in PDF points from the top edge; 0 means the previous page was finished and
     * the next row must open a new one.
     */
    int seitenhoehe = 0;
    int linkerrand = 56;
    int rechterrand = 539;
    int einezeile = 12;
    int einezeileplus = 15;
    /**
     * 842 is the A4 height in points; createPdf resets this to 842 - 82 = 760 before drawing, and
     * that is the value seitenfuss uses.
     */
    int seitenende = 842 - (einezeile + 150);
    /**
     * Column x positions in points; Anzahl and Menge are right-aligned, so l2 and l3 mark where
     * those numbers end.
     */
    int l1 = 56, l2 = 140, l3 = 220, l4 = 270, l5 = 320;

    private View.OnClickListener btzurückpdflistener = new View.OnClickListener() {
        public void onClick(View v) {

            myactivity.finish();

        }
    };

    private View.OnClickListener btpdfmailpdflistener = new View.OnClickListener() {
        public void onClick(View v) {

            // The fields are copied into the header first because the database update, the name
            // under the signature and the email recipient all read them from editvorgkopf.
            editvorgkopf.setEmailauf(etemailaufpdf.getText().toString());
            editvorgkopf.setNameauf(etnameaufpdf.getText().toString());
            //vorgkopf in die Tabelle schreiben

            sqlitehelpervorgkopf.updateGesamt(editvorgkopf, myactivity);


            // PDF anlegen
            createPdf("PDF-Aufmass");

            // Must run after createPdf, since it attaches the file from disk by pdfdateiname.
            sendEmail();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Verhindern, dass das Layout umklappt, wenn man das Handy umdreht
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_emailpdf);

        Intent myIntent = getIntent();
        editvorgkopf = (myVorgkopf) myIntent.getExtras().getSerializable("vorgkopf");
        editvorgpos  = (myVorgpos) myIntent.getExtras().getSerializable("vorgpos");
        Aufmass = (myAufmass[]) myIntent.getExtras().getSerializable("aufmass");
        myAktuelleDaten = (myaktuelledaten) myIntent.getExtras().getSerializable("aktuelledaten");

        myactivity = this;
        Button button = findViewById(R.id.btzurueckpdf);
        button.setOnClickListener(this.btzurückpdflistener);

        //Email
        etemailaufpdf = findViewById(R.id.etemailaufpdf);
        etemailaufpdf.setText(editvorgkopf.getEmailauf());
        etnameaufpdf = findViewById(R.id.etnameaufpdf);
        etnameaufpdf.setText(editvorgkopf.getNameauf());


        button = findViewById(R.id.btpdfmailpdf);
        button.setOnClickListener(this.btpdfmailpdflistener);

        sqlitehelpervorgkopf = new myDbAdapterVorgkopf(this);

        signaturePad = findViewById(R.id.signaturePad);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                //Event triggered when the pad is touched
            }

            @Override
            public void onSigned() {
                //Event triggered when the pad is signed
            }

            @Override
            public void onClear() {
                //Event triggered when the pad is cleared
            }
        });

        // Both parts are trimmed, so vorgang "4711 " and position " 3" give
        // Musterfirma_4711_3.pdf.
        pdfdateiname = "Musterfirma_" + editvorgkopf.getVorgang1().trim() + "_" + editvorgpos.getPosnr().trim() + ".pdf" ;

    }


    private void createPdf(String sometext){

        // create a new document
        PdfDocument document = new PdfDocument();

// crate a page description
        pageno = 0;
        // All layout state is reset so a second send from the same screen starts at page 1 with an
        // empty baseline.
        seitenhoehe = 0;

        linkerrand = 56;
        rechterrand = 539;
        einezeile = 12;
        // 842 - (12 + 70) = 760 is the footer baseline; rows and the signature must stay above it.
        seitenende = 842 - (einezeile + 70);

        l1 = linkerrand;
        l2 = 140;
        l3 = 220;
        l4 = 270;
        l5 = 320;

        // Two fixed decimals with grouping; the grouping and decimal marks follow the default
        // locale.
        DecimalFormat nf = new DecimalFormat("#,##0.00");

        Paint mypaint = new Paint();
        mypaint.setAntiAlias(true);
        mypaint.setFilterBitmap(true);
        mypaint.setDither(true);
        mypaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        mypaint.setTextSize(10);
        mypaint.setColor(Color.BLACK);


        // Same as mypaint but right-aligned, so x is where the text ends.
        Paint mypaintr = new Paint();
        mypaintr.setAntiAlias(true);
        mypaintr.setFilterBitmap(true);
        mypaintr.setDither(true);
        mypaintr.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        mypaintr.setTextSize(10);
        mypaintr.setColor(Color.BLACK);
        mypaintr.setTextAlign(Paint.Align.RIGHT);

        Paint mypaintfett = new Paint();
        mypaintfett.setAntiAlias(true);
        mypaintfett.setFilterBitmap(true);
        mypaintfett.setDither(true);
        mypaintfett.setTypeface(Typeface.create("Arial", Typeface.BOLD));
        mypaintfett.setTextSize(12);
        mypaintfett.setColor(Color.BLACK);

        Paint mypaintklein = new Paint();
        mypaintklein.setAntiAlias(true);
        mypaintklein.setFilterBitmap(true);
        mypaintklein.setDither(true);
        mypaintklein.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        mypaintklein.setTextSize(8);
        mypaintklein.setColor(Color.BLACK);


        // The first page is opened here with number 1 while pageno stays 0; the loop's first row
        // raises pageno to 1 and therefore opens no second page.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageno + 1).create();
        PdfDocument.Page myPage = document.startPage(pageInfo);

// Seite bemalen
        Canvas mycanvas = myPage.getCanvas();
        int posnr = 0;
        for (int i = 0; i < Aufmass.length; i++) {
            myAufmass pdfaufmass = Aufmass[i];

            // Seitenumbruch
            if (seitenhoehe == 0) {
                pageno++;
                if (pageno > 1) {
                    pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageno).create();
                    myPage = document.startPage(pageInfo);
                    mycanvas = myPage.getCanvas();
                }

                // Only page 1 gets the logo, date, address and title block; later pages just get a
                // page number and the column header.
                if (pageno == 1) {

                    try {
                        // logo
                        Bitmap mypicture = BitmapFactory.decodeResource(getResources(), R.drawable.bmalogo);
                        mycanvas.drawBitmap(mypicture, null, new Rect(360, 38, 520, 103), null);

                        String mydate = "";
                        SimpleDateFormat sdfchar;
                        Calendar mycal = Calendar.getInstance();
                        sdfchar = new SimpleDateFormat("dd.MM.yyyy");
                        mydate = "Musterstadt, " + sdfchar.format(mycal.getTime());

                        //adressdaten
                        seitenhoehe = 130;
                        mycanvas.drawText(mydate, 440, seitenhoehe, mypaint);
                        mycanvas.drawText("Seite " + Integer.toString(pageno), 440, seitenhoehe + einezeile, mypaint);
                        mycanvas.drawText(editvorgkopf.getRanrede(), linkerrand, seitenhoehe, mypaint);
                        seitenhoehe = seitenhoehe + einezeile;
                        mycanvas.drawText(editvorgkopf.getRname1(), linkerrand, seitenhoehe, mypaint);
                        seitenhoehe = seitenhoehe + einezeile;
                        mycanvas.drawText(editvorgkopf.getRname2(), linkerrand, seitenhoehe, mypaint);
                        seitenhoehe = seitenhoehe + einezeile;
                        mycanvas.drawText(editvorgkopf.getRstrasse(), linkerrand, seitenhoehe, mypaint);
                        seitenhoehe = seitenhoehe + einezeile;
                        mycanvas.drawText(editvorgkopf.getRplz().trim() + " " + editvorgkopf.getRort() , linkerrand, seitenhoehe, mypaint);

                        seitenhoehe = seitenhoehe + einezeile + einezeile;
                        mycanvas.drawText("Positions/Aufmassblatt " + editvorgkopf.getVorgang1() + "/" + editvorgpos.getPosnr(), linkerrand, seitenhoehe, mypaintfett);
                        seitenhoehe = seitenhoehe + einezeileplus;
                        mycanvas.drawText("Projekt: " + editvorgkopf.getZusatz2(), linkerrand, seitenhoehe, mypaintfett);
                        seitenhoehe = seitenhoehe + einezeileplus;
                        mycanvas.drawText("Bestellung: " + editvorgkopf.getZusatz3(), linkerrand, seitenhoehe, mypaintfett);
                        seitenhoehe = seitenhoehe + einezeileplus;
                        mycanvas.drawText("Position: " + editvorgpos.getBezeich(), linkerrand, seitenhoehe, mypaintfett);


                        seitenhoehe = seitenhoehe + einezeile + einezeile;
                        mycanvas.drawText("Pos.", l1, seitenhoehe, mypaint);
                        mycanvas.drawText("Anzahl", l2, seitenhoehe, mypaintr);
                        mycanvas.drawText("Menge", l3, seitenhoehe, mypaintr);
                        mycanvas.drawText("Einheit", l4, seitenhoehe, mypaint);
                        mycanvas.drawText("Bemerkung", l5, seitenhoehe, mypaint);
                        seitenhoehe = seitenhoehe + 5;
                        mycanvas.drawLine(linkerrand, seitenhoehe, rechterrand, seitenhoehe, mypaint);
                    } catch (Exception e) {
                        Toast.makeText(Emailpdf.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // Continuation pages: page number at 30, column header at 54, rule at 59.
                    seitenhoehe = 30;
                    try {
                        mycanvas.drawText("Seite " + Integer.toString(pageno), 440, seitenhoehe, mypaint);

                        seitenhoehe = seitenhoehe + einezeile + einezeile;
                        mycanvas.drawText("Pos.", l1, seitenhoehe, mypaint);
                        mycanvas.drawText("Anzahl", l2, seitenhoehe, mypaintr);
                        mycanvas.drawText("Menge", l3, seitenhoehe, mypaintr);
                        mycanvas.drawText("Einheit", l4, seitenhoehe, mypaint);
                        mycanvas.drawText("Bemerkung", l5, seitenhoehe, mypaint);
                        seitenhoehe = seitenhoehe + 5;
                        mycanvas.drawLine(linkerrand, seitenhoehe, rechterrand, seitenhoehe, mypaint);
                    } catch (Exception e) {
                        Toast.makeText(Emailpdf.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The first row sits at 288 on page 1 and at 71 on later pages.
            seitenhoehe = seitenhoehe + einezeile;
            posnr++;
            try {
                mycanvas.drawText(Integer.toString(posnr), l1, seitenhoehe, mypaint);
                mycanvas.drawText(nf.format(pdfaufmass.getAnzahl()), l2, seitenhoehe, mypaintr);
                mycanvas.drawText(nf.format(pdfaufmass.getMenge()), l3, seitenhoehe, mypaintr);
                // A zero second quantity means a single factor, so only Menge is printed.
                if (pdfaufmass.getMenge2().floatValue() != 0.0F) {
                    // Right-aligned to end at x 260, just left of the Einheit column at 270.
                    mycanvas.drawText(" x " + nf.format(pdfaufmass.getMenge2()), l3 + 40, seitenhoehe, mypaintr);
                }
                mycanvas.drawText(pdfaufmass.getEinheit(), l4, seitenhoehe, mypaint);
                mycanvas.drawText(pdfaufmass.getBemerkung(), l5, seitenhoehe, mypaint);

            } catch (Exception e) {
                Toast.makeText(Emailpdf.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // check Seitenende
            if (seitenhoehe > seitenende - einezeile - einezeile) {
                seitenfuss(mycanvas, mypaint, mypaintklein, document, myPage);
            }

        }
        // check Seitenende
        if (seitenhoehe == 0 || seitenhoehe > seitenende - 107) {
            // Seitenfuss zeichnen, sofern die aktuelle Seite noch offen ist
            if (seitenhoehe != 0 || pageno == 0) {
                seitenfuss(mycanvas, mypaint, mypaintklein, document, myPage);
            }
            try {
                pageno++;
                pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageno).create();
                myPage = document.startPage(pageInfo);
                mycanvas = myPage.getCanvas();

                seitenhoehe = 30;
                mycanvas.drawText("Seite " + Integer.toString(pageno), 440, seitenhoehe, mypaint);

                seitenhoehe = seitenhoehe + einezeile + einezeile;
                mycanvas.drawText("Pos.", l1, seitenhoehe, mypaint);
                mycanvas.drawText("Anzahl", l2, seitenhoehe, mypaintr);
                mycanvas.drawText("Menge", l3, seitenhoehe, mypaintr);
                mycanvas.drawText("Einheit", l4, seitenhoehe, mypaint);
                mycanvas.drawText("Bemerkung", l5, seitenhoehe, mypaint);
                // On this page the rule sits a full line below the column header, not 5 points.
                seitenhoehe = seitenhoehe + einezeile;
                mycanvas.drawLine(linkerrand, seitenhoehe, rechterrand, seitenhoehe, mypaint);
            } catch (Exception e) {
                Toast.makeText(Emailpdf.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Unterschrift
        seitenhoehe = seitenhoehe + 10;
        try {

            // The pad bitmap is scaled into a 250 by 70 point box starting at x 270.
            mycanvas.drawBitmap(signaturePad.getSignatureBitmap(), null, new Rect(l4, seitenhoehe, l4+250, seitenhoehe+70), null);
            mycanvas.drawLine(l4, seitenhoehe+72, l4+250, seitenhoehe+72, mypaint);
            seitenhoehe = seitenhoehe + 72;
            seitenhoehe = seitenhoehe + einezeile;
            mycanvas.drawText(editvorgkopf.getNameauf(), l4, seitenhoehe, mypaint);
        } catch (Exception e) {
            Toast.makeText(Emailpdf.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Finishes the last page; every started page must be finished before writeTo.
        seitenfuss(mycanvas, mypaint, mypaintklein, document, myPage);


// Pdf speichern
        String folder_main = "bmapdf";

        // sendEmail rebuilds this folder and file name, so both places must change together. An
        // existing file with the same name is overwritten, or deleted when writing fails.
        String rootpath = Environment.getExternalStorageDirectory().getPath() + "/" + folder_main +"/";
        File fpath = new File(rootpath);
        if (!fpath.exists()) {
            fpath.mkdirs();
        }
        String targetPdf = rootpath + pdfdateiname;
        File filePath = new File(targetPdf);

        // try-with-resources closes the stream before the toast and before document.close.
        try (FileOutputStream pdfstream = new FileOutputStream(filePath)) {
            document.writeTo(pdfstream);
            Toast.makeText(this, "PDF wurde erstellt!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Fehler: " + e.toString(), Toast.LENGTH_LONG).show();
            // An earlier sheet under the same name must not go out as this one: sendEmail then
            // finds no file.
            filePath.delete();
        }

// close the document
        document.close();

    }


    /**
     * On email send.
     */
    private void sendEmail() {
        // Initialised up front so the chooser below still gets an intent if building the real one
        // throws.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Es sollen nur Email - Programme eingebunden werden
        try {
            // Used only as the selector, so only apps that handle mailto are offered, while the
            // ACTION_SEND intent carries the subject, text and attachment.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));

            intent = new Intent(Intent.ACTION_SEND);
            // Lets the receiving email app read the content URI given in EXTRA_STREAM.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{editvorgkopf.getEmailauf(), "office@musterfirma.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Musterfirma-Positions-Aufmass");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "Sehr geehrte Damen und Herren! Anbei als PDF unser Positions-Aufmass.");
            intent.setSelector(emailIntent);

            // Attachment
            File attachment = new File(Environment.getExternalStorageDirectory().getPath() + "/bmapdf/" + pdfdateiname);
            // A missing file, for example one that createPdf deleted after a write error, closes
            // this screen without opening the chooser.
            if (attachment.exists() && attachment.canRead()) {
                // The file is shared as a content URI whose authority is the package name plus
                // .provider, not as a raw file path.
                intent.putExtra(Intent.EXTRA_STREAM, myFileProvider.getUriForFile(
                        myactivity,
                        myactivity.getApplicationContext().getPackageName() + ".provider",
                        attachment));
            } else {
                Toast.makeText(this, "Attachment Fehler", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        try {
            // An exception in the first block does not stop this line, so the chooser may open
            // with a partly filled intent.
            startActivity(Intent.createChooser(intent, "Email wird gesendet..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Kein email-Client eingerichtet. Bitte prüfen.", Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Draws the company footer at fixed heights from seitenende, finishes myPage and sets
     * seitenhoehe to 0. That reset is the signal createPdf uses to open a new page before the next
     * row.
     */
    private void seitenfuss(Canvas mycanvas, Paint mypaint, Paint mypaintklein,PdfDocument document, PdfDocument.Page myPage) {
        try {

            Bitmap lowerpicture = BitmapFactory.decodeResource(getResources(), R.drawable.fusslogo);
            // With seitenende 760 the footer logo covers y 762 to 812 at the left margin, beside
            // the text columns at x 130, 210 and 360.
            mycanvas.drawBitmap(lowerpicture, null, new Rect(linkerrand, seitenende + einezeile - 10, linkerrand + 50, seitenende + einezeile + 40), null);
            mycanvas.drawText("MUSTERFIRMA", l1, seitenende, mypaint);
            mycanvas.drawText("A-0000 Musterstadt", 130, seitenende + einezeile, mypaintklein);
            mycanvas.drawText("Musterweg", 130, seitenende + einezeile + 10, mypaintklein);
            mycanvas.drawText("FN 000000a", 130, seitenende + einezeile + 20 + 10, mypaintklein);
            mycanvas.drawText("Tel.: +43 000/000000-0", 210, seitenende + einezeile, mypaintklein);
            mycanvas.drawText("Fax: +43 000/000000-40", 210, seitenende + einezeile + 10, mypaintklein);
            mycanvas.drawText("e-mail: office@musterfirma.example", 210, seitenende + einezeile + 20 + 10, mypaintklein);
            mycanvas.drawText("Internet: www.musterfirma.example", 210, seitenende + einezeile + 20 + 20, mypaintklein);
            mycanvas.drawText("UID: ATU00000000", 360, seitenende + einezeile, mypaintklein);
            mycanvas.drawText("EORI-Nummer: AT0000000000000", 360, seitenende + einezeile + 10, mypaintklein);
            mycanvas.drawText("IBAN: AT00 0000 0000 0000 0000", 360, seitenende + einezeile + 20 + 10, mypaintklein);
            mycanvas.drawText("BIC: XXXXATXX", 360, seitenende + einezeile + 20 + 20, mypaintklein);
        } catch (Exception e) {
            Toast.makeText(Emailpdf.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // After finishPage the canvas of this page must not be drawn on again; createPdf opens a
        // new page before drawing more.
        document.finishPage(myPage);
        seitenhoehe = 0;
    }


}
