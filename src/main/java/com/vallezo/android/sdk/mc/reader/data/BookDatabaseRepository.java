/*
 * Keeps book records behind a content provider at BookBeanTable.CONTENT_URI, where status 0 is a
 * live book and status 1 a deleted one, so deleting only updates the status and never removes a
 * row. Lookups go through queryBook, which takes its match column from getPathColumn and its
 * columns from getProjection, two hooks a subclass can override. saveBook prepares the bean,
 * stamps a fetch source chosen by the app's package name, then either reuses a deleted row through
 * updateBook or inserts a new one. Each provider call catches exceptions, logs them and reports
 * failure as false or an empty bean.
 */
package com.vallezo.android.sdk.mc.reader.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vallezo.android.sdk.mc.reader.statistics.util.CollectionUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.FileUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.StringUtils;
import com.vallezo.android.sdk.utils.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * The book database repository.
 */
class BookDatabaseRepository extends BookRepository{

    @Override
    public boolean deleteBook(final Context context, @NonNull final String absolutePath) {
        // A blank path is rejected before any provider call is made.
        if (StringUtils.isNullOrEmpty(absolutePath)) {
            Debug.e("Delete error , path is empty!");
            return false;
        }

        final ContentValues values = new ContentValues();
        // status 1 marks the book as deleted
        values.put("status", 1);

        final Uri uri = BookBeanTable.CONTENT_URI;
        int number = 0;
        try {
            // Every row whose path column equals absolutePath gets status 1, so two matching rows
            // are both marked, and success means at least one row changed.
            number = context.getContentResolver().update(uri, values, getPathColumn() + "= ?",
                    new String[]{absolutePath});
            if (number <= 0) {
                Debug.e("Book delete failure, current file path: " + absolutePath);
            }
        } catch (Exception e) {
            Debug.e(e);
            return false;
        }
        return number > 0;
    }

    @Override
    public BookBean getBook(final Context context, @NonNull final String absolutePath) {
        // Passing false adds status='0' to the selection, so a deleted book comes back as an empty
        // BookBean.
        return queryBook(context, absolutePath, false);
    }

    @NonNull
    protected ContentValues toContentValues(final Context context, @NonNull final BookBean bookBean) {
        ContentValues contentValues = BookBeanTable.toContentValues(bookBean, context);
        // This column is never written here; NoCaseBookRepository overrides this method to keep
        // it.
        contentValues.remove("nocasePath");
        return contentValues;
    }

    @Override
    public boolean updateBook(final Context context, @NonNull BookBean bookBean) {
        // The update below matches on id rather than path, so a bean without a valid id cannot be
        // written.
        if (!bookBean.hasValidId()) {
            Debug.e("Book update failure because id invalid, current file path: " + bookBean.getNativeAbsolutePath());
            return false;
        }
        // Resetting status to 0 here is what lets saveBook bring a deleted row back to life
        // through this method.
        bookBean.setStatus(0);
        final Uri uri = BookBeanTable.CONTENT_URI;
        ContentValues contentValues = toContentValues(context, bookBean);
        int number = 0;
        try {
            number = context.getContentResolver().update(uri, contentValues, "id= ?",
                    new String[]{String.valueOf(bookBean.getId())});
            if (number <= 0) {
                Debug.e("Book update failure, current file path: " + bookBean.getNativeAbsolutePath());
                return false;
            }
        } catch (Exception e) {
            Debug.e(e);
            return false;
        }
        return true;
    }

