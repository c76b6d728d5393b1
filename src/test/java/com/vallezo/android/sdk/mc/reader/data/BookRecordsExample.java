/*
 * Registers the stub provider and saves a book at the given path with NoCaseBookRepository. It
 * then fetches the book by the upper-cased path and returns one line reporting the save result and
 * the fetched record's id, path and extra attributes.
 */
package com.vallezo.android.sdk.mc.reader.data;

import android.content.Context;

import org.robolectric.Robolectric;

/** The README's example: saves a book record in the device library and reads it back. */
public class BookRecordsExample {
    public static String saveAndRead(Context context, String path) {
        Robolectric.setupContentProvider(BookContentProvider.class, BookBeanTable.AUTHORITY);
        BookBean book = new BookBean();
        book.setNativeAbsolutePath(path);
        BookRepository repository = new NoCaseBookRepository();
        boolean saved = repository.saveBook(context, book);
        BookBean read = repository.getBook(context, path.toUpperCase());
        return "saved: " + saved + ", read back by " + path.toUpperCase() + ": id " + read.getId() + ", path "
                + read.getNativeAbsolutePath() + ", extra " + read.getExtraAttributes();
    }
}
