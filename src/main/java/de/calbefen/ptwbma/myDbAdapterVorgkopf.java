/*
 * Stores, reads and deletes Vorgkopf records in one SQLite table through Android's
 * SQLiteOpenHelper. The constructor opens the database and makes sure the table exists.
 * insertGesamt and updateGesamt map every field of a myVorgkopf to a column. updateFertig and the
 * delete methods select rows by their Vorgang1 value, and getData turns rows back into objects
 * under one of three filters. Booleans are stored as 0/1 integers and the sent time as text in the
 * pattern yyyy-MM-dd HH:mm:ss.SSS, so writes and reads must keep to that exact pattern;
 * Dbaktualisieren adds later columns to an older table.
 */
package de.calbefen.ptwbma;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Every public method asks the shared helper for the writable database on each call instead of
 * keeping a database reference in a field.
 */
public class myDbAdapterVorgkopf{
	/**
	 * Created once in the constructor; all table access goes through it, so it must exist before
	 * any other method is called.
	 */
	myDbHelper myhelper;
	/**
	 * Reassigned by insertGesamt and updateGesamt before use; getData declares its own local of
	 * the same name, which shadows this field.
	 */
	SimpleDateFormat dateFormat;

	/**
	 * Opening the writable database here makes SQLiteOpenHelper create the file and run onCreate
	 * on first use, before the table check below runs.
	 */
	public myDbAdapterVorgkopf(Context context)
	{
		myhelper = new myDbHelper(context);
		SQLiteDatabase db=myhelper.getWritableDatabase();
		
		// Runs on every construction, so the table is recreated from the current schema even if it
		// was dropped while the database file stayed in place.
		myhelper.Tabellepruefen(db);
	}
		
	/**
	 * Builds one ContentValues from all fields of eingabe and returns the new row id from
	 * SQLiteDatabase.insert, which is -1 when the insert fails; the activity argument is not read.
	 */
	public long insertGesamt(myVorgkopf eingabe,Activity activity)
	{
		SQLiteDatabase db = myhelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		
		// Boolean.compare against false yields 1 for true and 0 for false, matching the INTEGER
		// column that getData reads back with a check for 1.
		int intfertig = Boolean.compare(eingabe.getFertig(),false);
		
		contentValues.put(myDbHelper.VORGANG1, eingabe.getVorgang1());
		contentValues.put(myDbHelper.RANREDE, eingabe.getRanrede());
		contentValues.put(myDbHelper.RNAME1, eingabe.getRname1());
		contentValues.put(myDbHelper.RNAME2, eingabe.getRname2());
		contentValues.put(myDbHelper.RPLZ, eingabe.getRplz());
		contentValues.put(myDbHelper.RORT, eingabe.getRort());
		contentValues.put(myDbHelper.RSTRASSE, eingabe.getRstrasse());
		contentValues.put(myDbHelper.ANSPRECHP, eingabe.getAnsprechp());		
		contentValues.put(myDbHelper.TELEFON, eingabe.getTelefon());
		contentValues.put(myDbHelper.HANDY, eingabe.getHandy());			
		contentValues.put(myDbHelper.EMAIL, eingabe.getEmail());			
		contentValues.put(myDbHelper.EMAILAUF, eingabe.getEmailauf());			
		contentValues.put(myDbHelper.NAMEAUF, eingabe.getNameauf());
		contentValues.put(myDbHelper.ZUSATZ1, eingabe.getZusatz1());
		contentValues.put(myDbHelper.ZUSATZ2, eingabe.getZusatz2());
		contentValues.put(myDbHelper.ZUSATZ3, eingabe.getZusatz3());
		contentValues.put(myDbHelper.ZUSATZ4, eingabe.getZusatz4());
		contentValues.put(myDbHelper.ZUSATZ5, eingabe.getZusatz5());
		
		// When no sent time is set, the column is left out, so the new row stores NULL there; such
		// a row never matches the older-than-14-days filter in getData.
		if (eingabe.getGesendet()!=null)
			contentValues.put(myDbHelper.GESENDET, dateFormat.format(eingabe.getGesendet())); 
		
		contentValues.put(myDbHelper.FERTIG, intfertig);
		contentValues.put(myDbHelper.BODENBESCH, eingabe.getBodenbesch());			
		contentValues.put(myDbHelper.BODENFEUCHT, eingabe.getBodenfeucht());			
		contentValues.put(myDbHelper.BODENTEMP, eingabe.getBodentemp());
		contentValues.put(myDbHelper.VERWENDDUESEN, eingabe.getVerwendduesen());			
		contentValues.put(myDbHelper.GEWAEHRLEISTGRUND, eingabe.getGewaehrleistgrund());

		// Same 0/1 conversion as for Fertig; the column defaults to 0 in the schema.
		int intgewaehrleist = Boolean.compare(eingabe.getGewaehrleist(),false);
		contentValues.put(myDbHelper.GEWAEHRLEIST, intgewaehrleist);
		contentValues.put(myDbHelper.FOTONR, eingabe.getFotonr());

		// The row id comes from the AUTOINCREMENT _id column, not from Vorgang1, and nothing stops
		// two rows from sharing one Vorgang1.
		long id = db.insert(myDbHelper.TABLE_NAME, null , contentValues);
		return id;		
	}
	