    @Override
    public boolean deleteBooksOfApp(Context context) {
        final ContentValues values = new ContentValues();
        values.put("status", 1);
        int number = 0;
        try {
            final Uri url = BookBeanTable.CONTENT_URI;
            final String packageName = context.getPackageName();
            // Packages with a known fetch source code are matched exactly on fetchSource; any
            // other package falls back to a substring match on extraAttributes, e.g. "a.b" becomes
            // "%a.b%", which also hits any longer text that contains it.
            if (Constants.FETCH_SOURCE_MAP.containsKey(packageName)) {
                number = context.getContentResolver().update(url, values, "fetchSource= ?",
                        new String[]{String.valueOf(Constants.FETCH_SOURCE_MAP.get(packageName))});
            } else {
                number = context.getContentResolver().update(url, values,
                        "extraAttributes like ?",
                        new String[]{TextUtils.concat("%", packageName, "%").toString()});
            }
            if (number <= 0) {
                Debug.e("Books delete failure");
            }
        } catch (Exception e) {
            Debug.e(e);
            return false;
        }
        return number > 0;
    }

    @NonNull
    protected String[] getProjection() {
        return BookBeanTable.PROJECTION;
    }

    @Override
    protected BookBean queryBook(Context context, @NonNull String absolutePath, boolean ignoreInvalidStatusBook) {
        BookBean fetchBookBean = new BookBean();
        // With false the selection becomes "nativeAbsolutePath= ? and status='0'"; with true the
        // status filter is dropped, so deleted rows match too.
        final String selection = getPathColumn() + "= ?" + (ignoreInvalidStatusBook ? "" : " and status='0'");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(BookBeanTable.CONTENT_URI,getProjection(),selection,
                    new String[]{absolutePath}, null);
            List<BookBean> bookBeanList = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                bookBeanList.add(BookBeanTable.fromCursor(cursor, context));
            }
            // Only the first matching row is used; with no rows the fresh BookBean from the start
            // is returned, which saveBook tells apart through hasValidId.
            if (CollectionUtils.isNonBlank(bookBeanList)) {
                fetchBookBean = bookBeanList.get(0);
            }
        } catch (Exception e) {
            Debug.e(e);
        } finally {
            // Closing in finally releases the cursor even when fromCursor throws.
            FileUtils.closeQuietly(cursor);
        }
        return fetchBookBean;
    }

    @Override
    public boolean saveBook(final Context context, @NonNull final BookBean bookBean) {
        if (!bookBean.hasNativeAbsolutePath()) {
            Debug.e("Book error , file absolute path is empty!");
            return false;
        }
        bookBean.prepareForSave();
        bookBean.setStatus(0);
        applyFetchSource(context, bookBean);
        // Passing true also finds deleted rows, so a live row with the same path blocks the insert
        // while a row with status 1 is reused by its id.
        BookBean existBook = queryBook(context, bookBean.getNativeAbsolutePath(), true);
        if (existBook.hasValidId()) {
            // a previously deleted record is revived instead of inserting a duplicate
            if (existBook.getStatus() == 1) {
                bookBean.setId(existBook.getId());
                return updateBook(context, bookBean);
            }
            Debug.e("Book insert failure, path: " + bookBean.getNativeAbsolutePath() + " is exist!");
            return false;
        }

        ContentValues values = toContentValues(context, bookBean);
        try {
            final Uri url = context.getContentResolver().insert(BookBeanTable.CONTENT_URI,
                    values);
            // A null result from insert is treated as a failed save.
            if (url == null) {
                Debug.e("Book insert failure, file path: " + bookBean.getNativeAbsolutePath());
                return false;
            }
        } catch (Exception e) {
            Debug.e(e);
            return false;
        }
        return true;
    }

    private void applyFetchSource(Context context, @NonNull BookBean bookBean) {
        // For packages absent from the map, fetchSource keeps whatever value the bean already
        // holds.
        if (Constants.FETCH_SOURCE_MAP.containsKey(context.getPackageName())) {
            bookBean.setFetchSource(Constants.FETCH_SOURCE_MAP.get(context.getPackageName()).intValue());
        }
    }

    @NonNull
    protected String getPathColumn() {
        // Both deleteBook and queryBook build their selection from this column.
        return "nativeAbsolutePath";
    }
}
