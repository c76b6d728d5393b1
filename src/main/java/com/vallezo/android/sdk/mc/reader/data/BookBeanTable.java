/*
 * Converts between BookBean and the provider's rows: toContentValues writes every column but id,
 * and fromCursor reads the PROJECTION columns back, then recomputes nocasePath from the path.
 */
package com.vallezo.android.sdk.mc.reader.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;

/**
 * The device library's book table, as its content provider serves it.
 */
public class BookBeanTable {
    public static final String AUTHORITY = "com.vallezo.android.sdk.mc.reader.books";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/books");

    public static final String[] PROJECTION = {"id", "nativeAbsolutePath", "status", "fetchSource", "extraAttributes"};
    /**
     * PROJECTION plus nocasePath; fromCursor needs only PROJECTION's columns.
     */
    public static final String[] NO_CASE_PROJECTION = {"id", "nativeAbsolutePath", "nocasePath", "status", "fetchSource", "extraAttributes"};

    /**
     * The bean's columns; a bean without extra attributes gets one naming the saving app's package,
     * by which deleteBooksOfApp finds that app's books.
     */
    public static ContentValues toContentValues(BookBean bean, Context context) {
        ContentValues values = new ContentValues();
        values.put("nativeAbsolutePath", bean.getNativeAbsolutePath());
        values.put("nocasePath", bean.getNocasePath());
        values.put("status", bean.getStatus());
        values.put("fetchSource", bean.getFetchSource());
        String extra = bean.getExtraAttributes();
        // Only null gets the default; an empty string is stored as it is. The default is a JSON
        // object with the single key "package".
        if (extra == null) {
            try {
                extra = new JSONObject().put("package", context.getPackageName()).toString();
            } catch (Exception e) {
                extra = null;
            }
        }
        values.put("extraAttributes", extra);
        return values;
    }

    public static BookBean fromCursor(Cursor cursor, Context context) {
        BookBean bean = new BookBean();
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
        // the query must include every PROJECTION column.
        bean.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        bean.setNativeAbsolutePath(cursor.getString(cursor.getColumnIndexOrThrow("nativeAbsolutePath")));
        bean.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        bean.setFetchSource(cursor.getInt(cursor.getColumnIndexOrThrow("fetchSource")));
        bean.setExtraAttributes(cursor.getString(cursor.getColumnIndexOrThrow("extraAttributes")));
        // nocasePath is rebuilt rather than read, so a bean from any cursor can be saved back.
        bean.prepareForSave();
        return bean;
    }
}
