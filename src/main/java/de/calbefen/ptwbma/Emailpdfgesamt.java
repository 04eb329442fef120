/*
 * Builds a signed measurement-sheet PDF for one Vorgang and hands it to an email app. onCreate
 * reads the header, position and Aufmass objects from the launching Intent, fills in the recipient
 * email and name, and wires the two buttons and the signature pad. The send button stores the
 * edited email and name through myDbAdapterVorgkopf. createPdf then loads every position and its
 * Aufmass rows from the database and lays them out page by page, using seitenhoehe as the running
 * y coordinate, before adding site data and the signature and writing the file to external
 * storage. seitenfuss finishes each page and sets seitenhoehe to 0, which the layout code reads as
 * the signal to open a new page; sendEmail then attaches that file, found by the same
 * pdfdateiname, through a content URI.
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
import java.util.ArrayList;
import java.util.Calendar;

/**
 * createPdf and seitenfuss share seitenhoehe, pageno and the layout fields below, so they must run
 * on the same instance and in sequence.
 */
public class Emailpdfgesamt extends AppCompatActivity {

    /**
     * Database adapters created in onCreate; createPdf reads positions and Aufmass rows through
     * the last two, and the send button writes the header through the first.
     */
    myDbAdapterVorgkopf sqlitehelpervorgkopf;
    myDbAdapterVorgpos sqlitehelpervorgpos;
    myDbAdapterAufmass sqlitehelperaufmass;

    /**
     * editvorgpos is reassigned to each position in turn while createPdf runs, so after it returns
     * it holds the last position read.
     */
    myVorgkopf editvorgkopf;
    myVorgpos editvorgpos;
    /**
     * Filled from the Intent in onCreate, then replaced in createPdf by the rows of whichever
     * position is being drawn.
     */
    myAufmass[] Aufmass;
    myaktuelledaten myAktuelleDaten;

    Activity myactivity;
    /**
     * pageno counts started pages; seitenhoehe is the y of the last drawn line on the current
     * page, with 0 meaning no open page to draw on; seitenhoehevp keeps seitenhoehe across the
     * switch to a new position.
     */
    int pageno = 0;
    int seitenhoehe = 0;
    int seitenhoehevp = 0;
    /**
     * Built from the trimmed Vorgang1 in onCreate; createPdf writes and sendEmail reads the file
     * by this name, so both point at the same path.
     */
    String pdfdateiname;
    EditText etemailaufpdf;
    EditText etnameaufpdf;
    SignaturePad signaturePad;
    ArrayList<myVorgpos> data;
    myVorgpos[] Vorgpos;
    ArrayList<myAufmass> dataame;
    /**
     * Layout in PDF points on an A4 page of 595 x 842: text margins, line steps and the y where
     * the footer starts. createPdf reassigns all of them at its start, setting seitenende to 842 -
     * (12 + 70) = 760.
     */
    int linkerrand = 56, rechterrand = 539, einezeile = 12, einezeileplus = 15, seitenende = 842 - (einezeile + 150);
    /**
     * x positions of the five table columns; Anzahl and Menge are drawn right-aligned, so 140 and
     * 220 are their right edges.
     */
    int l1 = 56, l2 = 140, l3 = 220, l4 = 270, l5 = 320;
    /**
     * True from the start of each position until its heading is drawn, so only the first page of a
     * position repeats the position heading.
     */
    boolean neueposition = false;

