/*
 * Exercises BookDatabaseRepository and NoCaseBookRepository against the stub provider under
 * Robolectric. setUp registers the provider before each test, and book builds a record holding
 * only a path. status bypasses the repositories and reads a row's status column by id through the
 * content resolver.
 */
package com.vallezo.android.sdk.mc.reader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookRepositoryTest {
    private Context context;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(BookContentProvider.class, BookBeanTable.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
    }

    private static BookBean book(String path) {
        BookBean b = new BookBean();
        b.setNativeAbsolutePath(path);
        return b;
    }

    /**
     * Reads by id because getBook no longer finds a book by its path once it is deleted.
     */
    private int status(long id) {
        try (Cursor c = context.getContentResolver().query(BookBeanTable.CONTENT_URI, new String[]{"status"}, "id = ?",
                new String[]{String.valueOf(id)}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void bookRecordLifecycle() {
        BookDatabaseRepository repo = new BookDatabaseRepository();
        assertTrue(repo.saveBook(context, book("/sdcard/Books/A.fb2")));
        BookBean saved = repo.getBook(context, "/sdcard/Books/A.fb2");
        assertTrue(saved.hasValidId());

        saved.setNativeAbsolutePath("/sdcard/Books/B.fb2");
        assertTrue(repo.updateBook(context, saved));
        // After the update the record answers only to its new path; the old path gives a record
        // without a valid id rather than null.
        assertFalse(repo.getBook(context, "/sdcard/Books/A.fb2").hasValidId());
        assertEquals(saved.getId(), repo.getBook(context, "/sdcard/Books/B.fb2").getId());

        assertTrue(repo.deleteBook(context, "/sdcard/Books/B.fb2"));
        // Deleting marks the row with status 1 instead of removing it, yet getBook by path stops
        // finding it.
        assertEquals(1, status(saved.getId()));
        assertFalse(repo.getBook(context, "/sdcard/Books/B.fb2").hasValidId());

        assertTrue(repo.saveBook(context, book("/sdcard/Books/B.fb2")));
        // Saving the deleted path again revives the same row and id; saving a live path twice,
        // saving an empty path, and deleting an empty path each return false.
        assertEquals(saved.getId(), repo.getBook(context, "/sdcard/Books/B.fb2").getId());
        assertFalse(repo.saveBook(context, book("/sdcard/Books/B.fb2")));
        assertFalse(repo.saveBook(context, book("")));
        assertFalse(repo.deleteBook(context, ""));
    }

    @Test
    public void noCaseRepositoryFindsPathsInOtherCase() {
        new NoCaseBookRepository().saveBook(context, book("/sdcard/Books/Mixed.EPUB"));
        assertTrue(new NoCaseBookRepository().getBook(context, "/SDCARD/books/mixed.Epub").hasValidId());
        new NoCaseBookRepository().saveBook(context, book("/sdcard/Книги/Война.fb2"));
        assertTrue(new NoCaseBookRepository().getBook(context, "/SDCARD/КНИГИ/ВОЙНА.FB2").hasValidId());
        // The case-insensitive lookup covers Cyrillic as well as ASCII, while
        // BookDatabaseRepository matches only the stored case.
        assertFalse(new BookDatabaseRepository().getBook(context, "/sdcard/books/mixed.epub").hasValidId());
    }

    @Test
    public void deleteBooksOfAppMarksOnlyThisAppsBooks() {
        BookDatabaseRepository repo = new BookDatabaseRepository();
        repo.saveBook(context, book("/a.fb2"));
        BookBean other = book("/b.fb2");
        // A package key in extraAttributes names another app, so deleteBooksOfApp leaves that
        // record and drops only the one saved without it.
        other.setExtraAttributes("{\"package\":\"org.other.app\"}");
        repo.saveBook(context, other);
        assertTrue(repo.deleteBooksOfApp(context));
        assertFalse(repo.getBook(context, "/a.fb2").hasValidId());
        assertTrue(repo.getBook(context, "/b.fb2").hasValidId());
    }
}