	/**
	 * Sets only the Fertig flag on every row whose Vorgang1 equals vorg and returns how many rows
	 * changed; fertig must not be null, since Boolean.compare unboxes it.
	 */
	public int updateFertig(String vorg,Boolean fertig){
		
		int intfertig = Boolean.compare(fertig,false);
		SQLiteDatabase db = myhelper.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(myDbHelper.FERTIG,intfertig);
		String[] whereArgs ={vorg};
		// The value goes in as a bound ? argument rather than being joined into the SQL string, so
		// quotes in vorg cannot break the statement.
		int count =db.update(myDbHelper.TABLE_NAME,contentValues, myDbHelper.VORGANG1+" = ?",whereArgs );
		return count;
	}
	
	/**
	 * Overwrites every mapped column of the rows whose Vorgang1 equals eingabe's own Vorgang1 and
	 * returns the number of rows changed, 0 if none match.
	 */
	public int updateGesamt(myVorgkopf eingabe,Activity activity)
	{
		SQLiteDatabase db = myhelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		
		// The key comes from the same object that supplies the new values, so this method cannot
		// rename a Vorgang1; the value written back to that column is the value the rows are
		// selected by.
		String vorg = eingabe.getVorgang1();
		int intfertig = Boolean.compare(eingabe.getFertig(),false);
		
		contentValues.put(myDbHelper.VORGANG1, eingabe.getVorgang1());
		contentValues.put(myDbHelper.RANREDE, eingabe.getRanrede());
		contentValues.put(myDbHelper.RNAME1, eingabe.getRname1());
		contentValues.put(myDbHelper.RNAME2, eingabe.getRname2());
		contentValues.put(myDbHelper.RPLZ, eingabe.getRplz());
		contentValues.put(myDbHelper.RORT, eingabe.getRort());
		contentValues.put(myDbHelper.RSTRASSE, eingabe.getRstrasse());
		contentValues.put(myDbHelper.ANSPRECHP, eingabe.getAnsprechp());		
		contentValues.put(myDbHelper.TELEFON, eingabe.getTelefon());
		contentValues.put(myDbHelper.HANDY, eingabe.getHandy());			
		contentValues.put(myDbHelper.EMAIL, eingabe.getEmail());			
		contentValues.put(myDbHelper.EMAILAUF, eingabe.getEmailauf());			
		contentValues.put(myDbHelper.NAMEAUF, eingabe.getNameauf());
		contentValues.put(myDbHelper.ZUSATZ1, eingabe.getZusatz1());
		contentValues.put(myDbHelper.ZUSATZ2, eingabe.getZusatz2());
		contentValues.put(myDbHelper.ZUSATZ3, eingabe.getZusatz3());
		contentValues.put(myDbHelper.ZUSATZ4, eingabe.getZusatz4());
		contentValues.put(myDbHelper.ZUSATZ5, eingabe.getZusatz5());
		// With no sent time the Gesendet column is omitted from the update, so a value already
		// stored there stays as it was instead of being cleared.
		if (eingabe.getGesendet()!=null)
			contentValues.put(myDbHelper.GESENDET, dateFormat.format(eingabe.getGesendet())); 		
		contentValues.put(myDbHelper.FERTIG, intfertig);
		contentValues.put(myDbHelper.BODENBESCH, eingabe.getBodenbesch());			
		contentValues.put(myDbHelper.BODENFEUCHT, eingabe.getBodenfeucht());			
		contentValues.put(myDbHelper.BODENTEMP, eingabe.getBodentemp());
		contentValues.put(myDbHelper.VERWENDDUESEN, eingabe.getVerwendduesen());			
		contentValues.put(myDbHelper.GEWAEHRLEISTGRUND, eingabe.getGewaehrleistgrund());

		int intgewaehrleist = Boolean.compare(eingabe.getGewaehrleist(),false);
		contentValues.put(myDbHelper.GEWAEHRLEIST, intgewaehrleist);
		contentValues.put(myDbHelper.FOTONR, eingabe.getFotonr());
		
		String[] whereArgs ={vorg};
		
		// No unique constraint exists on Vorgang1, so every row with a matching value receives the
		// same data.
		int count =db.update(myDbHelper.TABLE_NAME,contentValues, myDbHelper.VORGANG1+" = ?",whereArgs );
		return count;		
	}	
			   