    /**
     * Requires the Intent to carry the serialized extras vorgkopf, vorgpos, aufmass and
     * aktuelledaten; without extras or without vorgkopf the calls below throw, because getters are
     * called on them directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_emailpdfgesamt);

        Intent i = getIntent();
        this.editvorgkopf = (myVorgkopf) i.getExtras().getSerializable("vorgkopf");
        this.editvorgpos = (myVorgpos) i.getExtras().getSerializable("vorgpos");
        this.Aufmass = (myAufmass[]) i.getExtras().getSerializable("aufmass");
        this.myAktuelleDaten =(myaktuelledaten)  i.getExtras().getSerializable("aktuelledaten");

        myactivity=this;

        Button btzurueck = findViewById(R.id.btzurueckpdfgesamt);
        btzurueck.setOnClickListener(btzurückpdflistener);
        this.etemailaufpdf = findViewById(R.id.etemailaufpdfgesamt);
        this.etemailaufpdf.setText(this.editvorgkopf.getEmailauf());
        this.etnameaufpdf = findViewById(R.id.etnameaufpdfgesamt);
        this.etnameaufpdf.setText(this.editvorgkopf.getNameauf());
        Button btpdfmailpdf = findViewById(R.id.btpdfmailpdfgesamt);
        btpdfmailpdf.setOnClickListener(btpdfmailpdflistener);

        this.sqlitehelpervorgkopf = new myDbAdapterVorgkopf(this);
        this.sqlitehelpervorgpos = new myDbAdapterVorgpos(this);
        this.sqlitehelperaufmass = new myDbAdapterAufmass(this);

        // The callbacks are empty; the pad is only read through getSignatureBitmap when the PDF is
        // built.
        signaturePad = findViewById(R.id.signaturePadgesamt);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
            }

            @Override
            public void onClear() {
            }
        });
        // Fixed prefix, trimmed Vorgang1 and .pdf; for example a Vorgang1 of " 123 " ends the name
        // in "_123.pdf".
        this.pdfdateiname = "Musterfirma_" + this.editvorgkopf.getVorgang1().trim() + ".pdf";
    }

    private View.OnClickListener btzurückpdflistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves without saving the edited email, name or signature.
            myactivity.finish();
        }
    };

    private View.OnClickListener btpdfmailpdflistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Daten in vorg_kopf speichern::
            editvorgkopf.setEmailauf(etemailaufpdf.getText().toString());
            editvorgkopf.setNameauf(etnameaufpdf.getText().toString());
            sqlitehelpervorgkopf.updateGesamt(editvorgkopf, myactivity);

            // The PDF must exist before sendEmail runs, since sendEmail closes the activity
            // without sending when the file is absent or unreadable.
            createPdf("PDF-Aufmass");
            sendEmail();
        }
    };

    /**
     * Lays out one table block per position that has Aufmass rows, each starting on a fresh page,
     * then the site data and the signature, then writes the document. A page is closed by
     * seitenfuss once a row passes seitenende minus two lines, and the next row sees seitenhoehe 0
     * and opens a page. Drawing errors are shown as toasts and skip the rest of their block
     * instead of stopping the build.
     */
    private void createPdf(String sometext) {
        // create a new document
        int anzahlvorgpos;
        int pageheight = 842;
        int pagewidth = 595;
        int i, j;
        // Positions are reloaded from the database by Vorgang1 rather than taken from the vorgpos
        // extra, so the sheet lists every position of the Vorgang.
        this.data=this.sqlitehelpervorgpos.getDataVorgang1(this.editvorgkopf.getVorgang1(), getApplicationContext());
        anzahlvorgpos=this.data.size();
        this.Vorgpos = new myVorgpos[anzahlvorgpos];
        PdfDocument document = new PdfDocument();
        // Counters are reset on each call, so a second tap on the send button builds a fresh
        // document from page 1.
        this.pageno=0;
        this.seitenhoehe=0;
        this.linkerrand = 56; this.rechterrand = 539; this.einezeile = 12; this.seitenende = pageheight - (einezeile + 70);
        this.l1 = this.linkerrand; this.l2 = 140; this.l3 = 220; this.l4 = 270; this.l5 = 320;
        // Two decimals with grouping, following the default locale: 1234.5 prints as 1,234.50 in
        // an English locale.
        DecimalFormat df2 = new DecimalFormat("#,##0.00");
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        paint.setTextSize(10);
        paint.setColor(Color.BLACK);

        // Same as paint but right-aligned, used for the numeric columns so their values end at the
        // column x.
        Paint paintrechts = new Paint();
        paintrechts.setAntiAlias(true);
        paintrechts.setFilterBitmap(true);
        paintrechts.setDither(true);
        paintrechts.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        paintrechts.setTextSize(10);
        paintrechts.setColor(Color.BLACK);
        paintrechts.setTextAlign(Paint.Align.RIGHT);

        Paint paintfett = new Paint();
        paintfett.setAntiAlias(true);
        paintfett.setFilterBitmap(true);
        paintfett.setDither(true);
        paintfett.setTypeface(Typeface.create("Arial", Typeface.BOLD));
        paintfett.setTextSize(12);
        paintfett.setColor(Color.BLACK);

        Paint paintfuss = new Paint();
        paintfuss.setAntiAlias(true);
        paintfuss.setFilterBitmap(true);
        paintfuss.setDither(true);
        paintfuss.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        paintfuss.setTextSize(8);
        paintfuss.setColor(Color.BLACK);

        // Erste Seite vorab anlegen, pageno wird erst im Loop hochgezaehlt
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageheight, this.pageno + 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        // Logo box on page 1, 160 x 65 points at the top right; the bitmap is scaled into it.
        Rect positionlogosei1 = new Rect(360, 38, 520, 103);
        // Running row number printed in the Pos. column; it continues across positions instead of
        // restarting.
        int lfdloop=0;
        for (i=0;i<anzahlvorgpos;i++) {
            this.editvorgpos = this.data.get(i);
            this.Vorgpos[i]=this.editvorgpos;
            //Aus der Datenbank die Liste holen und in ArrayList Aufmass speichern:
            this.dataame = this.sqlitehelperaufmass.getDataVorgpos(this.editvorgkopf.getVorgang1(), this.editvorgpos.getLfdnr(), getApplicationContext());
            int anzahlame=this.dataame.size();
            this.Aufmass= new myAufmass[anzahlame];
            for (j = 0; j < anzahlame; j++) {
                this.Aufmass[j] = this.dataame.get(j);
            }
            //Letzte Seitenhöhe merken:
            this.seitenhoehevp=this.seitenhoehe;
            this.seitenhoehe=0;
            // From the second position on, a position with rows gets its own page, so the open
            // page is closed; a position without rows keeps the previous page open by restoring
            // its height. pageno 0 means page 1 has no rows yet and needs no footer. The canvas
            // check skips a page already finished by the footer of the last row, since a finished
            // page returns no canvas.
            if(this.pageno>0 && page.getCanvas() != null) {
                if (anzahlame > 0) {
                    seitenfuss(canvas, paint, paintfuss, document, page);
                } else {
                    this.seitenhoehe = this.seitenhoehevp;
                }
            }
            //Erster Loop jeweils nur bei Schleifendurchlauf:
            this.neueposition=true;
            if ( anzahlame > 0 ) {
                for (j = 0; j < Aufmass.length; j++) {
                    // seitenhoehe 0 marks the first row of a position or the row after a page
                    // break, so a page is opened and headed first.
                    if (this.seitenhoehe == 0) {
                        this.pageno++;
                        // Page 1 was started before the loop, so only later pages are started
                        // here.
                        if (this.pageno > 1) {
                            pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageheight, pageno).create();
                            page = document.startPage(pageInfo);
                            canvas = page.getCanvas();
                        }
                        //erst beim ersten mal:
                        if (this.pageno == 1) {
                            // Page 1 carries the first position's heading itself.
                            this.neueposition = false;
                            try {
                                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bmalogo);
                                canvas.drawBitmap(bm, null, positionlogosei1, null);

                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                                // Letterhead trace: address lines at y 130 to 178, sheet title at
                                // 202, three bold lines at 217, 232 and 247, column headers at 271
                                // and the rule at 276, so the first row lands at 288.
                                this.seitenhoehe = 130;
                                canvas.drawText("Musterstadt, " + sdf.format(calendar.getTime()), 440, this.seitenhoehe, paint);
                                canvas.drawText("Seite " + Integer.toString(this.pageno), 440, this.seitenhoehe + this.einezeile, paint);

                                canvas.drawText(this.editvorgkopf.getRanrede(), this.linkerrand, this.seitenhoehe, paint);
                                this.seitenhoehe += this.einezeile;
                                canvas.drawText(this.editvorgkopf.getRname1(), this.linkerrand, this.seitenhoehe, paint);
                                this.seitenhoehe += this.einezeile;
                                canvas.drawText(this.editvorgkopf.getRname2(), this.linkerrand, this.seitenhoehe, paint);
                                this.seitenhoehe += this.einezeile;
                                canvas.drawText(this.editvorgkopf.getRstrasse(), this.linkerrand, this.seitenhoehe, paint);
                                this.seitenhoehe += this.einezeile;
                                canvas.drawText(this.editvorgkopf.getRplz().trim() + " " + this.editvorgkopf.getRort(), this.linkerrand, this.seitenhoehe, paint);
                                this.seitenhoehe += this.einezeile + this.einezeile;
                                canvas.drawText("Positions/Aufmassblatt " + this.editvorgkopf.getVorgang1() + "/" + this.editvorgpos.getPosnr(), this.linkerrand, this.seitenhoehe, paintfett);
                                this.seitenhoehe += this.einezeileplus;
                                canvas.drawText("Projekt: " + this.editvorgkopf.getZusatz2(), this.linkerrand, this.seitenhoehe, paintfett);
                                this.seitenhoehe += this.einezeileplus;
                                canvas.drawText("Bestellung: " + this.editvorgkopf.getZusatz3(), this.linkerrand, this.seitenhoehe, paintfett);
                                this.seitenhoehe += this.einezeileplus;
                                canvas.drawText("Position: " + this.editvorgpos.getBezeich(), this.linkerrand, this.seitenhoehe, paintfett);
                                this.seitenhoehe += (this.einezeile + this.einezeile);
                                canvas.drawText("Pos.", this.l1, this.seitenhoehe, paint);
                                canvas.drawText("Anzahl", this.l2, this.seitenhoehe, paintrechts);
                                canvas.drawText("Menge", this.l3, this.seitenhoehe, paintrechts);
                                canvas.drawText("Einheit", this.l4, this.seitenhoehe, paint);
                                canvas.drawText("Bemerkung", this.l5, this.seitenhoehe, paint);
                                this.seitenhoehe += 5;
                                canvas.drawLine(this.linkerrand, this.seitenhoehe, this.rechterrand, this.seitenhoehe, paint);
                            } catch (Exception e) {
                                // A failure here, such as a null address field reaching drawText,
                                // skips the rest of the letterhead, but the rows still follow.
                                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            //Positionskopf bei mehreren Positionen:
                            if (this.neueposition) {
                                this.neueposition = false;
                                // Heading trace: title at y 30, Position at 45, Seite at 60,
                                // column headers at 84, rule at 89. A continuation page skips the
                                // heading and puts Seite at 30.
                                this.seitenhoehe=30;
                                try {
                                    canvas.drawText("Positions/Aufmassblatt " + this.editvorgkopf.getVorgang1() + "/" + this.editvorgpos.getPosnr(), this.linkerrand, this.seitenhoehe, paintfett);
                                    this.seitenhoehe += this.einezeileplus;
                                    canvas.drawText("Position: " + this.editvorgpos.getBezeich(), this.linkerrand, this.seitenhoehe, paintfett);
                                } catch (Exception e) {
                                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                this.seitenhoehe += this.einezeileplus;
                            } else {
                                this.seitenhoehe = 30;
                            }
                            try {
                                canvas.drawText("Seite " + Integer.toString(this.pageno), 440, this.seitenhoehe, paint);
                                this.seitenhoehe += this.einezeile + this.einezeile;
                                canvas.drawText("Pos.", this.l1, this.seitenhoehe, paint);
                                canvas.drawText("Anzahl", this.l2, this.seitenhoehe, paintrechts);
                                canvas.drawText("Menge", this.l3, this.seitenhoehe, paintrechts);
                                canvas.drawText("Einheit", this.l4, this.seitenhoehe, paint);
                                canvas.drawText("Bemerkung", this.l5, this.seitenhoehe, paint);
                                this.seitenhoehe += 5;
                                canvas.drawLine(this.linkerrand, this.seitenhoehe, this.rechterrand, this.seitenhoehe, paint);
                            } catch (Exception e) {
                                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Each row sits one line below the previous row or below the header rule.
                    this.seitenhoehe += this.einezeile;

                    //Text einfügen:
                    try {
                        // Pre-increment, so the first row prints 1.
                        canvas.drawText(Integer.toString(++lfdloop), this.l1, this.seitenhoehe, paint);
                        canvas.drawText(df2.format(Aufmass[j].getAnzahl()), this.l2, this.seitenhoehe, paintrechts);
                        canvas.drawText(df2.format(Aufmass[j].getMenge()), this.l3, this.seitenhoehe, paintrechts);
                        // A second quantity is printed only when it is non-zero, right-aligned 40
                        // points further, so Menge 2 with Menge2 3 reads as 2.00 x 3.00.
                        if (Aufmass[j].getMenge2().floatValue() != 0.0F) {
                            canvas.drawText(" x " + df2.format(Aufmass[j].getMenge2()), this.l3 + 40, this.seitenhoehe, paintrechts);
                        }
                        canvas.drawText(Aufmass[j].getEinheit(), this.l4, this.seitenhoehe, paint);
                        canvas.drawText(Aufmass[j].getBemerkung(), this.l5, this.seitenhoehe, paint);
                    } catch (Exception e) {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Break rule: with seitenende 760 the page closes after a row drawn below y
                    // 736. Counting from the first row at 288, that is the 39th row, at 744.
                    // seitenfuss resets seitenhoehe to 0, so the next row starts a page.
                    if (this.seitenhoehe > this.seitenende - this.einezeile - this.einezeile) {
                        seitenfuss(canvas, paint, paintfuss, document, page);
                    }
                }
            }
        }
        // Neue Seite, wenn kein Platz mehr fuer Infotext und Unterschrift
        if (this.seitenhoehe == 0 || this.seitenhoehe > this.seitenende - 107) {
            try {
                // Skipped when the last row's footer already finished the page.
                if(page.getCanvas() != null) {
                    seitenfuss(canvas, paint, paintfuss, document, page);
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            try {
                // The site data moves to a new page with its own number and column headers; here
                // the rule sits a full line below the headers rather than 5 points.
                pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageheight, ++pageno).create();
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                this.seitenhoehe = 30;
                canvas.drawText("Seite " + Integer.toString(this.pageno), 440, this.seitenhoehe, paint);
                this.seitenhoehe += this.einezeile + this.einezeile;
                canvas.drawText("Pos.", this.l1, this.seitenhoehe, paint);
                canvas.drawText("Anzahl", this.l2, this.seitenhoehe, paintrechts);
                canvas.drawText("Menge", this.l3, this.seitenhoehe, paintrechts);
                canvas.drawText("Einheit", this.l4, this.seitenhoehe, paint);
                canvas.drawText("Bemerkung", this.l5, this.seitenhoehe, paint);
                this.seitenhoehe += this.einezeile;
                canvas.drawLine(this.linkerrand, this.seitenhoehe, this.rechterrand, this.seitenhoehe, paint);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Enough room: a 10 point gap below the last row, plus the 10 added next.
            this.seitenhoehe += 10;
        }
        //Textzeilen einfügen:
        this.seitenhoehe+=10;
        try {
            // Values are printed as returned. Four fixed lines plus one or two warranty lines make
            // the block 5 or 6 lines of 12 points.
            canvas.drawText("Bodentemperatur: " + this.editvorgkopf.getBodentemp(), this.l1, this.seitenhoehe, paint);
            this.seitenhoehe += this.einezeile;
            canvas.drawText("Bodenfeuchtigkeit: " + this.editvorgkopf.getBodenfeucht(), this.l1, this.seitenhoehe, paint);
            this.seitenhoehe += this.einezeile;
            canvas.drawText("Bodenbeschaffenheit: " + this.editvorgkopf.getBodenbesch(), this.l1, this.seitenhoehe, paint);
            this.seitenhoehe += this.einezeile;
            canvas.drawText("Verwendete Düsen: " + this.editvorgkopf.getVerwendduesen(), this.l1, this.seitenhoehe, paint);
            this.seitenhoehe += this.einezeile;
            // Without warranty the reason is added as an extra line.
            if(this.editvorgkopf.getGewaehrleist()) {
                canvas.drawText("Gewährleistung: JA", this.l1, this.seitenhoehe, paint);
                this.seitenhoehe += this.einezeile;
            }else {
                canvas.drawText("Gewährleistung: NEIN", this.l1, this.seitenhoehe, paint);
                this.seitenhoehe += this.einezeile;
                canvas.drawText("Grund: " + this.editvorgkopf.getGewaehrleistgrund(), this.l1, this.seitenhoehe, paint);
                this.seitenhoehe += this.einezeile;
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Second check, now for the signature block of 72 + 12 points plus gaps: below y 653 it
        // moves to a new page with the same header as above.
        if (this.seitenhoehe == 0 || this.seitenhoehe > this.seitenende - 107) {
            //ende noch infopanel, signaturbild und name
            try {
                if (page.getCanvas() != null) {
                    seitenfuss(canvas, paint, paintfuss, document, page);
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            try {
                pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageheight, ++pageno).create();
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                this.seitenhoehe = 30;
                canvas.drawText("Seite " + Integer.toString(this.pageno), 440, this.seitenhoehe, paint);
                this.seitenhoehe += this.einezeile + this.einezeile;
                canvas.drawText("Pos.", this.l1, this.seitenhoehe, paint);
                canvas.drawText("Anzahl", this.l2, this.seitenhoehe, paintrechts);
                canvas.drawText("Menge", this.l3, this.seitenhoehe, paintrechts);
                canvas.drawText("Einheit", this.l4, this.seitenhoehe, paint);
                canvas.drawText("Bemerkung", this.l5, this.seitenhoehe, paint);
                this.seitenhoehe += this.einezeile;
                canvas.drawLine(this.linkerrand, this.seitenhoehe, this.rechterrand, this.seitenhoehe, paint);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        this.seitenhoehe+=10;
        //Unterschrift holen und einfuegen.
        try {
            // The signature bitmap is scaled into 250 x 70 points starting at the Einheit column,
            // with a rule 2 points below it and the name one line under the rule.
            Rect positionsignatur = new Rect(this.l4, this.seitenhoehe, this.l4 + 250, this.seitenhoehe + 70);
            canvas.drawBitmap(signaturePad.getSignatureBitmap(), null, positionsignatur, null);
            canvas.drawLine(this.l4, this.seitenhoehe+72, this.l4+250, this.seitenhoehe+72, paint);
            this.seitenhoehe += (72+ this.einezeile);
            canvas.drawText(this.editvorgkopf.getNameauf(), this.l4, this.seitenhoehe, paint);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Finishes the last page; PdfDocument.writeTo throws while a started page is unfinished.
        seitenfuss(canvas, paint, paintfuss, document, page);
        // Writes to a bmapdf folder in external storage, creating it first; sendEmail rebuilds
        // this same path.
        String directory_path = Environment.getExternalStorageDirectory().getPath() + "/bmapdf/";
        File file = new File(directory_path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String targetPdf = directory_path + pdfdateiname;
        File filePath = new File(targetPdf);
        // try-with-resources closes the stream whether or not writeTo fails.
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
     * Draws the footer block at seitenende, finishes the page and sets seitenhoehe to 0; callers
     * must not draw on that canvas afterwards, and the next row or block sees 0 and starts a page.
     * With seitenende 760 the logo spans y 762 to 812, and the three text columns at x 130, 210
     * and 360 fall at y 772, 782, 802 and 812.
     */
    private void seitenfuss(Canvas canvas, Paint paint, Paint paintfuss, PdfDocument document, PdfDocument.Page page) {
        //Für jede Seite:
        try {
            Bitmap bmfuss = BitmapFactory.decodeResource(getResources(), R.drawable.fusslogo);
            Rect positionfusssei1 = new Rect(this.linkerrand, this.seitenende + this.einezeile - 10, this.linkerrand + 50, this.seitenende+ this.einezeile + 40);
            canvas.drawBitmap(bmfuss, null, positionfusssei1, null);
            canvas.drawText("MUSTERFIRMA", this.l1, this.seitenende, paint);

            canvas.drawText("A-0000 Musterstadt", 130, this.seitenende + this.einezeile, paintfuss);
            canvas.drawText("Musterstraße", 130, this.seitenende + this.einezeile + 10, paintfuss);
            canvas.drawText("FN 000000x", 130, this.seitenende + this.einezeile + 30, paintfuss);

            canvas.drawText("Tel.: +43 000/000000-0", 210, this.seitenende + this.einezeile, paintfuss);
            canvas.drawText("Fax: +43 000/000000-00", 210, this.seitenende + this.einezeile + 10, paintfuss);
            canvas.drawText("e-mail: office@firma.example", 210, this.seitenende + this.einezeile + 30, paintfuss);
            canvas.drawText("Internet: www.firma.example", 210, this.seitenende + this.einezeile + 40, paintfuss);

            canvas.drawText("UID: ATU00000000", 360, this.seitenende + this.einezeile, paintfuss);
            canvas.drawText("EORI-Nummer: ATEOS0000000000", 360, this.seitenende + this.einezeile + 10, paintfuss);
            canvas.drawText("IBAN: AT00 0000 0000 0000 0000", 360, this.seitenende + this.einezeile + 30, paintfuss);
            canvas.drawText("BIC: XXXXATXX", 360, this.seitenende + this.einezeile + 40, paintfuss);
        } catch (Exception e) {
            // A drawing error is only shown; the page is still finished below, so no page is left
            // open before writeTo.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // finish the page
        document.finishPage(page);
        //Neue Seite:
        this.seitenhoehe = 0;
    }

    /**
     * Addresses the saved customer email plus a fixed office address, attaches the PDF through the
     * app's FileProvider and opens a chooser. If the file is missing or unreadable it shows a
     * toast and closes the activity without sending. Any other exception during setup is shown,
     * and the chooser still opens with whatever was set.
     */
    private void sendEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        try {
            // This mailto SENDTO intent serves only as the selector, so the chooser offers apps
            // that handle mailto while the content travels in the SEND intent.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));

            email = new Intent(Intent.ACTION_SEND);
            // Lets the receiving app read the content URI attached below.
            email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            email.putExtra(Intent.EXTRA_EMAIL, new String[]{this.editvorgkopf.getEmailauf(), "office@firma.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, "Musterfirma-Positions-Aufmass");
            email.putExtra(Intent.EXTRA_TEXT, "Sehr geehrte Damen und Herren! Anbei als PDF unser Positions-Aufmass.");

            // Um nur Email-Apps zu öffnen
            email.setSelector(intent);

            //Das File muss auf dem Gerät existieren
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/bmapdf/" + this.pdfdateiname);
            // The authority, package name plus .provider, must match the provider's registration,
            // or getUriForFile throws and the outer catch shows the message.
            if(file.exists() && file.canRead()) {
                //*** Hier der Workaround für file:// exposed Verletzung:
                Uri uri = myFileProvider.getUriForFile(myactivity,
                        myactivity.getApplicationContext().getPackageName() + ".provider", file);
                email.putExtra(Intent.EXTRA_STREAM, uri);
            }else {
                //Attachment-File nicht da oder nicht lesbar, abbruch:
                Toast.makeText(this, "Attachment Fehler", Toast.LENGTH_SHORT).show();
                //kehre nun zurück
                finish();
                // Returns without opening the chooser, since the activity is already finishing.
                return;
            }
        } catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        try {
            // ActivityNotFoundException means no app handles the intent and is reported with its
            // own message.
            startActivity(Intent.createChooser(email, "Email wird gesendet..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Kein email-Client eingerichtet. Bitte prüfen.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


}
