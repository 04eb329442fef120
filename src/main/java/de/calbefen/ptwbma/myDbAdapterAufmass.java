/*
 * Stores measurement rows in the SQLite table myAufmass of database myKOMDB and reads, writes and
 * deletes them as myAufmass objects. The nested helper creates the table and drops and rebuilds it
 * on a version upgrade. It reports SQL errors as Toasts instead of throwing them. The adapter
 * opens a writable database in its constructor, so the table exists before any other method runs.
 * Rows are grouped by Vorgang1 and numbered by Lfdnr, while _id is the unique key used for update
 * and single-row delete.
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

public class myDbAdapterAufmass {
   /**
    * Owns the schema. Its context is kept only to show error Toasts, so SQL failures during create
    * or upgrade never reach the caller as exceptions.
    */
   static class myDbHelper extends SQLiteOpenHelper{
      private static final String DATABASE_NAME = "myKOMDB";    // Database Name
      private static final String TABLE_NAME = "myAufmass";   // Table Name
      private static final int DATABASE_Version = 1;    // Database Version
      private static final String UID="_id";     // Column 1
      private static final String VORGANG1 ="Vorgang1";    // Column 2
      private static final String LFDNR="Lfdnr";     // Column 3
      private static final String ANZAHL = "Anzahl";    // Column 4
      private static final String MENGE="Menge";     // Column 5
      private static final String MENGE2="Menge2";     // Column 6
      private static final String EINHEIT ="Einheit";    // Column 7
      private static final String BEMERKUNG ="Bemerkung";    // Column 8
      /**
       * SQLite gives DECIMAL(13,2) numeric affinity and does not enforce VARCHAR lengths, so
       * neither the two decimal places nor the text limits are checked on insert.
       */
      private static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("+ UID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+VORGANG1+" VARCHAR(12) ,"+LFDNR+" INTEGER DEFAULT 0,"+ANZAHL+" DECIMAL(13,2) ,"+MENGE+" DECIMAL(13,2) ,"+MENGE2+" DECIMAL(13,2) ,"+EINHEIT+" VARCHAR(5) ,"+BEMERKUNG+" VARCHAR(50)) ;";
      private static final String CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+ UID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+VORGANG1+" VARCHAR(12) ,"+LFDNR+" INTEGER DEFAULT 0,"+ANZAHL+" DECIMAL(13,2) ,"+MENGE+" DECIMAL(13,2) ,"+MENGE2+" DECIMAL(13,2) ,"+EINHEIT+" VARCHAR(5) ,"+BEMERKUNG+" VARCHAR(50)) ;";
      private static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;
      private Context context;

      public myDbHelper(Context context) {
         super(context, DATABASE_NAME, null, DATABASE_Version);
         this.context=context;
      }
      /**
       * The framework calls onCreate only when the database file is first created. This check adds
       * the table when the file already exists without it, and does nothing when the table is
       * there.
       */
      public void  Tabellepruefen(SQLiteDatabase db){
         try{
            db.execSQL(CREATE_TABLE_IF_NOT_EXISTS);
         }catch (Exception e){
            Toast.makeText(context," "+ e, Toast.LENGTH_LONG).show();
         }
      }
      /**
       * Uses the plain CREATE TABLE, so it throws if the table already exists; that error ends as
       * a Toast.
       */
      public void onCreate(SQLiteDatabase db) {

         try {
            db.execSQL(CREATE_TABLE);
         } catch (Exception e) {
            Toast.makeText(context, " " + e, Toast.LENGTH_LONG).show();
         }
      }
      /**
       * Runs only when DATABASE_Version is raised above the stored version. Dropping the table
       * discards every stored row before onCreate builds it empty again.
       */
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

         try {
            Toast.makeText(context, "OnUpgrade", Toast.LENGTH_LONG).show();
            db.execSQL(DROP_TABLE);
            onCreate(db);
         }catch (Exception e) {
            Toast.makeText(context," "+e, Toast.LENGTH_LONG).show();
         }
      }

   }
   /**
    * Shared by every method; each one asks it for the database again rather than keeping a handle.
    */
   myDbHelper myhelper;
   /**
    * Opening the writable database here triggers onCreate or onUpgrade if needed, and only then
    * can the table check run against a usable schema.
    */
   public myDbAdapterAufmass(Context context)
   {
      myhelper = new myDbHelper(context);
      SQLiteDatabase db = myhelper.getWritableDatabase();
      myhelper.Tabellepruefen(db);   }
   /**
    * Returns 1 when a row was inserted or updated and 0 when insert reported -1 or an exception
    * was caught. The caller's activity shows the outcome as a Toast.
    */
   public long insertupdateDatagesamt(myAufmass aufmass, Activity activity)
   {


      // An _id of 0 marks a new row. A null _id fails at id.toString() or at the comparison
      // below.
      Integer id = aufmass.get_Id();
      aufmass.getLfdnr().toString();

      // For id 5 this gives "_id=5". It serves as the update where clause and as the text in the
      // Toasts.
      String zeile=myDbHelper.UID+"="+id.toString();
      SQLiteDatabase db = myhelper.getWritableDatabase();
      // _id is never put into the values, so every insert gets an autoincremented id and an update
      // never changes a row's key.
      ContentValues contentValues = new ContentValues();
      contentValues.put(myDbHelper.VORGANG1, aufmass.getVorgang1());
      contentValues.put(myDbHelper.LFDNR, aufmass.getLfdnr());
      contentValues.put(myDbHelper.ANZAHL, aufmass.getAnzahl());
      contentValues.put(myDbHelper.MENGE, aufmass.getMenge());
      contentValues.put(myDbHelper.MENGE2, aufmass.getMenge2());
      contentValues.put(myDbHelper.EINHEIT, aufmass.getEinheit());
      contentValues.put(myDbHelper.BEMERKUNG, aufmass.getBemerkung());
      int anzahl=0;
      if(id==0){
         try {
            // insert returns -1 on a failed insert instead of throwing, so that case is mapped to
            // the 0 result here.
            if (db.insert(myDbHelper.TABLE_NAME, null, contentValues) == -1) return 0;
            Toast.makeText(activity,  "Zeile neu angelegt ("+zeile+")", Toast.LENGTH_SHORT).show();
         }catch (Exception e){
            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
            return 0;}
      }else {
         try {
            // insert the row if no existing row was updated
            anzahl = db.update(myDbHelper.TABLE_NAME, contentValues, zeile, null);
            // The id did not match any row, so the data is inserted as a new row with a newly
            // assigned _id, not the given id.
            if (anzahl == 0) {
               if (db.insert(myDbHelper.TABLE_NAME, null, contentValues) == -1) return 0;
               Toast.makeText(activity, "Zeile neu angelegt (" + zeile + ")", Toast.LENGTH_SHORT).show();
            }else  Toast.makeText(activity,  "Zeile Update ("+zeile+")", Toast.LENGTH_SHORT).show();
         }
         catch (Exception e){
            // The inner try keeps a failing Toast from escaping, so the method still returns 0.
            try {
               Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
            }catch (Exception f){  Toast.makeText(activity, f.toString(), Toast.LENGTH_SHORT).show();}
            return 0;
         }
      }
      return 1;
   }
   /**
    * Returns every row whose Vorgang1 equals the argument, in the order the query delivers them.
    * With no match the list is empty.
    */
   public ArrayList<myAufmass> getDataVorgang1(String vorgang1, Context context)
   {


      SQLiteDatabase db = myhelper.getWritableDatabase();
      ArrayList<myAufmass> liste = new  ArrayList<myAufmass>();
      String [] columns = {myDbHelper.UID,myDbHelper.VORGANG1,myDbHelper.LFDNR,myDbHelper.ANZAHL,myDbHelper.MENGE,myDbHelper.MENGE2,myDbHelper.EINHEIT ,myDbHelper.BEMERKUNG};//Spalten aus der Tabelle
      String[] selectionArgs = { vorgang1 };
      String   selection =  myDbHelper.VORGANG1 + " = ?";
      // The value is passed as a bound argument, so quotes in vorgang1 cannot change the
      // statement.
      Cursor cursor = db.query(myDbHelper.TABLE_NAME,columns,selection,selectionArgs,null,null,null);
      // A result without columns yields a one-element list of placeholder values: id 0, zero
      // amounts, and the column names as text. A query with columns but no rows skips this and
      // returns an empty list.
      if(cursor.getColumnCount()==0){
         int id= 0;
         String vorgang="Vorgang1",einheit="Einheit",bemerkung="Bemerkung";
         Float anzahl=0.f,menge=0.f,menge2=0.f;
         int lfdnr=0;
         liste.add(new myAufmass(id,vorgang,lfdnr,anzahl,menge,menge2,einheit,bemerkung));
         cursor.close();
         return  liste;
      }
      while (cursor.moveToNext())
      {
         int id= cursor.getInt(cursor.getColumnIndex(myDbHelper.UID));
         String vorgang=cursor.getString(cursor.getColumnIndex(myDbHelper.VORGANG1));
         int lfdnr=cursor.getInt(cursor.getColumnIndex(myDbHelper.LFDNR));
         // Reads the numeric columns as float, so stored values arrive with float precision.
         Float anzahl=cursor.getFloat(cursor.getColumnIndex(myDbHelper.ANZAHL));
         Float menge=cursor.getFloat(cursor.getColumnIndex(myDbHelper.MENGE));
         Float menge2=cursor.getFloat(cursor.getColumnIndex(myDbHelper.MENGE2));
         String einheit=cursor.getString(cursor.getColumnIndex(myDbHelper.EINHEIT));
         String bemerkung=cursor.getString(cursor.getColumnIndex(myDbHelper.BEMERKUNG));
         liste.add(new myAufmass(id,vorgang,lfdnr,anzahl,menge,menge2,einheit,bemerkung));
      }
      // Closing the cursor before returning releases it. The list holds only copied values, not
      // cursor references.
      cursor.close();
      return liste;
   }
   /**
    * Same as getDataVorgang1 but also filters on Lfdnr. With Vorgang1 "A1" and pos_nr 3, only rows
    * with Lfdnr 3 in "A1" are returned.
    */
   public ArrayList<myAufmass> getDataVorgpos(String vorgang1,Integer pos_nr, Context context)
   {
      SQLiteDatabase db = myhelper.getWritableDatabase();
      ArrayList<myAufmass> liste = new  ArrayList<myAufmass>();
      String [] columns = {myDbHelper.UID,myDbHelper.VORGANG1,myDbHelper.LFDNR,myDbHelper.ANZAHL,myDbHelper.MENGE,myDbHelper.MENGE2,myDbHelper.EINHEIT ,myDbHelper.BEMERKUNG};//Spalten aus der Tabelle
      // pos_nr is bound as the text "3". The integer affinity of Lfdnr makes it still match the
      // stored 3. A null pos_nr throws when unboxed.
      String[] selectionArgs = { vorgang1,Integer.toString(pos_nr) };
      String   selection =  myDbHelper.VORGANG1 + " = ? AND "+myDbHelper.LFDNR+" = ?";
      Cursor cursor = db.query(myDbHelper.TABLE_NAME,columns,selection,selectionArgs,null,null,null);
      if(cursor.getColumnCount()==0){
         int id= 0;
         String vorgang="Vorgang1",einheit="Einheit",bemerkung="Bemerkung";
         Float anzahl=0.f,menge=0.f,menge2=0.f;
         int lfdnr=0;
         liste.add(new myAufmass(id,vorgang,lfdnr,anzahl,menge,menge2,einheit,bemerkung));
         cursor.close();
         return  liste;
      }
      while (cursor.moveToNext())
      {
         int id= cursor.getInt(cursor.getColumnIndex(myDbHelper.UID));
         String vorgang=cursor.getString(cursor.getColumnIndex(myDbHelper.VORGANG1));
         int lfdnr=cursor.getInt(cursor.getColumnIndex(myDbHelper.LFDNR));
         Float anzahl=cursor.getFloat(cursor.getColumnIndex(myDbHelper.ANZAHL));
         Float menge=cursor.getFloat(cursor.getColumnIndex(myDbHelper.MENGE));
         Float menge2=cursor.getFloat(cursor.getColumnIndex(myDbHelper.MENGE2));
         String einheit=cursor.getString(cursor.getColumnIndex(myDbHelper.EINHEIT));
         String bemerkung=cursor.getString(cursor.getColumnIndex(myDbHelper.BEMERKUNG));
         liste.add(new myAufmass(id,vorgang,lfdnr,anzahl,menge,menge2,einheit,bemerkung));
      }
      cursor.close();
      return liste;
   }
   /**
    * Removes every row of one Vorgang1 and returns how many were deleted, 0 if none matched.
    */
   public int delete(String vorgang1)
   {
      SQLiteDatabase db = myhelper.getWritableDatabase();

      String[] whereArgs ={vorgang1};
      int count =db.delete(myDbHelper.TABLE_NAME ,  myDbHelper.VORGANG1 + " = ?",whereArgs);
      return count;
   }
   /**
    * Removes at most one row, since _id is the primary key. A null uid throws at toString.
    */
   public int deletezeile(Integer uid)
   {
      SQLiteDatabase db = myhelper.getWritableDatabase();

      String[] whereArgs ={uid.toString()};
      int count =db.delete(myDbHelper.TABLE_NAME ,  myDbHelper.UID + " = ?",whereArgs);
      return count;
   }
   public int deleteall()
   {
      SQLiteDatabase db = myhelper.getWritableDatabase();

      // A null where clause removes every row in the table.
      int count =db.delete(myDbHelper.TABLE_NAME ,  null,null);
      return count;
   }

   /**
    * Only reopens the database through the helper, which runs onCreate or onUpgrade if the schema
    * version requires it.
    */
   public void Dbaktualisieren(Context context)
   {
      myhelper.getWritableDatabase();
   }
}
