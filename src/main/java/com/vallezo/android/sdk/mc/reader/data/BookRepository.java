/*
 * Defines the book store contract: callers save, fetch, update and delete books by absolute path
 * or delete all books of the calling app, while implementations supply queryBook, whose flag
 * decides whether books in an invalid status are also returned.
 */
package com.vallezo.android.sdk.mc.reader.data;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The book repository.
 */
abstract class BookRepository {

    abstract protected BookBean queryBook(final Context context,
                                          @NonNull final String absolutePath,
                                          final boolean ignoreInvalidStatusBook);

    abstract public boolean saveBook(final Context context, @NonNull final BookBean bookBean);

    abstract public boolean deleteBook(final Context context, @NonNull final String absolutePath);

    abstract public BookBean getBook(final Context context,  @NonNull final String absolutePath);

    abstract public boolean updateBook(final Context context, @NonNull final BookBean bookBean);

    abstract public boolean deleteBooksOfApp(final Context context);
}
