/*
 * Stores, reads and deletes job positions in a local SQLite table named myVorgpos, inside the
 * database file myKOMDB. Android runs the nested helper's onCreate only when that file is first
 * created, so the adapter constructor opens the database and then runs a CREATE TABLE IF NOT
 * EXISTS check; every later method relies on the table existing. Positions are written from single
 * values or from a myVorgpos object and read back as a list of myVorgpos ordered by Lfdnr. They
 * are deleted per Vorgang1 or all at once. The two flags are stored as the integers 0 and 1.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

public class myDbAdapterVorgpos {

    /**
     * Owns the schema of the table; its context is used only to show error and upgrade messages as
     * toasts.
     */
    static class myDbHelper extends SQLiteOpenHelper {
        /**
         * Another helper that opens this file name shares the same database, and then this
         * helper's onCreate does not run for the file.
         */
        private static final String DATABASE_NAME = "myKOMDB";
        private static final String TABLE_NAME = "myVorgpos";
        /**
         * Raising this number makes Android call onUpgrade, which drops the table and loses every
         * stored position.
         */
        private static final int DATABASE_Version = 1;

        private static final String UID = "_id";
        private static final String VORGANG1 = "Vorgang1";
        private static final String LFDNR = "Lfdnr";
        private static final String POSNR = "Posnr";
        private static final String SUCHBEGR = "Suchbegr";
        private static final String BEZEICH = "Bezeich";
        private static final String MENGE = "Menge";
        private static final String EINHEIT = "Einheit";
        private static final String MITARB = "Mitarb";
        private static final String FERTIG = "Fertig";
        private static final String MANUELL = "Manuell";

        //statement um Tabelle zu löschen
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        //statement um Tabelle zu erzeugen
        private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + UID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + VORGANG1 + " VARCHAR(12) ," + LFDNR + " INTEGER DEFAULT 0,"
                + POSNR + " VARCHAR(4) ," + SUCHBEGR + " VARCHAR(25) ," + BEZEICH + " VARCHAR(80) ," + MENGE
                + " DECIMAL(13,2) ," + EINHEIT + " VARCHAR(5) ," + MITARB + " VARCHAR(25) ," + FERTIG
                + " INTEGER DEFAULT 0 ," + MANUELL + " INTEGER DEFAULT 0" + ") ;";
        /**
         * Must stay column for column identical to CREATE_TABLE, because either statement may be
         * the one that built the table on a device.
         */
        private static final String CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + UID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + VORGANG1 + " VARCHAR(12) ," + LFDNR + " INTEGER DEFAULT 0,"
                + POSNR + " VARCHAR(4) ," + SUCHBEGR + " VARCHAR(25) ," + BEZEICH + " VARCHAR(80) ," + MENGE
                + " DECIMAL(13,2) ," + EINHEIT + " VARCHAR(5) ," + MITARB + " VARCHAR(25) ," + FERTIG
                + " INTEGER DEFAULT 0 ," + MANUELL + " INTEGER DEFAULT 0" + ") ;";

        private Context context;

        public myDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_Version);
            this.context = context;
        }

        /**
         * Creates the table in a database that already exists but lacks it, for example one first
         * opened under the same name by other code.
         */
        public void Tabellepruefen(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_TABLE_IF_NOT_EXISTS);
            } catch (Exception e) {
                // The error is only shown to the user and not rethrown, so the caller carries on,
                // and later queries fail if the table is still missing.
                Toast.makeText(context, " " + e, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_TABLE);

            } catch (Exception e) {
                Toast.makeText(context, " " + e, Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Runs for any version change: the table is dropped and rebuilt empty, and its rows are
         * not migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Toast.makeText(context, "OnUpgrade", Toast.LENGTH_LONG).show();
                db.execSQL(DROP_TABLE);
                onCreate(db);

            } catch (Exception e) {
                Toast.makeText(context, " " + e, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Single helper per adapter instance; every method gets its database through it.
     */
    myDbHelper myhelper;

    /**
     * getWritableDatabase lets the helper run onCreate or onUpgrade first, and Tabellepruefen then
     * covers a file that existed before without this table.
     */
    public myDbAdapterVorgpos(Context context) {
        myhelper = new myDbHelper(context);
        SQLiteDatabase db = myhelper.getWritableDatabase();
        myhelper.Tabellepruefen(db);

    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert; fertig and manuell must not be
     * null, because compareTo is called on them.
     */
    public long insertData(String vorgang1, Integer lfdnr, String posnr, String suchbegr, String bezeich, Float menge,
            String einheit, String mitarb, Boolean fertig, Boolean manuell) {

        int f;
        int m;

        // Boolean.compareTo gives 0 for equal values and 1 for true against false, so true is
        // stored as 1 and false as 0.
        f = fertig.compareTo(false);
        m = manuell.compareTo(false);

        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.VORGANG1, vorgang1);
        contentValues.put(myDbHelper.LFDNR, lfdnr);
        contentValues.put(myDbHelper.POSNR, posnr);
        contentValues.put(myDbHelper.SUCHBEGR, suchbegr);
        contentValues.put(myDbHelper.BEZEICH, bezeich);
        contentValues.put(myDbHelper.MENGE, menge);
        contentValues.put(myDbHelper.EINHEIT, einheit);
        contentValues.put(myDbHelper.MITARB, mitarb);
        contentValues.put(myDbHelper.FERTIG, f);
        contentValues.put(myDbHelper.MANUELL, m);

        // A null column hack is passed, so the values must never be empty; here all ten columns
        // are always put.
        long id = dbb.insert(myDbHelper.TABLE_NAME, null, contentValues);
        return id;
    }

    /**
     * Rewrites every column of each row whose Vorgang1 and Lfdnr match the object, and any SQL
     * error is only shown as a short toast; the object's Lfdnr and both flags must be non-null.
     */
    public long updateDatagesamt(myVorgpos vorg, Activity activity)
    {
        int f;
        int m;

        f = vorg.getFertig().compareTo(false);
        m = vorg.getManuell().compareTo(false);

        // SQLite treats column names without regard to case, so VORGANG1 and LFDNR match the
        // columns Vorgang1 and Lfdnr.
        String where="VORGANG1=? and LFDNR=?";
        // Lfdnr is bound as text; with the column's integer affinity, "3" still matches a stored
        // 3.
        String[] whereargs = {String.valueOf(vorg.getVorgang1()), vorg.getLfdnr().toString()};

        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.VORGANG1, vorg.getVorgang1());
        contentValues.put(myDbHelper.LFDNR, vorg.getLfdnr());
        contentValues.put(myDbHelper.POSNR, vorg.getPosnr());
        contentValues.put(myDbHelper.SUCHBEGR, vorg.getSuchbegr());
        contentValues.put(myDbHelper.BEZEICH, vorg.getBezeich());
        contentValues.put(myDbHelper.MENGE, vorg.getMenge());
        contentValues.put(myDbHelper.EINHEIT, vorg.getEinheit());
        contentValues.put(myDbHelper.MITARB, vorg.getMitarb());
        contentValues.put(myDbHelper.FERTIG, f);
        contentValues.put(myDbHelper.MANUELL, m);

        try {
            // The number of updated rows is discarded, so a position with no matching row is not
            // inserted and is not reported.
            dbb.update(myDbHelper.TABLE_NAME, contentValues, where, whereargs);
        }
        catch (Exception e) {
            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
        }

        // The caller always gets 1, whether zero, one or several rows were changed.
        return 1;
    }

    /**
     * Builds one myVorgpos per stored row of the given Vorgang1, in ascending Lfdnr order.
     */
    public ArrayList<myVorgpos> getDataVorgang1(String vorgang1, Context context) {
        String[] columns = {myDbHelper.UID, myDbHelper.VORGANG1, myDbHelper.LFDNR, myDbHelper.POSNR, myDbHelper.SUCHBEGR, myDbHelper.BEZEICH, myDbHelper.MENGE, myDbHelper.EINHEIT, myDbHelper.MITARB, myDbHelper.FERTIG, myDbHelper.MANUELL};
        SQLiteDatabase db = myhelper.getWritableDatabase();
        // Nur die Zeilen holen, die Vorgang = Vorgang haben
        String whereclause =  myDbHelper.VORGANG1 + " = ?";
        String[] whereargs = {vorgang1};

        // The order-by string is the bare column name, so the sort is ascending.
        Cursor cursor = db.query(myDbHelper.TABLE_NAME, columns, whereclause, whereargs, null, null, myDbHelper.LFDNR);

        ArrayList<myVorgpos> liste = new ArrayList<>();
        String vorgang;
        int lfdnr;
        String posnr;
        String suchbegr;
        String bezeich;
        Float menge;
        String einheit;
        String mitarb;
        int fertig;
        int manuell;

        int Spaltenanzahl;
        // This is the number of requested columns, eleven here, not the number of rows.
        Spaltenanzahl = cursor.getColumnCount();
        if (Spaltenanzahl == 0) {
            liste.add(new myVorgpos("_ID", myDbHelper.VORGANG1, 0, myDbHelper.POSNR, myDbHelper.SUCHBEGR,
                    myDbHelper.BEZEICH, 0.0f, myDbHelper.EINHEIT, false));
        } else {

            // When no row matches, the loop body never runs and the list is returned empty.
            while (cursor.moveToNext()) {

                // The integer key is read as text because myVorgpos keeps its id as a String, e.g.
                // row 7 becomes "7".
                String Sid = cursor.getString(cursor.getColumnIndex(myDbHelper.UID));
                vorgang = cursor.getString(cursor.getColumnIndex(myDbHelper.VORGANG1));
                lfdnr = cursor.getInt(cursor.getColumnIndex(myDbHelper.LFDNR));
                posnr = cursor.getString(cursor.getColumnIndex(myDbHelper.POSNR));
                suchbegr = cursor.getString(cursor.getColumnIndex(myDbHelper.SUCHBEGR));
                bezeich = cursor.getString(cursor.getColumnIndex(myDbHelper.BEZEICH));
                // The DECIMAL(13,2) column comes back as a float, so a value such as 2.35 may not
                // be exactly representable.
                menge = cursor.getFloat(cursor.getColumnIndex(myDbHelper.MENGE));
                einheit = cursor.getString(cursor.getColumnIndex(myDbHelper.EINHEIT));
                mitarb = cursor.getString(cursor.getColumnIndex(myDbHelper.MITARB));
                fertig = cursor.getInt(cursor.getColumnIndex(myDbHelper.FERTIG));
                manuell = cursor.getInt(cursor.getColumnIndex(myDbHelper.MANUELL));

                Boolean bfertig;
                Boolean bmanuell;

                bfertig =false;
                bmanuell=false;

                // Only exactly 1 becomes true; the write paths above store nothing but 0 or 1.
                if (fertig == 1) {
                    bfertig=true;
                }

                if (manuell == 1) {
                    bmanuell=true;
                }

                // This constructor sets mitarb to "" and manuell to false, so the stored values
                // are applied afterwards through the setters.
                myVorgpos Vorg = new myVorgpos(Sid, vorgang, lfdnr, posnr, suchbegr, bezeich, menge, einheit, bfertig);
                Vorg.setMitarb(mitarb);
                Vorg.setManuell(bmanuell);
                liste.add(Vorg);
            }
        }
        // The cursor is closed only after the list is complete; the list holds no reference to it.
        cursor.close();
        return liste;
    }

    /**
     * Removes all positions of one Vorgang1 and returns how many rows SQLite reports as deleted.
     */
    public int delete(String vorgang) {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String whereclause = myDbHelper.VORGANG1 + " = ?";
        String[] whereargs = {vorgang};
        int count = db.delete(myDbHelper.TABLE_NAME, whereclause, whereargs);
        return count;
    }

    /**
     * With no where clause every row is removed, while the table itself remains.
     */
    public int deleteall() {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        int count = db.delete(myDbHelper.TABLE_NAME, null, null);
        return count;
    }

    /**
     * Only opens the database, which gives the helper the chance to run onCreate or onUpgrade; the
     * handle and the context are not used further.
     */
    public void Dbaktualisieren(Context context) {
        myhelper.getWritableDatabase();
    }

}