	/**
	 * Returns all matching rows sorted by Vorgang1. A filter of 3 keeps rows sent more than 14
	 * days ago, 2 keeps rows whose Fertig is 0, and any other value keeps all rows. filter must
	 * not be null because it is unboxed for the comparisons; ct is only used to show a toast when
	 * a sent time cannot be parsed.
	 */
	public ArrayList<myVorgkopf> getData(Context ct,Integer filter)  
	{  
		ArrayList<myVorgkopf> liste = new ArrayList<myVorgkopf>();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String[] columns = { myDbHelper.UID,myDbHelper.VORGANG1,myDbHelper.RANREDE,myDbHelper.RNAME1,myDbHelper.RNAME2,myDbHelper.RPLZ,myDbHelper.RORT,
				myDbHelper.RSTRASSE,myDbHelper.ANSPRECHP,myDbHelper.TELEFON,myDbHelper.HANDY,myDbHelper.EMAIL,myDbHelper.EMAILAUF,myDbHelper.NAMEAUF,
				myDbHelper.ZUSATZ1,myDbHelper.ZUSATZ2,myDbHelper.ZUSATZ3,myDbHelper.ZUSATZ4,myDbHelper.ZUSATZ5,myDbHelper.GESENDET,myDbHelper.FERTIG,
				myDbHelper.BODENBESCH,myDbHelper.BODENFEUCHT,myDbHelper.BODENTEMP,myDbHelper.VERWENDDUESEN,myDbHelper.GEWAEHRLEISTGRUND,
				myDbHelper.GEWAEHRLEIST,myDbHelper.FOTONR };

		// Each of the three branches below assigns the cursor, so it is never null when read after
		// them.
		Cursor c=null;

		if (filter==3) {
			// nur Vorgaenge, die vor mehr als 14 Tagen gesendet wurden
			final Calendar calendar = Calendar.getInstance();
			// Subtracting 14 days from the current moment keeps the clock time, so on the 20th at
			// 10:00 the cutoff is the 6th at 10:00.
			calendar.add(Calendar.DAY_OF_MONTH, -14);

			SimpleDateFormat sfzeit = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			// Formatting with the same fixed-width pattern used for storage lets a plain text
			// comparison order times correctly, since year, month, day and time appear from most
			// to least significant.
			String zeit = sfzeit.format(calendar.getTime());
			String[] whereargs = {zeit};

			// SQLite's < against NULL is never true, so rows with no sent time are left out.
			c = db.query(myDbHelper.TABLE_NAME, columns, myDbHelper.GESENDET+ " < ?", whereargs, null,
					null, myDbHelper.VORGANG1);
		}
		else
		{
			// Compared as the text "0"; SQLite converts it for the INTEGER column, so rows with
			// Fertig 0 match.
			if (filter==2){
				c = db.query(myDbHelper.TABLE_NAME, columns, myDbHelper.FERTIG + " = ?", new String[]{"0"}, null,
						null, myDbHelper.VORGANG1);
			}
			else
			{
				//alle anzeigen
				c = db.query(myDbHelper.TABLE_NAME, columns, null, null, null,
						null, myDbHelper.VORGANG1);
			}
		}
		String id,vorgang1,ranrede,rname1,rname2,rplz,rort,rstrasse,ansprechp,telefon,handy,email,emailauf,nameauf,zusatz1,zusatz2,
				zusatz3,zusatz4,zusatz5,gesendet,bodenbesch,bodenfeucht,bodentemp,verwendduesen,gewaehrleistgrund;
		Boolean fertig,gewaehrleist;		
		int fotonr,ifertig,igewaehrleist;

		// When the cursor reports no columns, the list holds a single placeholder object whose
		// fields are the column names and no rows are read.
		if (c.getColumnCount()==0)
		{		
			liste.add(new myVorgkopf("_ID","Vorgang1","Ranrede","Rname1","Rname2",	"Rplz",	"Rort", "Rstrasse",	false));
		}
		else		
			while (c.moveToNext())  
			{			  
				id = c.getString(c.getColumnIndex(myDbHelper.UID));
				vorgang1 = c.getString(c.getColumnIndex(myDbHelper.VORGANG1));
				ranrede = c.getString(c.getColumnIndex(myDbHelper.RANREDE));
				rname1 = c.getString(c.getColumnIndex(myDbHelper.RNAME1));
				rname2 = c.getString(c.getColumnIndex(myDbHelper.RNAME2));
				rplz = c.getString(c.getColumnIndex(myDbHelper.RPLZ));
				rort = c.getString(c.getColumnIndex(myDbHelper.RORT));
				rstrasse = c.getString(c.getColumnIndex(myDbHelper.RSTRASSE));
				ansprechp = c.getString(c.getColumnIndex(myDbHelper.ANSPRECHP));				
				telefon = c.getString(c.getColumnIndex(myDbHelper.TELEFON));
				handy = c.getString(c.getColumnIndex(myDbHelper.HANDY));
				email = c.getString(c.getColumnIndex(myDbHelper.EMAIL));
				emailauf = c.getString(c.getColumnIndex(myDbHelper.EMAILAUF));
				nameauf = c.getString(c.getColumnIndex(myDbHelper.NAMEAUF));
				zusatz1 = c.getString(c.getColumnIndex(myDbHelper.ZUSATZ1));
				zusatz2 = c.getString(c.getColumnIndex(myDbHelper.ZUSATZ2));
				zusatz3 = c.getString(c.getColumnIndex(myDbHelper.ZUSATZ3));
				zusatz4 = c.getString(c.getColumnIndex(myDbHelper.ZUSATZ4));
				zusatz5 = c.getString(c.getColumnIndex(myDbHelper.ZUSATZ5));
				gesendet = c.getString(c.getColumnIndex(myDbHelper.GESENDET));
				ifertig = c.getInt(c.getColumnIndex(myDbHelper.FERTIG));
				bodenbesch = c.getString(c.getColumnIndex(myDbHelper.BODENBESCH));
				bodenfeucht = c.getString(c.getColumnIndex(myDbHelper.BODENFEUCHT));
				bodentemp = c.getString(c.getColumnIndex(myDbHelper.BODENTEMP));
				verwendduesen = c.getString(c.getColumnIndex(myDbHelper.VERWENDDUESEN));
				gewaehrleistgrund = c.getString(c.getColumnIndex(myDbHelper.GEWAEHRLEISTGRUND));
				igewaehrleist = c.getInt(c.getColumnIndex(myDbHelper.GEWAEHRLEIST));
				fotonr = c.getInt(c.getColumnIndex(myDbHelper.FOTONR));

				// Columns added later by Dbaktualisieren can be NULL in old rows; these five are
				// turned into empty strings, while the other text fields may stay null.
				if (bodentemp==null) bodentemp="";
				if (bodenbesch==null) bodenbesch="";
				if (bodenfeucht==null) bodenfeucht="";
				if (verwendduesen==null) verwendduesen="";
				if (gewaehrleistgrund==null) gewaehrleistgrund="";

				// Only the stored value 1 counts as true; 0, NULL read as 0, or any other number
				// gives false.
				if (ifertig==1) fertig=true; else fertig=false;
				if (igewaehrleist==1) gewaehrleist=true; else gewaehrleist=false;

				// Must match the pattern used by insertGesamt and updateGesamt, or parse throws
				// and the toast below is shown for every row.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				Date datum = new Date();
				// datum starts as the current time, so a row with no sent time, or one that fails
				// to parse, is returned with now as its sent time rather than null.
				try {
					if (gesendet !=null)
						datum = dateFormat.parse(gesendet);
				} catch (ParseException e) {
					Toast.makeText(ct,e.toString(),Toast.LENGTH_LONG).show();
				}

				// The constructor takes only the first nine values; the remaining columns are
				// passed through the setters below.
				myVorgkopf vorg = new myVorgkopf(id,vorgang1,ranrede,rname1,rname2,	rplz,rort,
						rstrasse,fertig);			

				vorg.setAnsprechp(ansprechp);
				vorg.setTelefon(telefon);
				vorg.setHandy(handy);
				vorg.setEmail(email);
				vorg.setEmailauf(emailauf);
				vorg.setNameauf(nameauf);
				vorg.setZusatz1(zusatz1);
				vorg.setZusatz2(zusatz2);
				vorg.setZusatz3(zusatz3);
				vorg.setZusatz4(zusatz4);
				vorg.setZusatz5(zusatz5);
				vorg.setGesendet(datum);
				vorg.setBodenbesch(bodenbesch);
				vorg.setBodenfeucht(bodenfeucht);
				vorg.setBodentemp(bodentemp);
				vorg.setVerwendduesen(verwendduesen);
				vorg.setGewaehrleistgrund(gewaehrleistgrund);
				vorg.setGewaehrleist(gewaehrleist);
				vorg.setFotonr(fotonr);

				liste.add(vorg);
			}  
		// Closed after the loop in every branch, including the placeholder case, so the cursor
		// does not stay open.
		c.close();
		return liste;  
	}  

