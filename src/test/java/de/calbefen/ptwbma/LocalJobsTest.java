/*
 * Tests that the app's local jobs work, driven through ScreenTest's screen stack: settings,
 * deleting and upgrading the local database, the order and position lists with their finished
 * switch, the order head, the Foto screen with its photos, new positions and measurement lines.
 * Each test stores orders and positions with ScreenTest.order and position, starts MainActivity
 * and clicks through the screens. It then checks the views on top and also the rows read back
 * through the app's own adapters. The photo tests act as the camera through takePhoto, which
 * writes the file the app asked for and hands back RESULT_OK.
 */
package de.calbefen.ptwbma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Issue "The app's local jobs work from the start screen": jobs 1-5 and 7-12. */
public class LocalJobsTest extends ScreenTest {

    /**
     * Reads the order heads through the app's adapter with the application context, so a check
     * sees what the screens wrote, whichever screen is on top; the tests here always pass filter
     * 1.
     */
    private static ArrayList<myVorgkopf> orders(int filter) {
        return new myDbAdapterVorgkopf(RuntimeEnvironment.getApplication()).getData(RuntimeEnvironment.getApplication(), filter);
    }

    /**
     * Positions of one order, selected by its Vorgang1; rows stored for other orders are not
     * returned.
     */
    private static ArrayList<myVorgpos> positions(String vorgang1) {
        return new myDbAdapterVorgpos(RuntimeEnvironment.getApplication()).getDataVorgang1(vorgang1, RuntimeEnvironment.getApplication());
    }

    /**
     * Measurement lines are fetched per order by Vorgang1, not per position.
     */
    private static ArrayList<myAufmass> lines(String vorgang1) {
        return new myDbAdapterAufmass(RuntimeEnvironment.getApplication()).getDataVorgang1(vorgang1, RuntimeEnvironment.getApplication());
    }

    /**
     * Photos live under bmafotos in external storage; the tests expect names such as A1_1.jpg,
     * made of the order and the photo counter.
     */
    private static File photo(String name) {
        return new File(Environment.getExternalStorageDirectory(), "bmafotos/" + name);
    }

