/*
 * Defines and maintains the SQLite schema for book data: bookmarks, a per-book stack, recently
 * opened files, file and catalog bookmarks, and timing statistics. SQLiteOpenHelper drives it:
 * onConfigure runs for each connection, then either onCreate builds all tables, indexes and seed
 * rows for a new file, or onUpgrade replays numbered steps from the stored version up to DB_VER.
 * getRDB and getWDB share one lazily opened handle. Which catalog seed rows get added depends on
 * the device type and the interface language.
 */
package com.obrovex.readbase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;

import java.util.Locale;

public class WorkDB extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper; when it exceeds the stored version, onUpgrade runs every step in
	 * between. A schema change therefore needs both a higher value here and a matching case in
	 * onUpgrade.
	 */
	protected final static int DB_VER = 11;


	/**
	 * The shift and text position columns default to -1, the same default the version 9 ALTER
	 * statements give to rows that already existed.
	 */
	protected static final String TABLE_BOOKMARK = "CREATE TABLE IF NOT EXISTS bookmarks ("+
	"id INTEGER PRIMARY KEY,"+
	"idbook INTEGER NOT NULL,"+
	"num INTEGER DEFAULT 0,"+
	"dateadd INTEGER NOT NULL,"+
	"dateedit INTEGER NOT NULL,"+
	"filename TEXT NOT NULL,"+
	"cardpath TEXT NOT NULL,"+
	"crc TEXT NOT NULL,"+
	"start INTEGER NOT NULL,"+
	"stop INTEGER NOT NULL,"+
	"color INTEGER DEFAULT 0,"+
	"typebmk INTEGER DEFAULT 0,"+
	"name TEXT NOT NULL,"+
	"text TEXT NOT NULL,"+
	"lowtext TEXT NOT NULL,"+
	"param0 INTEGER NOT NULL DEFAULT -1,"+
	"param1 TEXT,"+
	"shiftpos INTEGER NOT NULL DEFAULT -1,"+
	"shiftstart INTEGER NOT NULL DEFAULT -1,"+
	"shiftstop INTEGER NOT NULL DEFAULT -1,"+
	"textpos INTEGER NOT NULL DEFAULT -1,"+
	"textstart INTEGER NOT NULL DEFAULT -1,"+
	"textstop INTEGER NOT NULL DEFAULT -1"+
	"        )";

	protected static final String INDEX_BOOKMARK1 = "CREATE INDEX IF NOT EXISTS indexcrc  ON bookmarks ([crc]);";
	protected static final String INDEX_BOOKMARK2 = "CREATE INDEX IF NOT EXISTS indexnum ON bookmarks ([num]);";
	protected static final String INDEX_BOOKMARK3 = "CREATE INDEX IF NOT EXISTS indexidbook ON bookmarks ([idbook]);";


	/**
	 * Allows at most one stack row per idbook: a second insert with the same idbook fails rather
	 * than replacing the row.
	 */
	private static final String TABLE_STACK = "CREATE TABLE IF NOT EXISTS stack ("+
	"id INTEGER PRIMARY KEY,"+
	"idbook INTEGER NOT NULL,"+
	"stackpos INTEGER NOT NULL,"+
	"stacksize INTEGER NOT NULL,"+
	"allpos TEXT NOT NULL,"+
	"alltext TEXT NOT NULL,"+
	"crc TEXT NOT NULL,"+
	"param0 INTEGER NOT NULL DEFAULT -1,"+
	"param1 TEXT,"+
	"CONSTRAINT [conststack] UNIQUE([idbook]) ON CONFLICT FAIL"+
	")";

	private static final String INDEX_STACK1 = "CREATE INDEX IF NOT EXISTS indexidbook ON stack ([idbook]);";
	private static final String INDEX_STACK2 = "CREATE INDEX IF NOT EXISTS indexcrc ON stack ([crc]);";


	/**
	 * Enforces one row per filename the same way; a duplicate filename makes the insert fail.
	 */
	private static final String TABLE_RECENT = "CREATE TABLE IF NOT EXISTS recent ("+
	"id INTEGER PRIMARY KEY,"+
	"filename TEXT NOT NULL,"+
	"cardpath TEXT NOT NULL,"+
	"booksize INTEGER NOT NULL,"+
	"bookpos INTEGER NOT NULL,"+
	"filesize INTEGER NOT NULL,"+
	"datefirst INTEGER NOT NULL,"+
	"datelast INTEGER NOT NULL,"+
	"title TEXT NOT NULL,"+
	"author TEXT NOT NULL,"+
	"series TEXT NOT NULL,"+
	"otherdata TEXT NOT NULL,"+
	"lowtitle TEXT,"+
	"lowauthor TEXT,"+
	"lowseries TEXT,"+
	"lowotherdata TEXT,"+
	"cpopen INTEGER NOT NULL,"+
	"cpdef INTEGER NOT NULL,"+
	"param INTEGER NOT NULL,"+
	"crc TEXT NOT NULL,"+
	"param0 INTEGER NOT NULL DEFAULT -1,"+
	"param1 INTEGER NOT NULL DEFAULT -1,"+
	"param2 INTEGER NOT NULL DEFAULT -1,"+
	"param3 INTEGER NOT NULL DEFAULT -1,"+
	"param4 INTEGER NOT NULL DEFAULT -1,"+
	"param5 TEXT,"+
	"param6 TEXT,"+
	"CONSTRAINT [constrecent] UNIQUE([filename]) ON CONFLICT FAIL"+
	")";

	private static final String INDEX_RECENT1 = "CREATE INDEX IF NOT EXISTS indexdatelast ON recent ([datelast]);";
	private static final String INDEX_RECENT2 = "CREATE INDEX IF NOT EXISTS indexcrc ON recent ([crc]);";
	private static final String INDEX_RECENT3 = "CREATE INDEX IF NOT EXISTS indexfilename ON recent ([filename]);";

	/**
	 * Every param column defaults to -1 unless the insert supplies a value; rows are distinguished
	 * by type.
	 */
	private static final String TABLE_FILEBOOKMARK = "CREATE TABLE IF NOT EXISTS filebmk ("+
	"id INTEGER PRIMARY KEY,"+
	"type INTEGER NOT NULL,"+
	"path TEXT NOT NULL,"+
	"card TEXT NOT NULL,"+
	"datefirst INTEGER NOT NULL,"+
	"title TEXT NOT NULL,"+
	"param0 INTEGER NOT NULL DEFAULT -1,"+
	"param1 INTEGER NOT NULL DEFAULT -1,"+
	"param2 INTEGER NOT NULL DEFAULT -1,"+
	"param3 INTEGER NOT NULL DEFAULT -1,"+
	"param4 INTEGER NOT NULL DEFAULT -1,"+
	"param5 TEXT,"+
	"param6 TEXT"+
	")";


	private static final String INDEX_FILEBOOKMARK2_1 = "CREATE INDEX IF NOT EXISTS indextype ON filebmk ([type]);";
	private static final String INDEX_FILEBOOKMARK2_2 = "CREATE INDEX IF NOT EXISTS indexdatefirst ON filebmk ([datefirst]);";

	protected final static String TABLE_TIMESSTAT = "CREATE TABLE IF NOT EXISTS tmstat ("+
	"id INTEGER PRIMARY KEY,"+
	"idbook INTEGER NOT NULL,"+
	"s0 TEXT NOT NULL,"+
	"s1 TEXT NOT NULL,"+
	"s2 TEXT NOT NULL,"+
	"t0 INTEGER DEFAULT 0,"+
	"t1 INTEGER DEFAULT 0,"+
	"t2 INTEGER DEFAULT 0,"+
	"t3 INTEGER DEFAULT 0,"+
	"t4 INTEGER DEFAULT 0,"+
	"t5 INTEGER DEFAULT 0,"+
	"t6 INTEGER DEFAULT 0,"+
	"t7 INTEGER DEFAULT 0,"+
	"t8 INTEGER DEFAULT 0,"+
	"t9 INTEGER DEFAULT 0"+
	"        )";

	/**
	 * Seeds a type 2 catalog entry with param2 1000 and an empty param5.
	 */
	private static final String DATA_FILEBOOKMARK2 = "INSERT INTO filebmk (type,path,card,datefirst,title,param5,param1,param2) values (2, 'http://m.gutenberg.org/ebooks.opds/', '', 0, 'Project Gutenberg', '', 0, 1000);";
	/**
	 * Copies datefirst into param2 for every type 2 row. Seeded rows have datefirst 0, so their
	 * param2 of 1000 or 2000 becomes 0 once this runs after them.
	 */
	private static final String DATA_FILEBOOKMARK4 = "UPDATE filebmk SET param2 = datefirst WHERE type = "+Integer.toString(2)+";";
	/**
	 * These three statements touch only type 12 rows: param1 1 gives param3 = 1, param1 2 or 3
	 * gives param3 = 0, and other rows keep their param3.
	 */
	private static final String CORRECT_NETWORK_STORAGE1 = "UPDATE filebmk SET param3 = 1 WHERE type = " + Integer.toString(12) + " AND param1 = 1;";
	private static final String CORRECT_NETWORK_STORAGE2 = "UPDATE filebmk SET param3 = 0 WHERE type = " + Integer.toString(12) + " AND param1 = 2;";
	private static final String CORRECT_NETWORK_STORAGE3 = "UPDATE filebmk SET param3 = 0 WHERE type = " + Integer.toString(12) + " AND param1 = 3;";

	private static final String DATA_FILEBOOKMARK3 = "INSERT INTO filebmk (type,path,card,datefirst,title,param5,param1,param2) values (2, 'https://vsenauka.ru/opds', '', 0, 'Всенаука', '', 0, 2000);";

	/**
	 * Inserts a type 31 row with param0 5000 and param1 500, and param2 to param4 set to 0.
	 */
	private static final String DATA_FILEBOOKMARK6 = "INSERT INTO filebmk (type, path, card, datefirst, title, param0, param1, param2, param3, param4) values ("+Integer.toString(31)+", \"A\",\"A\", 0, \"A\", 5000, 500, 0, 0, 0);";

	private static final String DATA_FILEBOOKMARK7 = "UPDATE filebmk SET param2 = datefirst WHERE type = "+Integer.toString(5)+";";

	/**
	 * Gives every existing bookmark a param1 equal to its dateedit.
	 */
	private static final String DATA_FILEBOOKMARK8 = "UPDATE bookmarks SET param1 = dateedit;";

	/**
	 * The version 9 step adds the six position columns to a bookmarks table created before they
	 * existed.
	 */
	private static final String DATA_BOOKMARK9_0 = "ALTER TABLE bookmarks ADD COLUMN shiftpos INTEGER DEFAULT -1;";
	private static final String DATA_BOOKMARK9_1 = "ALTER TABLE bookmarks ADD COLUMN shiftstart INTEGER DEFAULT -1;";
	private static final String DATA_BOOKMARK9_2 = "ALTER TABLE bookmarks ADD COLUMN shiftstop INTEGER DEFAULT -1;";
	private static final String DATA_BOOKMARK9_3 = "ALTER TABLE bookmarks ADD COLUMN textpos INTEGER DEFAULT -1;";
	private static final String DATA_BOOKMARK9_4 = "ALTER TABLE bookmarks ADD COLUMN textstart INTEGER DEFAULT -1;";
	private static final String DATA_BOOKMARK9_5 = "ALTER TABLE bookmarks ADD COLUMN textstop INTEGER DEFAULT -1;";

	/**
	 * Filled by the first call to getRDB or getWDB; every later call returns this same object.
	 */
	private SQLiteDatabase read_db = null;

	/**
	 * Compares the language of the app's current configuration locale with the given code. Any
	 * exception during the lookup counts as no match.
	 */
	private boolean useLang(String lang) {
		try {
			String l = mainApp.appInstance.getBaseContext().getResources().getConfiguration().locale.getLanguage();
			if (l == null)
				l = "";
			// Locale lowercases the code, so for a ru_RU configuration "ru" matches new
			// Locale("RU").getLanguage(), which is also "ru".
			return l.toLowerCase().contentEquals((new Locale(lang)).getLanguage());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses the application context from mainApp and the default cursor factory, with DB_VER as the
	 * schema version.
	 */
	public WorkDB(String name) {
		super(mainApp.main_context, name, null, DB_VER);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);	
	}

	public void closeRDB() {
	}
	
	/**
	 * Opens a writable database even for reads, so this handle can also be used for writes.
	 */
	public SQLiteDatabase getRDB() {
		if (read_db == null) {
			read_db = getWritableDatabase();
		}
		return read_db;
	}

	/**
	 * Returns the same cached handle as getRDB.
	 */
	public SQLiteDatabase getWDB() {
		if (read_db == null) {
			read_db = getWritableDatabase();
		}
		return read_db;
	}
	
    @Override
    public void onConfigure(SQLiteDatabase db) {
    	super.onConfigure(db);
    	try {
    		Cursor cursor = db.rawQuery("PRAGMA temp_store = MEMORY" , null);
    		cursor.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}    
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statements run in dependency order: each table is created before its indexes, and
		// filebmk exists before its seed inserts and the param2 update.
		try {
		    db.execSQL(TABLE_RECENT);
		    db.execSQL(INDEX_RECENT1);
		    db.execSQL(INDEX_RECENT2);
		    db.execSQL(INDEX_RECENT3);
		    db.execSQL(TABLE_STACK);
		    db.execSQL(INDEX_STACK1);
		    db.execSQL(INDEX_STACK2);
		    db.execSQL(TABLE_BOOKMARK);
		    db.execSQL(INDEX_BOOKMARK1);
		    db.execSQL(INDEX_BOOKMARK2);
		    db.execSQL(INDEX_BOOKMARK3);
			db.execSQL(TABLE_TIMESSTAT);
		    db.execSQL(TABLE_FILEBOOKMARK);
			// The first catalog seed row is skipped when mainApp.device reports the onyx device
			// type.
			if (!(mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))) {
				db.execSQL(DATA_FILEBOOKMARK2);
			}
			if (useRu())
				db.execSQL(DATA_FILEBOOKMARK3);
		    db.execSQL(INDEX_FILEBOOKMARK2_1);
		    db.execSQL(INDEX_FILEBOOKMARK2_2);
		    // Runs after the seed inserts, so their param2 values end up as their datefirst of 0,
		    // which matches what the upgrade path gives.
		    db.execSQL(DATA_FILEBOOKMARK4);
		
		} catch (Exception e) {
			// One try covers the whole sequence, so a failing statement skips everything after it.
			// Because the error is only printed, onCreate still returns normally.
			e.printStackTrace();
		}
		
	}
	

	// Russian, Belarusian or Ukrainian interface language
	private boolean useRu() {
    	// Matches an interface in any of the three languages; with a uk_UA locale, for example,
    	// the first two checks fail and the third returns true.
    	return useLang("RU") || useLang("BE") || useLang("UK");
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
		// Applies each step from the one after the stored version up to the target, in order;
		// upgrading from 8 to 11 runs cases 9, 10 and 11.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
    		switch (i) {
    		// Version 2 adds the idbook index on bookmarks, the catalog seed row (except on onyx
    		// devices) and the filebmk indexes.
    		case 2:
				db.execSQL(INDEX_BOOKMARK3);
				if (!(mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))) {
					db.execSQL(DATA_FILEBOOKMARK2);
				}
			    db.execSQL(INDEX_FILEBOOKMARK2_1);
			    db.execSQL(INDEX_FILEBOOKMARK2_2);
				break;
    			case 3:
    				if (useRu())
    					db.execSQL(DATA_FILEBOOKMARK3);
    			break;
    			case 4:
    				db.execSQL(DATA_FILEBOOKMARK4);
    			break;
			case 6:
				// Errors from this insert are swallowed, so a failure here does not stop the later
				// steps.
				try {
					db.execSQL(DATA_FILEBOOKMARK6);
				} catch (Exception e) {
					// ignore
				}
				break;
			case 7:
				db.execSQL(DATA_FILEBOOKMARK7);
				break;
			case 8:
				db.execSQL(DATA_FILEBOOKMARK8);
				break;
				// Each ALTER adds one column; the columns use the same -1 default that onCreate
				// declares for them.
				case 9:
					db.execSQL(DATA_BOOKMARK9_0);
					db.execSQL(DATA_BOOKMARK9_1);
					db.execSQL(DATA_BOOKMARK9_2);
					db.execSQL(DATA_BOOKMARK9_3);
					db.execSQL(DATA_BOOKMARK9_4);
					db.execSQL(DATA_BOOKMARK9_5);
					break;
				// IF NOT EXISTS in the statement makes this step harmless when tmstat already
				// exists.
				case 10:
					db.execSQL(TABLE_TIMESSTAT);
					break;
				case 11:
					db.execSQL(CORRECT_NETWORK_STORAGE1);
					db.execSQL(CORRECT_NETWORK_STORAGE2);
					db.execSQL(CORRECT_NETWORK_STORAGE3);
					break;
    		// Version 5 has no case, so it lands here and changes nothing.
    		default:
    		}
    	}

	}

}