	/**
	 * Removes every row whose Vorgang1 equals the argument and returns how many were deleted, 0
	 * when none match.
	 */
	public int delete(String vorgang1) {
		
		SQLiteDatabase db = myhelper.getWritableDatabase();
		int count=db.delete(myDbHelper.TABLE_NAME , myDbHelper.VORGANG1 +" = ?",new String[]{vorgang1});  
		return count;
	}
	
	/**
	 * A null where clause deletes all rows; the table and its AUTOINCREMENT counter remain.
	 */
	public int deleteall() {		
		SQLiteDatabase db = myhelper.getWritableDatabase();
		int count=db.delete(myDbHelper.TABLE_NAME , null,null);  
		return count;
	}

	/**
	 * Brings a table created with an older schema up to the columns that CREATE_TABLE now lists.
	 * Each ALTER TABLE has its own try block, so a failure on one column, for example because it
	 * already exists, does not stop the following ones; running it again is harmless. The con
	 * argument is not read.
	 */
	public void Dbaktualisieren(Context con){

		SQLiteDatabase db = myhelper.getWritableDatabase();
		// Column types and sizes here must match those in CREATE_TABLE so that old and new
		// installations end up with the same table.
		try {
			String ADD_COLUMN = "ALTER TABLE " + myDbHelper.TABLE_NAME + " ADD COLUMN " + myDbHelper.BODENTEMP + " VARCHAR(10);";
			db.execSQL(ADD_COLUMN);
		} 
		catch (Exception e) 
		{
			// do nothing here
		}


		try {
			String ADD_COLUMN = "ALTER TABLE " + myDbHelper.TABLE_NAME + " ADD COLUMN " + myDbHelper.BODENFEUCHT + " VARCHAR(10);";
			db.execSQL(ADD_COLUMN);
		} 
		catch (Exception e) 
		{
			// do nothing here
		}

		try {
			String ADD_COLUMN = "ALTER TABLE " + myDbHelper.TABLE_NAME + " ADD COLUMN " + myDbHelper.BODENBESCH + " VARCHAR(10);";
			db.execSQL(ADD_COLUMN);
		} 
		catch (Exception e) 
		{
			// do nothing here
		}

		try {
			String ADD_COLUMN = "ALTER TABLE " + myDbHelper.TABLE_NAME + " ADD COLUMN " + myDbHelper.VERWENDDUESEN + " VARCHAR(25);";
			db.execSQL(ADD_COLUMN);
		} 
		catch (Exception e) 
		{
			// do nothing here
		}		
		
		try {
			String ADD_COLUMN = "ALTER TABLE " + myDbHelper.TABLE_NAME + " ADD COLUMN " + myDbHelper.GEWAEHRLEISTGRUND + " VARCHAR(50);";
			db.execSQL(ADD_COLUMN);
		} 
		catch (Exception e) 
		{
			// do nothing here
		}
		
		try {
			// Existing rows get the DEFAULT 0 value, which getData reads as false.
			String ADD_COLUMN = "ALTER TABLE " + myDbHelper.TABLE_NAME + " ADD COLUMN " + myDbHelper.GEWAEHRLEIST + " INTEGER DEFAULT 0;";
			db.execSQL(ADD_COLUMN);
		} 
		catch (Exception e) 
		{
			// do nothing here
		}	
		
		try {
			String ADD_COLUMN = "ALTER TABLE " + myDbHelper.TABLE_NAME + " ADD COLUMN " + myDbHelper.FOTONR + " INTEGER DEFAULT 0;";
			db.execSQL(ADD_COLUMN);
		} 
		catch (Exception e) 
		{
			// do nothing here
		}
	}
		