    /** Plays the camera: writes a JPEG of that width to the file of EXTRA_OUTPUT and returns RESULT_OK. */
    private void takePhoto(int width) throws Exception {
        // The camera request must be the last activity the top screen started for a result, and it
        // must be an image-capture intent.
        ShadowActivity.IntentForResult camera = shadowOf(top()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app names the target file through its FileProvider authority; the Uri's last segment
        // is the file name, which photo() maps into bmafotos.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("de.calbefen.ptwbma.provider", output.getAuthority());
        // Only the width varies, height stays 30, so later checks can tell photos apart by the
        // shown drawable's width, for example 40 for the first and 60 for the second.
        Bitmap picture = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo(output.getLastPathSegment()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the app has to load the picture from the Uri it chose
        // itself; idle() lets the result handling run before the checks.
        shadowOf(top()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * Gives the width of the drawable in the ImageView, which the tests compare with the width
     * passed to takePhoto to learn which photo is shown.
     */
    private int shownPhotoWidth(int view) {
        Drawable drawable = ((ImageView) top().findViewById(view)).getDrawable();
        assertNotNull("no photo shown", drawable);
        return drawable.getIntrinsicWidth();
    }

    /**
     * Needs the order list on top: column 6 of row 1 opens the head of the first order, and its
     * btgewaehrvke button opens Foto for that order.
     */
    private void openFoto() {
        clickCell(R.id.vorgkopfgridv, 1, 6);
        open(Vorgkopfedit.class);
        click(R.id.btgewaehrvke);
        open(Foto.class);
    }

    @Test
    public void job1StartScreenLoadsSettingsAsksPermissionsAndEnds() {
        // The preferences are written before the first start, so MainActivity reads the tablet
        // name and the maximum height while it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE_FILE_KEY", 0).edit()
                .putString("KEY_TABLETT", "T7").putString("KEY_MAXHEIGHT", "80").commit();
        // Three orders give the list rows, and the check below expects its scroll view to be
        // exactly the 80 stored as KEY_MAXHEIGHT.
        order("A1", false);
        order("A2", false);
        order("A3", false);
        MainActivity main = start();
        // The first start asks for storage and camera together, in that order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // With the camera granted, a second MainActivity is pushed; its request still begins with
        // storage, and only that first entry is checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(start()).getLastRequestedPermission().requestedPermissions[0]);

        openOrders();
        assertEquals(80, top().findViewById(R.id.scrollviewmx).getHeight());
        click(R.id.btzurückvkg);
        // back() requires the order list to have finished on btzurückvkg, and it returns to the
        // second MainActivity on the stack.
        back();
        click(R.id.bteinstellungen);
        open(Einstellungen.class);
        assertEquals("T7", text(R.id.ettablet));
        // Einstellungen finishes on the system back press as well, not only through its buttons.
        pressBack();
        // btprogende finishes the start screen itself.
        click(R.id.btprogende);
        assertTrue(top().isFinishing());
    }

    @Test
    public void job2SettingsAreSavedAndLoadedOnTheNextStart() {
        start();
        click(R.id.bteinstellungen);
        open(Einstellungen.class);
        type(R.id.etsqlserver, "srv01");
        type(R.id.etinstancename, "BMASQL");
        type(R.id.etdatabasename, "BMA");
        type(R.id.etuser, "anna");
        type(R.id.etpassword, "geheim");
        type(R.id.ettablet, "T2");
        type(R.id.etmaxheigt, "450");
        // Saving shows the toast and also finishes Einstellungen, which back() then requires.
        click(R.id.bteinsspeichern);
        assertEquals("Einstellungen wurden gespeichert", ShadowToast.getTextOfLatestToast());
        back();

        // A new MainActivity and a fresh Einstellungen read every value back from storage, so
        // nothing is carried over in memory.
        start();
        click(R.id.bteinstellungen);
        open(Einstellungen.class);
        assertEquals("srv01", text(R.id.etsqlserver));
        assertEquals("BMASQL", text(R.id.etinstancename));
        assertEquals("BMA", text(R.id.etdatabasename));
        assertEquals("anna", text(R.id.etuser));
        assertEquals("geheim", text(R.id.etpassword));
        assertEquals("T2", text(R.id.ettablet));
        assertEquals("450", text(R.id.etmaxheigt));
    }

    @Test
    public void job3DeleteAllDataAsksAndOnlyJaEmptiesTheTables() {
        start();
        // An order can be stored after start, because the adapter uses the application context and
        // does not depend on a screen.
        order("A1", false);
        position("A1", 1, "Boden", "m²", false);
        // One line in each of the three tables, so the deletion can be checked for orders,
        // positions and lines alike.
        new myDbAdapterAufmass(top()).insertupdateDatagesamt(new myAufmass("A1", 1, 2f, 3f, 4f, "m²", "Halle"), top());
        click(R.id.bteinstellungen);
        open(Einstellungen.class);

        click(R.id.btdbloeschen);
        assertEquals("Wirklich alle Daten löschen?", dialogMessage());
        // The negative answer must leave the data untouched: the one order is still there.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, orders(1).size());
        click(R.id.btdbloeschen);
        // Only the positive answer empties all three tables and shows the success toast.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Löschung erfolgreich!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders(1).size());
        assertEquals(0, positions("A1").size());
        assertEquals(0, lines("A1").size());
    }

    @Test
    public void job4UpdateDatabaseAddsTheMissingNewerColumnsAndKeepsTheRows() {
        // Writes a database file of version 1 without the newer columns, holding order ALT1,
        // before the app opens its database for the first time.
        olderOrderTable();
        start();
        click(R.id.bteinstellungen);
        open(Einstellungen.class);
        // The update adds the missing columns; the row written by the older version must survive.
        click(R.id.btdbaktualisieren);
        assertEquals("Aktualisierung erfolgreich!", ShadowToast.getTextOfLatestToast());

        // The kept row reads the newer columns as defaults: an empty string, false and 0.
        myVorgkopf kept = orders(1).get(0);
        assertEquals("Altkunde", kept.getRname1());
        assertEquals("", kept.getBodentemp());
        assertFalse(kept.getGewaehrleist());
        assertEquals(0, kept.getFotonr());
        // The added columns must take writes too; updateGesamt reports one changed row, and the
        // photo counter reads back as 2.
        kept.setBodentemp("12 °C");
        kept.setFotonr(2);
        assertEquals(1, new myDbAdapterVorgkopf(top()).updateGesamt(kept, top()));
        assertEquals(2, orders(1).get(0).getFotonr());
    }

    @Test
    public void job5OrderListShowsOpenOrdersAndWithTheSwitchFinishedOnes() {
        order("A1", false);
        order("A2", true);
        start();
        openOrders();
        // Only the open order A1 is listed; the finished A2 is hidden while the switch is off.
        assertEquals(1, rows(R.id.vorgkopfgridv));
        assertEquals("A1", cell(R.id.vorgkopfgridv, 1, 0).getText().toString());

        ((Switch) top().findViewById(R.id.swauchfertig)).setChecked(true);
        click(R.id.btaktualisierenvkg);
        assertEquals(2, rows(R.id.vorgkopfgridv));
        assertEquals("A2", cell(R.id.vorgkopfgridv, 2, 0).getText().toString());
        // Column 7 holds the "..." cell that openPositions clicks to open an order's positions.
        assertEquals("...", cell(R.id.vorgkopfgridv, 2, 7).getText().toString());
        openPositions(2);
        // Vorgposgrid gets the order as the serializable extra "vorgkopf", here the A2 of row 2.
        assertEquals("A2", ((myVorgkopf) top().getIntent().getSerializableExtra("vorgkopf")).getVorgang1());
        click(R.id.btzurückvpg);
        back();
        // Column 6 opens the head of the row's order, here A1 in row 1.
        clickCell(R.id.vorgkopfgridv, 1, 6);
        open(Vorgkopfedit.class);
        assertEquals("A1", text(R.id.tvvorgang1vke));
    }

    @Test
    public void job7OrderHeadShowsAndOpensFotoForThatOrder() {
        order("A1", false);
        order("A2", false);
        start();
        openOrders();
        // Row 2 must open A2, not the first order; the fields below come from the fixture in
        // ScreenTest.order.
        clickCell(R.id.vorgkopfgridv, 2, 6);
        open(Vorgkopfedit.class);
        assertEquals("A2", text(R.id.tvvorgang1vke));
        assertEquals("Kunde A2", text(R.id.tvrname1vke));
        assertEquals("1010", text(R.id.tvrplzvke));
        assertEquals("Wien", text(R.id.tvrortvke));
        assertEquals("Ring 1", text(R.id.tvrstrassevke));
        assertEquals("Frau Ober", text(R.id.tvansprechpvke));
        assertEquals("01 2345", text(R.id.tvtelefonvke));
        assertEquals("Projekt A2", text(R.id.tvzusatz2vke));

        // Foto receives the same order as the head screen that opened it.
        click(R.id.btgewaehrvke);
        open(Foto.class);
        assertEquals("A2", ((myVorgkopf) top().getIntent().getSerializableExtra("vorgkopf")).getVorgang1());
        click(R.id.btzurueckfoto);
        // Back lands on the order list, not on the head screen, because back() pops every
        // finishing screen and the head screen had finished on opening Foto.
        back();
        assertTrue(top() instanceof Vorgkopfgrid);
    }

    @Test
    public void job8FotoSavesSiteDataPresetsAndWarranty() {
        order("A1", false);
        start();
        openOrders();
        openFoto();
        type(R.id.etbodentempfoto, "14 °C");
        type(R.id.etbodenfeuchtfoto, "3 %");
        // btmittelfoto fills the floor description with the preset "mittel", as the check after
        // reopening shows.
        click(R.id.btmittelfoto);
        type(R.id.etverwduesenfoto, "Düse 4");
        // btgrund2foto fills the warranty reason with the preset "Untergrund nass".
        click(R.id.btgrund2foto);
        click(R.id.btgewaehrnein);
        // Saving writes all the fields to the order and finishes Foto, which back() requires.
        click(R.id.btspeichernfoto2);
        assertEquals("Speichern erfolgreich", ShadowToast.getTextOfLatestToast());
        back();

        // Opening Foto again reads the saved fields back from the order in the database.
        openFoto();
        assertEquals("14 °C", text(R.id.etbodentempfoto));
        assertEquals("3 %", text(R.id.etbodenfeuchtfoto));
        assertEquals("mittel", text(R.id.etbodenbeschfoto));
        assertEquals("Düse 4", text(R.id.etverwduesenfoto));
        assertEquals("Untergrund nass", text(R.id.etgrundfoto));
        assertFalse(orders(1).get(0).getGewaehrleist());
        // Switching to warranty yes and saving again stores true; only the database is checked
        // here.
        click(R.id.btgewaehrja);
        click(R.id.btspeichernfoto2);
        assertTrue(orders(1).get(0).getGewaehrleist());
    }

    @Test
    public void job8And9FotoTakesBrowsesAndEnlargesPhotos() throws Exception {
        order("A1", false);
        start();
        openOrders();
        openFoto();
        // The counter goes up in the database as soon as a new photo is asked for, before the
        // camera answers.
        click(R.id.btneuesfoto);
        assertEquals(1, orders(1).get(0).getFotonr());
        takePhoto(40);
        // The file name is made of the order and the new counter: A1 and 1 give A1_1.jpg.
        assertTrue(photo("A1_1.jpg").exists());
        assertEquals(40, shownPhotoWidth(R.id.ivfotoanzeige));
        // After Foto is rebuilt, the second photo still gets A1_2 and counter 2, so the counter is
        // taken from the order and is not lost with the screen.
        recreate();
        click(R.id.btneuesfoto);
        takePhoto(60);
        assertTrue(photo("A1_2.jpg").exists());
        assertEquals(2, orders(1).get(0).getFotonr());

        // Left goes back to the first photo (width 40) and right shows the second (width 60).
        click(R.id.btlinksfoto);
        assertEquals(40, shownPhotoWidth(R.id.ivfotoanzeige));
        click(R.id.btrechtsfoto);
        assertEquals(60, shownPhotoWidth(R.id.ivfotoanzeige));
        // Right on the last photo keeps that photo and only shows a toast.
        click(R.id.btrechtsfoto);
        assertEquals("Letztes Foto erreicht!", ShadowToast.getTextOfLatestToast());

        // A click on the shown photo opens Fotomax with that photo's file as the "image" extra,
        // here A1_2.jpg.
        top().findViewById(R.id.ivfotoanzeige).performClick();
        Fotomax fotomax = open(Fotomax.class);
        assertEquals(photo("A1_2.jpg"), fotomax.getIntent().getSerializableExtra("image"));
        assertEquals(60, shownPhotoWidth(R.id.ivfotomaxanzeige));
        click(R.id.btzurueckfotomax);
        back();
        assertTrue(top() instanceof Foto);
    }

    @Test
    public void fotoWithoutPhotosOnlyTellsTheFirstIsReached() {
        order("A1", false);
        start();
        openOrders();
        openFoto();
        // With counter 0, left only shows the toast: the view keeps a ColorDrawable and not a
        // photo, and the counter stays 0.
        click(R.id.btlinksfoto);
        assertEquals("Erstes Foto erreicht!", ShadowToast.getTextOfLatestToast());
        assertTrue(((ImageView) top().findViewById(R.id.ivfotoanzeige)).getDrawable() instanceof ColorDrawable);
        assertEquals(0, orders(1).get(0).getFotonr());
    }

    @Test
    public void job10PositionListShowsOpenPositionsAndWithTheSwitchFinishedOnes() {
        order("A1", false);
        position("A1", 1, "Grundierung", "m²", false);
        position("A1", 2, "Randstreifen", "lfm.", true);
        position("A1", 3, "Sockel", "Stk.", false);
        // A position of order B9 checks that only A1's positions are listed.
        position("B9", 1, "Fremd", "m²", false);
        start();
        openOrders();
        openPositions(1);
        // The finished position 2 is hidden, so Sockel moves up to row 2.
        assertEquals(2, rows(R.id.vorgposgridv));
        assertEquals("Grundierung", cell(R.id.vorgposgridv, 1, 2).getText().toString());
        assertEquals("Sockel", cell(R.id.vorgposgridv, 2, 2).getText().toString());

        ((Switch) top().findViewById(R.id.swauchfertigvpg)).setChecked(true);
        click(R.id.btalleanzeigenvpg);
        assertEquals(3, rows(R.id.vorgposgridv));
        assertEquals("Randstreifen", cell(R.id.vorgposgridv, 2, 2).getText().toString());
        // A finished position shows an X in column 5.
        assertEquals("X", cell(R.id.vorgposgridv, 2, 5).getText().toString());
    }

    @Test
    public void job11NewPositionIsSavedWithTheNextLfdnr() {
        order("A1", false);
        position("A1", 1, "Grundierung", "m²", false);
        position("A1", 4, "Sockel", "Stk.", false);
        start();
        openOrders();
        openPositions(1);
        click(R.id.btneuepositionvpg);
        open(Vorgposedit.class);
        // The next lfdnr is the highest one plus 1, not the count plus 1: from 1 and 4 it gives 5,
        // where a count would give 3.
        assertEquals("5", text(R.id.tvlfdnrvpe));
        type(R.id.etposnrvpe, "90");
        type(R.id.etsuchbegrvpe, "ZUS");
        type(R.id.etbezeichvpe, "Zusatzfläche");
        // A quantity that is not a number makes the save show the exception text as a toast; the
        // screen stays open and no position is stored.
        type(R.id.etmengevpe, "zwölf");
        ((Spinner) top().findViewById(R.id.speinheitvpe)).setSelection(1);
        click(R.id.btspeichernvpe);
        assertTrue(ShadowToast.showedToast("java.lang.NumberFormatException: For input string: \"zwölf\""));
        assertFalse(top().isFinishing());
        assertEquals(2, positions("A1").size());
        // With a valid quantity the save finishes the screen, and the returning list already shows
        // the new row as row 3.
        type(R.id.etmengevpe, "12");
        click(R.id.btspeichernvpe);
        back();

        assertEquals(3, rows(R.id.vorgposgridv));
        assertEquals("Zusatzfläche", cell(R.id.vorgposgridv, 3, 2).getText().toString());
        myVorgpos saved = positions("A1").get(2);
        assertEquals(Integer.valueOf(5), saved.getLfdnr());
        assertEquals("90", saved.getPosnr());
        assertEquals("lfm.", saved.getEinheit());
        assertEquals(12f, saved.getMenge(), 0f);
        // A position added by hand is stored as manuell.
        assertTrue(saved.getManuell());
    }

    @Test
    public void job12MeasurementLinesEmployeeDeleteAndDone() {
        order("A1", false);
        position("A1", 1, "Grundierung", "m²", false);
        start();
        openOrders();
        openPositions(1);
        // Column 6 of a position row opens Aufmassedit for that position.
        clickCell(R.id.vorgposgridv, 1, 6);
        open(Aufmassedit.class);
        // The views are held across the steps, so their visibility can be read after each change
        // of unit.
        Spinner unit = top().findViewById(R.id.speinheitame);
        View menge = top().findViewById(R.id.etmengeame);
        View menge2 = top().findViewById(R.id.etmenge2ame);

        type(R.id.etmitarbame, "Huber");
        // A non-numeric count adds no line.
        type(R.id.etanzahlame, "zwei");
        click(R.id.btdazuame);
        assertEquals(0, lines("A1").size());
        type(R.id.etanzahlame, "2");
        // An m² line takes count 2 and both quantities, 3.5 and 4.
        type(R.id.etmengeame, "3.5");
        type(R.id.etmenge2ame, "4");
        type(R.id.etbemerkungame, "Halle");
        click(R.id.btdazuame);
        // Adding a line also writes the typed employee to the position.
        assertEquals("Huber", positions("A1").get(0).getMitarb());
        // Index 1 is lfm. and hides the second quantity; idle() lets the spinner's selection
        // listener run first.
        unit.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, menge.getVisibility());
        assertEquals(View.INVISIBLE, menge2.getVisibility());
        type(R.id.etmengeame, "7");
        click(R.id.btdazuame);
        // Index 2 is Stk. and hides both quantities, so only the count is typed.
        unit.setSelection(2);
        idle();
        assertEquals(View.INVISIBLE, menge.getVisibility());
        assertEquals(View.INVISIBLE, menge2.getVisibility());
        type(R.id.etanzahlame, "5");
        click(R.id.btdazuame);
        // Back on m², both quantity fields show again.
        unit.setSelection(0);
        idle();
        assertEquals(View.VISIBLE, menge.getVisibility());
        assertEquals(View.VISIBLE, menge2.getVisibility());

        // The three lines are listed in the order they were added, each with its own unit in
        // column 3.
        assertEquals(3, rows(R.id.aufmassgrid));
        assertEquals("m²", cell(R.id.aufmassgrid, 1, 3).getText().toString());
        assertEquals("lfm.", cell(R.id.aufmassgrid, 2, 3).getText().toString());
        assertEquals("Stk.", cell(R.id.aufmassgrid, 3, 3).getText().toString());
        assertEquals(3, lines("A1").size());

        // Column 5 deletes a line only after a confirming dialog; the negative answer keeps all
        // three.
        clickCell(R.id.aufmassgrid, 2, 5);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, rows(R.id.aufmassgrid));
        clickCell(R.id.aufmassgrid, 2, 5);
        // The positive answer deletes the lfm. line of row 2, and Stk. moves up in its place.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows(R.id.aufmassgrid));
        assertEquals("Stk.", cell(R.id.aufmassgrid, 2, 3).getText().toString());
        assertEquals(2, lines("A1").size());

        // btfertigame marks the position as finished and closes the screen.
        click(R.id.btfertigame);
        back();
        assertTrue(positions("A1").get(0).getFertig());
        // On the return to the position list the latest toast is this one; with the switch on, the
        // finished position shows its X.
        assertEquals("Auftrag bereits fertig!", ShadowToast.getTextOfLatestToast());
        ((Switch) top().findViewById(R.id.swauchfertigvpg)).setChecked(true);
        click(R.id.btalleanzeigenvpg);
        assertEquals("X", cell(R.id.vorgposgridv, 1, 5).getText().toString());
    }
}
