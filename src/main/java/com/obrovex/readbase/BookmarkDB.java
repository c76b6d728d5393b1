/*
 * Opens a SQLite bookmarks database at a given file path through SQLiteOpenHelper, with schema
 * version 1 and the application's main context. onConfigure runs on each connection before
 * onCreate or onOpen; it turns off write-ahead logging, sets the journal to DELETE mode and keeps
 * temporary storage in memory. onOpen repeats the WAL step. getRDB and getWDB open lazily and
 * cache the handle in one shared field, so later calls to either return that same object.
 */
package com.obrovex.readbase;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrovex.mainApp;

public class BookmarkDB extends SQLiteOpenHelper {
    private SQLiteDatabase read_db = null;

    public BookmarkDB(String path) {
        super(mainApp.main_context, path, null, 1);
    }

    private void disableWAL(SQLiteDatabase db) {
        db.disableWriteAheadLogging();
        try {
            db.rawQuery("PRAGMA journal_mode=DELETE", null).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SQLiteDatabase getRDB() {
        if (read_db == null) {
            read_db = this.getReadableDatabase();
        }

        return read_db;
    }

    public SQLiteDatabase getWDB() {
        if (read_db == null) {
            read_db = this.getWritableDatabase();
        }

        return read_db;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        disableWAL(db);
        try {
            db.rawQuery("PRAGMA temp_store = MEMORY", null).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat run harmless. An exception is only printed and does not
        // reach the caller that triggered creation. Position-style columns (param0, shift*, text*)
        // default to -1, while num, color and typebmk default to 0.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (id INTEGER PRIMARY KEY," +
                    "idbook INTEGER NOT NULL," +
                    "num INTEGER DEFAULT 0," +
                    "dateadd INTEGER NOT NULL," +
                    "dateedit INTEGER NOT NULL," +
                    "filename TEXT NOT NULL," +
                    "cardpath TEXT NOT NULL," +
                    "crc TEXT NOT NULL," +
                    "start INTEGER NOT NULL," +
                    "stop INTEGER NOT NULL," +
                    "color INTEGER DEFAULT 0," +
                    "typebmk INTEGER DEFAULT 0," +
                    "name TEXT NOT NULL," +
                    "text TEXT NOT NULL," +
                    "lowtext TEXT NOT NULL," +
                    "param0 INTEGER NOT NULL DEFAULT -1," +
                    "param1 TEXT," +
                    "shiftpos INTEGER NOT NULL DEFAULT -1," +
                    "shiftstart INTEGER NOT NULL DEFAULT -1," +
                    "shiftstop INTEGER NOT NULL DEFAULT -1," +
                    "textpos INTEGER NOT NULL DEFAULT -1," +
                    "textstart INTEGER NOT NULL DEFAULT -1," +
                    "textstop INTEGER NOT NULL DEFAULT -1        " +
                    ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        disableWAL(db);
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
