/*
 * Switches the database repository to the nocasePath column, so lookups and deletes match on it,
 * queries read NO_CASE_PROJECTION, and saved values keep nocasePath, which the parent strips.
 */
package com.vallezo.android.sdk.mc.reader.data;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The book repository that looks books up by their case-insensitive path column.
 */
class NoCaseBookRepository extends BookDatabaseRepository {

    @NonNull
    @Override
    protected String getPathColumn() {
        return "nocasePath";
    }

    @NonNull
    @Override
    protected String[] getProjection() {
        return BookBeanTable.NO_CASE_PROJECTION;
    }

    @NonNull
    @Override
    protected ContentValues toContentValues(final Context context, @NonNull final BookBean bookBean) {
        return BookBeanTable.toContentValues(bookBean, context);
    }
}