	/**
	 * Holds the database name, table and column names and the create and drop statements.
	 * SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when DATABASE_Version is
	 * higher than the stored version.
	 */
	static class myDbHelper extends SQLiteOpenHelper
	{
		/**
		 * Kept only so the create, check and upgrade steps can show their errors as toasts.
		 */
		private Context context;	
		
		private static final String DATABASE_NAME ="myKOMDB";    // database name
		private static final String TABLE_NAME ="myVorgkopf";   // table name
		/**
		 * Raising this number makes onUpgrade run on the next open, which drops the table with all
		 * its rows.
		 */
		private static final int DATABASE_Version =1;    // database version
		
		/**
		 * The column name _id is the one Android cursor adapters expect for a row id.
		 */
		private static final String UID="_id";  //Index fortlaufende Zahl
		private static final String VORGANG1="Vorgang1"; 
		private static final String RANREDE="Ranrede";  
		private static final String RNAME1="Rname1"; 
		private static final String RNAME2="Rname2";  
		private static final String RPLZ="Rplz";
		private static final String	RORT="Rort";
		private static final String	RSTRASSE="Rstrasse";
		private static final String	ANSPRECHP="Ansprechp";
		private static final String	TELEFON="Telefon";
		private static final String	HANDY="Handy"; 
		private static final String	EMAIL="Email"; 
		private static final String	EMAILAUF="Emailauf";
		private static final String	NAMEAUF="Nameauf";
		private static final String	ZUSATZ1="Zusatz1";
		private static final String	ZUSATZ2="Zusatz2";
		private static final String	ZUSATZ3="Zusatz3";
		private static final String ZUSATZ4="Zusatz4"; 
		private static final String ZUSATZ5="Zusatz5";
		private static final String	GESENDET="Gesendet";
		private static final String	FERTIG="Fertig"; 
		private static final String	BODENBESCH="Bodenbesch";
		private static final String	BODENFEUCHT="Bodenfeucht";
		private static final String	BODENTEMP="Bodentemp";
		private static final String	VERWENDDUESEN="Verwendduesen";
		private static final String GEWAEHRLEISTGRUND="Gewaehrleistgrund";
		private static final String	GEWAEHRLEIST="Gewaehrleist"; 
		private static final String	FOTONR="Fotonr"; 

