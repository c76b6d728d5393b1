/*
 * Robolectric tests of the app's start and stores: each run boots mainApp from the manifest, so
 * its static fields are set before a test body starts. Databases are opened through WorkDB and
 * BookmarkDB by file name and inspected with raw SQL through the column and tables helpers. Tap
 * defaults are checked after changing the shared device type, which setDefault reads.
 */
package com.obrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrovex.engbook.forpublic.AlPublicProfileMargins;
import com.obrovex.prefs.TTaps;
import com.obrovex.readbase.BookmarkDB;
import com.obrovex.readbase.WorkDB;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TTapCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    /**
     * Returns column col of every row as text, closing the cursor even if reading fails.
     */
    private static List<String> column(SQLiteDatabase db, String sql, int col) {
        List<String> res = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext())
                res.add(c.getString(col));
        }
        return res;
    }

    private static List<String> tables(SQLiteDatabase db) {
        // sqlite_master holds one row per schema object; only tables are kept.
        return column(db, "SELECT name FROM sqlite_master WHERE type='table'", 0);
    }

    @Test
    public void appStartsAndWorkDbIsCreatedWithDefaultCatalog() {
        assertTrue(mainApp.appInstance != null && mainApp.main_context != null && mainApp.pref != null);
        assertTrue(mainApp.device.assets1Path.endsWith("/"));
        SQLiteDatabase db = new WorkDB("work.db").getWDB();
        assertTrue(tables(db).containsAll(List.of("recent", "stack", "bookmarks", "tmstat", "filebmk")));
        // Under default qualifiers a new database holds exactly one catalog row.
        assertEquals(List.of("Project Gutenberg"), column(db, "SELECT title FROM filebmk", 0));
        assertEquals(11, db.getVersion());
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianInterfaceAddsSecondCatalog() {
        SQLiteDatabase db = new WorkDB("work.db").getWDB();
        assertEquals(2, column(db, "SELECT title FROM filebmk WHERE type = 2", 0).size());
    }

    @Test
    public void oldWorkDbIsUpgraded() {
        String path = mainApp.main_context.getDatabasePath("old.db").getPath();
        new java.io.File(path).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Builds a version-8 file by hand: the old bookmarks and filebmk layouts, and three
        // type-12 rows with param1 1, 2 and 4, all with param3 5.
        old.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY, idbook INTEGER NOT NULL, dateedit INTEGER, param1 TEXT)");
        old.execSQL("CREATE TABLE filebmk (id INTEGER PRIMARY KEY, type INTEGER NOT NULL, param1 INTEGER, param3 INTEGER)");
        old.execSQL("INSERT INTO filebmk (type, param1, param3) VALUES (12, 1, 5), (12, 2, 5), (12, 4, 5)");
        old.setVersion(8);
        old.close();

        // Opening through WorkDB must upgrade 8 to 11: new bookmark columns, the tmstat table, and
        // param3 turned from 5, 5, 5 into 1, 0, 5 in id order.
        SQLiteDatabase db = new WorkDB("old.db").getWDB();
        assertEquals(11, db.getVersion());
        assertTrue(column(db, "PRAGMA table_info(bookmarks)", 1).containsAll(
                List.of("shiftpos", "shiftstart", "shiftstop", "textpos", "textstart", "textstop")));
        assertTrue(tables(db).contains("tmstat"));
        assertEquals(List.of("1", "0", "5"), column(db, "SELECT param3 FROM filebmk ORDER BY id", 0));
    }

    @Test
    public void bookmarkDbCreatesItsTableWithoutWal() {
        SQLiteDatabase db = new BookmarkDB("bmk.db").getWDB();
        assertTrue(tables(db).contains("bookmarks"));
        // journal_mode answers with one row; it is lower-cased so "WAL" is caught too.
        assertNotEquals("wal", column(db, "PRAGMA journal_mode", 0).get(0).toLowerCase());
    }

    @Test
    public void defaultTapsDependOnDeviceType() {
        TTaps taps = new TTaps();
        // setDefault reads the device type, so it is set before each call.
        mainApp.device.deviceType = finit.DEVICE_TYPE.devAll0;
        taps.setDefault();
        assertEquals(TTapCommand.getIntByCommand(finit.ECOMMANDS.command_shortcut, true), taps.quickPanel1[3]);
        assertEquals(TTapCommand.getIntByCommand(finit.ECOMMANDS.command_fix_orientation, true), taps.quickPanel1[4]);
        assertEquals(TTapCommand.getIntByCommand(finit.ECOMMANDS.command_next_page), taps.shortTaps[8]);

        mainApp.device.deviceType = finit.DEVICE_TYPE.devOnyx;
        taps.setDefault();
        assertEquals(TTapCommand.getIntByCommand(finit.ECOMMANDS.command_leftrotate, true), taps.quickPanel1[3]);
        assertEquals(TTapCommand.getIntByCommand(finit.ECOMMANDS.command_rightrotate, true), taps.quickPanel1[4]);
        // On Onyx devices slots 3 and 4 carry the two rotations, which map to different ordinals.
        assertNotEquals(taps.quickPanel1[3], taps.quickPanel1[4]);
    }

    @Test
    public void validateMarginKeepsOnlyTheRange() {
        AlPublicProfileMargins m = new AlPublicProfileMargins();
        // Both ends of 0..30 are kept; -5 and 31 fall back to DEF_MARGIN.
        assertEquals(AlPublicProfileMargins.DEF_MARGIN, m.validateMargin(-5));
        assertEquals(0, m.validateMargin(0));
        assertEquals(30, m.validateMargin(30));
        assertEquals(AlPublicProfileMargins.DEF_MARGIN, m.validateMargin(31));
    }
}
