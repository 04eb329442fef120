package de.calbefen.ptwbma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.SqlServerStandIn;

/**
 * Clicks through the app from MainActivity as Android hands the screens on: a screen that the app
 * starts is built from the app's own intent while the one below it stops, and going back ends the
 * finished screens and returns to the one below.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Before
    public void freshServerAndStorage() throws Exception {
        SqlServerStandIn.install();
        // FileProvider keeps its roots for the process, but each test has its own external storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    protected MainActivity start() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.push(main);
        return main.get();
    }

    protected Activity top() {
        return screens.peek().get();
    }

    /** Builds the screen that the top screen started last. */
    protected <T extends Activity> T open(Class<T> screen) {
        Intent intent = shadowOf(top()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        screens.peek().pause().stop();
        // Android hands the new screen its own copy of the intent and its extras.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<T> next = Robolectric.buildActivity(screen, Intent.CREATOR.createFromParcel(parcel)).setup();
        parcel.recycle();
        screens.push(next);
        return next.get();
    }

    /** Ends the finished screens on top and returns to the one below them. */
    protected void back() {
        assertTrue("the screen did not close", top().isFinishing());
        while (top().isFinishing()) {
            screens.pop().destroy();
        }
        screens.peek().restart().resume();
        idle();
    }

    /** Builds the top screen anew, as Android does on rotation. */
    protected void recreate() {
        screens.peek().recreate();
        idle();
    }

    protected void pressBack() {
        top().onBackPressed();
        back();
    }

    protected void click(int id) {
        assertTrue(top().findViewById(id).performClick());
        idle();
    }

    protected void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** Rows shown by a grid, without its header. */
    protected int rows(int grid) {
        return ((ViewGroup) top().findViewById(grid)).getChildCount() - 1;
    }

    /** Row 0 is the header. */
    protected TextView cell(int grid, int row, int column) {
        return (TextView) ((ViewGroup) ((ViewGroup) top().findViewById(grid)).getChildAt(row)).getChildAt(column);
    }

    protected void clickCell(int grid, int row, int column) {
        assertTrue(cell(grid, row, column).performClick());
        idle();
    }

    protected void openOrders() {
        click(R.id.btauftag);
        open(Vorgkopfgrid.class);
    }

    /** The positions of the order list's row, through its "..." cell. */
    protected void openPositions(int row) {
        clickCell(R.id.vorgkopfgridv, row, 7);
        open(Vorgposgrid.class);
    }

    /** Answers the dialog on screen with DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
    protected void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** An order head, stored as the fetch stores it. */
    protected static myVorgkopf order(String vorgang1, boolean fertig) {
        myVorgkopf order = new myVorgkopf(vorgang1, "Firma", "Kunde " + vorgang1, "Bau GmbH", "1010", "Wien",
                "Ring 1", fertig);
        order.setAnsprechp("Frau Ober");
        order.setTelefon("01 2345");
        order.setZusatz2("Projekt " + vorgang1);
        order.setZusatz3("Bestellung " + vorgang1);
        assertTrue(new myDbAdapterVorgkopf(RuntimeEnvironment.getApplication()).insertGesamt(order, null) > 0);
        return order;
    }

    /** A position, stored as the fetch stores it. */
    protected static void position(String vorgang1, int lfdnr, String bezeich, String einheit, boolean fertig) {
        assertTrue(new myDbAdapterVorgpos(RuntimeEnvironment.getApplication()).insertData(vorgang1, lfdnr,
                String.valueOf(10 * lfdnr), "SB" + lfdnr, bezeich, 12.5f, einheit, "", fertig, false) > 0);
    }

    /** A myVorgkopf table of an older version of the app, with order ALT1 in it. */
    protected static void olderOrderTable() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("myKOMDB"), null);
        old.execSQL("CREATE TABLE myVorgkopf (_id INTEGER PRIMARY KEY AUTOINCREMENT, Vorgang1 VARCHAR(12), Ranrede VARCHAR(50),"
                + " Rname1 VARCHAR(50), Rname2 VARCHAR(50), Rplz VARCHAR(5), Rort VARCHAR(75), Rstrasse VARCHAR(35),"
                + " Ansprechp VARCHAR(50), Telefon VARCHAR(50), Handy VARCHAR(50), Email VARCHAR(50), Emailauf VARCHAR(50),"
                + " Nameauf VARCHAR(50), Zusatz1 VARCHAR(50), Zusatz2 VARCHAR(50), Zusatz3 VARCHAR(50), Zusatz4 VARCHAR(50),"
                + " Zusatz5 VARCHAR(50), Gesendet TEXT, Fertig INTEGER DEFAULT 0, Bodentemp VARCHAR(10))");
        old.execSQL("INSERT INTO myVorgkopf (Vorgang1, Rname1, Fertig) VALUES ('ALT1', 'Altkunde', 0)");
        old.setVersion(1);
        old.close();
    }

    protected static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
