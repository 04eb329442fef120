/*
 * Tests making the two PDF sheets: the position sheet from Aufmassedit through Emailpdf, and the
 * order sheet from the position list through Emailpdfgesamt. Each test stores the data, types the
 * recipient and draws a signature, checks the mail chooser's send intent and the recipient saved
 * on the order, then loads the PDF from bmapdf with PDFBox. Each page is checked as an image, by
 * looking for ink in rectangles given in PDF points. The page images hold two pixels per point, so
 * the helpers double every coordinate.
 */
package de.calbefen.ptwbma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue "PDF sheets with signature and their e-mail": the position sheet (job 13) and the order sheet (job 15). */
public class PdfJobsTest extends ScreenTest {

    /**
     * Stores a measurement line with top() as context, so it can only be called after start().
     */
    private void line(String vorgang1, int lfdnr, float anzahl, float menge, float menge2, String einheit, String bemerkung) {
        new myDbAdapterAufmass(top()).insertupdateDatagesamt(
                new myAufmass(vorgang1, lfdnr, anzahl, menge, menge2, einheit, bemerkung), top());
    }

    /**
     * Needs the start screen on top; it goes through order row 1 and position row 1 to
     * Aufmassedit.
     */
    private void openLines() {
        openOrders();
        openPositions(1);
        clickCell(R.id.vorgposgridv, 1, 6);
        open(Aufmassedit.class);
    }

    /**
     * The file name ends in A1_10: order A1 and posnr 10, which ScreenTest.position makes as 10 ×
     * lfdnr for lfdnr 1.
     */
    private void mailPositionSheet() {
        click(R.id.btemailpdf);
        open(Emailpdf.class);
        fillIn(R.id.etemailaufpdf, R.id.etnameaufpdf, R.id.signaturePad);
        click(R.id.btpdfmailpdf);
        assertMailChooserWith("Musterfirma_A1_10.pdf");
    }

    /** Order A1 with site data, no warranty and its reason, and positions 10 and 20. */
    private static void orderWithSiteData() {
        // The order is stored first, so updateGesamt can then change its site data and warranty on
        // that row.
        myVorgkopf order = order("A1", false);
        order.setBodentemp("14 °C");
        order.setGewaehrleist(false);
        order.setGewaehrleistgrund("Untergrund nass");
        new myDbAdapterVorgkopf(RuntimeEnvironment.getApplication()).updateGesamt(order, null);
        position("A1", 1, "Grundierung", "m²", false);
        position("A1", 2, "Randstreifen", "lfm.", false);
    }

    /** Sends the order sheet from the order's positions; making it shows no toast but its own. */
    private void mailOrderSheet() {
        openOrders();
        openPositions(1);
        click(R.id.btemailpdfgesamt);
        open(Emailpdfgesamt.class);
        fillIn(R.id.etemailaufpdfgesamt, R.id.etnameaufpdfgesamt, R.id.signaturePadgesamt);
        // Counting toasts around the click checks that creating the sheet shows exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        click(R.id.btpdfmailpdfgesamt);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("PDF wurde erstellt!", ShadowToast.getTextOfLatestToast());
        assertMailChooserWith("Musterfirma_A1.pdf");
    }

