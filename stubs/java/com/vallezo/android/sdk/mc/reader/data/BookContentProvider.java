/*
 * Keeps book records in one SQLite table, books, and passes each query, insert, update and delete
 * straight to it. The Uri argument never picks a table or row, so selections and values apply as
 * given.
 */
package com.vallezo.android.sdk.mc.reader.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * STAND-IN for the device library's book content provider, which belongs to the device's own
 * library app (a host program, not part of this source). A small SQLite table of book records at
 * BookBeanTable.CONTENT_URI; runs under Robolectric register it at BookBeanTable.AUTHORITY.
 */
public class BookContentProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "device_library.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE books (id INTEGER PRIMARY KEY AUTOINCREMENT, nativeAbsolutePath TEXT, nocasePath TEXT COLLATE LOCALIZED,"
                        + " status INTEGER DEFAULT 0, fetchSource INTEGER DEFAULT 0, extraAttributes TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("books", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("books", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("books", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("books", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