		/**
		 * Gesendet is TEXT so the formatted time can be compared as a string, and Fertig and
		 * Gewaehrleist default to 0, that is false. Any change here must be repeated in
		 * CREATE_TABLE_IF_NOT_EXISTS and, for existing tables, in Dbaktualisieren.
		 */
		private static final String CREATE_TABLE="CREATE TABLE "+TABLE_NAME+" ("
				+UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
				+VORGANG1+" VARCHAR(12)" +
				" ,"+RANREDE+" VARCHAR(50)" +  
				" ,"+RNAME1+" VARCHAR(50)"+
				" ,"+RNAME2+" VARCHAR(50)"+
				","+RPLZ+" VARCHAR(5)" +
				" ,"+RORT+" VARCHAR(75)" +
				" ,"+RSTRASSE+" VARCHAR(35)"+
				" ,"+ANSPRECHP+" VARCHAR(50)"+				
				" ,"+TELEFON+" VARCHAR(50)"+
				" ,"+HANDY+" VARCHAR(50)"+				
				" ,"+EMAIL+" VARCHAR(50)"+				
				" ,"+EMAILAUF+" VARCHAR(50)"+				
				" ,"+NAMEAUF+" VARCHAR(50)"+			
				" ,"+ZUSATZ1+" VARCHAR(50)"+
				" ,"+ZUSATZ2+" VARCHAR(50)"+
				" ,"+ZUSATZ3+" VARCHAR(50)"+
				" ,"+BODENTEMP+" VARCHAR(10)"+
				" ,"+BODENFEUCHT+" VARCHAR(10)"+
				" ,"+BODENBESCH+" VARCHAR(10)"+
				" ,"+VERWENDDUESEN+" VARCHAR(25)"+
				" ,"+GEWAEHRLEISTGRUND+" VARCHAR(50)"+
				" ,"+GEWAEHRLEIST+" INTEGER DEFAULT 0" +
				" ,"+FOTONR+" INTEGER DEFAULT 0" +
				" ,"+ZUSATZ4+" VARCHAR(50)" +				
				" ,"+ZUSATZ5+" VARCHAR(50)" +				
				" ,"+GESENDET+" TEXT" +
				" ,"+FERTIG+" INTEGER DEFAULT 0);";
		