    /** Types the recipient and draws a signature stroke across the pad. */
    private void fillIn(int email, int name, int pad) {
        type(email, "bauleitung@kunde.example");
        type(name, "Eva Bauer");
        View signature = top().findViewById(pad);
        // All events share one down time; the moves follow every 20 ms and the up comes at 260 ms,
        // just after the twelfth move at 240 ms.
        long time = SystemClock.uptimeMillis();
        signature.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 30, 40, 0));
        for (int i = 1; i <= 12; i++) {
            // x steps by 40 from 70 to 510, and y alternates between 120 for odd i and 40 for even
            // i, giving a zigzag stroke.
            signature.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE,
                    30 + 40 * i, 40 + (i % 2) * 80, 0));
        }
        signature.dispatchTouchEvent(MotionEvent.obtain(time, time + 260, MotionEvent.ACTION_UP, 510, 40, 0));
        // idle() lets the pad handle the queued touch events before the send is clicked.
        idle();
    }

    /** The chooser holds an ACTION_SEND with both addresses, the subject and the PDF through the FileProvider. */
    private void assertMailChooserWith(String pdf) {
        Intent chooser = shadowOf(top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String[] to = send.getStringArrayExtra(Intent.EXTRA_EMAIL);
        assertEquals("bauleitung@kunde.example", to[0]);
        // The second address is set by the app and is checked only by its prefix.
        assertTrue(to[1].startsWith("office@"));
        assertEquals("Musterfirma-Positions-Aufmass", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://de.calbefen.ptwbma.provider/bmapdf/" + pdf, stream.toString());
        // Sending also saves the typed recipient's address and name on the order head.
        myVorgkopf order = new myDbAdapterVorgkopf(top()).getData(top(), 1).get(0);
        assertEquals("bauleitung@kunde.example", order.getEmailauf());
        assertEquals("Eva Bauer", order.getNameauf());
    }

    private static PDDocument pdf(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "bmapdf/" + name);
        // Checking that the file exists first makes a missing sheet fail here, before the loader
        // is called.
        assertTrue(file.exists());
        return Loader.loadPDF(file);
    }

    /** A page image at two pixels per point. */
    private static BufferedImage page(PDDocument pdf, int index) throws IOException {
        PDResources resources = pdf.getPage(index).getResources();
        // The page's first XObject is taken as its image, so each sheet page is expected to hold
        // the whole page as one image.
        COSName image = resources.getXObjectNames().iterator().next();
        return ((PDImageXObject) resources.getXObject(image)).getImage();
    }

    private static boolean inked(BufferedImage page, int left, int top, int right, int bottom) {
        // The rectangle is in points and is doubled to pixels, for example points 56 to 140 become
        // pixels 112 to 279.
        for (int x = 2 * left; x < 2 * right; x++) {
            for (int y = 2 * top; y < 2 * bottom; y++) {
                // The low byte of getRGB is the blue channel: a white background gives 0xFF and is
                // not counted, while any pixel with blue below 0x60 counts as ink, even a coloured
                // one such as 0xC62828 with its blue of 0x28.
                if ((page.getRGB(x, y) & 0xFF) < 0x60) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void job13PositionSheetWithLinesLogoFooterAndSignatureGoesToMail() throws Exception {
        order("A1", false);
        position("A1", 1, "Beschichtung Halle", "m²", false);
        start();
        line("A1", 1, 4f, 0f, 0f, "Stk.", "Sockel");
        line("A1", 1, 1f, 12.5f, 0f, "lfm.", "Rand");
        line("A1", 1, 2f, 3.5f, 4f, "m²", "Halle");
        openLines();
        mailPositionSheet();
        // The lines are stored after start() because line() needs a screen; the sheet holds all
        // three lines on one page.
        try (PDDocument pdf = pdf("Musterfirma_A1_10.pdf")) {
            assertEquals(1, pdf.getNumberOfPages());
            BufferedImage sheet = page(pdf, 0);
            // Checks one fixed pixel at point (440, 70), pixel (880, 140), and one at point (81,
            // 787), pixel (162, 1574), against fixed colours; the mask drops the alpha byte.
            assertEquals(0x1565C0, sheet.getRGB(2 * 440, 2 * 70) & 0xFFFFFF);
            assertEquals(0xC62828, sheet.getRGB(2 * 81, 2 * 787) & 0xFFFFFF);
            // The third line's row at 302 to 312 has ink, and the row 12 points further down has
            // none.
            assertTrue("three lines", inked(sheet, 56, 302, 140, 312));
            assertFalse("no fourth line", inked(sheet, 56, 314, 140, 324));
            assertTrue("signature", inked(sheet, 270, 322, 520, 392));
        }
    }

    @Test
    public void job13PositionWithoutLinesGivesASheetWithoutLines() throws Exception {
        order("A1", false);
        position("A1", 1, "Beschichtung Halle", "m²", false);
        start();
        openLines();
        // A line is added through the screen and then deleted, so the position ends with no lines
        // at all.
        type(R.id.etanzahlame, "2");
        click(R.id.btdazuame);
        clickCell(R.id.aufmassgrid, 1, 5);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new myDbAdapterAufmass(top()).getDataVorgang1("A1", top()).size());
        mailPositionSheet();
        try (PDDocument pdf = pdf("Musterfirma_A1_10.pdf")) {
            // The empty sheet has two pages, and the lines area on its second page shows no ink.
            assertEquals(2, pdf.getNumberOfPages());
            assertFalse("no lines", inked(page(pdf, 1), 56, 70, 140, 100));
        }
    }

    @Test
    public void job15OrderSheetWithAllPositionsAndSiteDataGoesToMail() throws Exception {
        orderWithSiteData();
        start();
        line("A1", 1, 2f, 3.5f, 4f, "m²", "Halle");
        line("A1", 2, 1f, 12.5f, 0f, "lfm.", "Rand");
        mailOrderSheet();
        try (PDDocument pdf = pdf("Musterfirma_A1.pdf")) {
            assertEquals(2, pdf.getNumberOfPages());
            assertEquals(0x1565C0, page(pdf, 0).getRGB(2 * 440, 2 * 70) & 0xFFFFFF);
            // The first position starts on page 1 at 278, and the second continues on page 2 at
            // 91.
            assertTrue("first position", inked(page(pdf, 0), 56, 278, 140, 288));
            assertTrue("second position", inked(page(pdf, 1), 56, 91, 140, 101));
            // The reason for the refused warranty follows on page 2, and the signature comes after
            // it at 203 to 273.
            assertTrue("Grund after Gewährleistung: NEIN", inked(page(pdf, 1), 56, 172, 140, 182));
            assertTrue("signature", inked(page(pdf, 1), 270, 203, 520, 273));
        }
    }

    /** Issue 8: position 10's 39th line lands at 744 and closes page 1; position 20 goes on on page 2. */
    @Test
    public void job15PositionWhoseLinesFillAPageIsFollowedByTheNextPosition() throws Exception {
        orderWithSiteData();
        start();
        // 39 lines of position 10 fill page 1 down to the 734 to 744 row.
        for (int i = 0; i < 39; i++) {
            line("A1", 1, 1f, 2f, 0f, "m²", "Halle");
        }
        line("A1", 2, 1f, 12.5f, 0f, "lfm.", "Rand");
        mailOrderSheet();
        try (PDDocument pdf = pdf("Musterfirma_A1.pdf")) {
            assertEquals(2, pdf.getNumberOfPages());
            assertTrue("39th line", inked(page(pdf, 0), 56, 734, 140, 744));
            // Position 20's line starts page 2 at 91, the same place as in the test with only two
            // lines.
            assertTrue("position 20's line", inked(page(pdf, 1), 56, 91, 140, 101));
        }
    }
}