		/**
		 * Identical to CREATE_TABLE apart from IF NOT EXISTS, which makes the table check do
		 * nothing when the table is already there.
		 */
		private static final String CREATE_TABLE_IF_NOT_EXISTS="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
				+UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
				+VORGANG1+" VARCHAR(12)" +
				" ,"+RANREDE+" VARCHAR(50)" +  
				" ,"+RNAME1+" VARCHAR(50)"+
				" ,"+RNAME2+" VARCHAR(50)"+
				","+RPLZ+" VARCHAR(5)" +
				" ,"+RORT+" VARCHAR(75)" +
				" ,"+RSTRASSE+" VARCHAR(35)"+
				" ,"+ANSPRECHP+" VARCHAR(50)"+				
				" ,"+TELEFON+" VARCHAR(50)"+
				" ,"+HANDY+" VARCHAR(50)"+				
				" ,"+EMAIL+" VARCHAR(50)"+				
				" ,"+EMAILAUF+" VARCHAR(50)"+				
				" ,"+NAMEAUF+" VARCHAR(50)"+			
				" ,"+ZUSATZ1+" VARCHAR(50)"+
				" ,"+ZUSATZ2+" VARCHAR(50)"+
				" ,"+ZUSATZ3+" VARCHAR(50)"+
				" ,"+BODENTEMP+" VARCHAR(10)"+
				" ,"+BODENFEUCHT+" VARCHAR(10)"+
				" ,"+BODENBESCH+" VARCHAR(10)"+
				" ,"+VERWENDDUESEN+" VARCHAR(25)"+
				" ,"+GEWAEHRLEISTGRUND+" VARCHAR(50)"+
				" ,"+GEWAEHRLEIST+" INTEGER DEFAULT 0" +
				" ,"+FOTONR+" INTEGER DEFAULT 0" +
				" ,"+ZUSATZ4+" VARCHAR(50)" +				
				" ,"+ZUSATZ5+" VARCHAR(50)" +				
				" ,"+GESENDET+" TEXT" +
				" ,"+FERTIG+" INTEGER DEFAULT 0);";
		
		/**
		 * IF EXISTS keeps onUpgrade from failing when the table is already gone.
		 */
		private static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;

		public myDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_Version);
			this.context=context;
			
		}
		/**
		 * Errors from the create statement are caught and shown as a toast, so the database can
		 * open without the table; the constructor's table check then tries again.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			 try {
				db.execSQL(CREATE_TABLE);
			 } 
			 catch (Exception e) 
			 {
				 Toast.makeText(context," "+e,Toast.LENGTH_LONG).show();			
			 }
		}
		
		/**
		 * Called by the adapter constructor with the database it has just opened; it never changes
		 * an existing table, so new columns still need Dbaktualisieren.
		 */
		public void Tabellepruefen(SQLiteDatabase db) 
		 {
			 try {
				db.execSQL(CREATE_TABLE_IF_NOT_EXISTS);
			 } 
			 catch (Exception e) 
			 {
				 Toast.makeText(context," "+e,Toast.LENGTH_LONG).show();			
			 }
		}
		
		/**
		 * Ignores both version numbers: it shows a toast, drops the table and builds it again from
		 * CREATE_TABLE.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			 try {
					Toast.makeText(context,"OnUpgrade",Toast.LENGTH_LONG).show();
					// Dropping the table deletes all stored records before onCreate creates the
					// empty table.
					db.execSQL(DROP_TABLE);
					onCreate(db);
				 } 
				 catch (Exception e) 
				 {
					 Toast.makeText(context," "+e,Toast.LENGTH_LONG).show();			
				 }
		}
	}
}
