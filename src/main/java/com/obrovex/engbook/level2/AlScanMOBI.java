/*
 * Fills the metadata from the EXTH records that the AlFilesMOBI view parsed, decoding each
 * record's bytes in the view's charset and trimming them. Single-valued fields take the first
 * record of their type, while every record of types 100 and 105 adds an author or a genre. The
 * language falls back to the header locale and the title to the header's full name.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.level1.AlFilesMOBI;

import java.util.ArrayList;

/**
 * Reads a MOBI book's metadata from its MOBI header and EXTH records.
 */
public class AlScanMOBI extends AlFormat {
    public AlScanMOBI() {
        ident = "mobi";
        isTextFormat = true;
    }

    private static String text(AlFilesMOBI mobi, int type) {
        ArrayList<byte[]> v = mobi.exth.get(type);
        return v == null ? null : new String(v.get(0), mobi.charset).trim();
    }

    @Override
    public void prepareAll() {
        AlFilesMOBI mobi = (AlFilesMOBI) aFiles;
        String title = text(mobi, 503);
        // Without a record of type 503 the title is the header's full name.
        bookTitle = title != null ? title : mobi.fullName;
        for (int type : new int[]{100, 105}) {
            ArrayList<byte[]> v = mobi.exth.get(type);
            if (v != null)
                for (byte[] b : v)
                    (type == 100 ? bookAuthors : bookGenres).add(new String(b, mobi.charset).trim());
        }
        bookLang = text(mobi, 524);
        // The low byte of the locale is the primary language id, and 0 means none.
        if (bookLang == null && (mobi.locale & 0xff) != 0)
            bookLang = localeLanguage(mobi.locale & 0xff);
        bookYear1 = getYear(text(mobi, 106));
        bookAnnotation = text(mobi, 103);
        ArrayList<byte[]> cover = mobi.exth.get(201);
        if (cover != null && cover.get(0).length >= 4) {
            byte[] b = cover.get(0);
            // The first four bytes form a big-endian index, which getExternalFileSize turns into
            // the cover's byte size.
            imageSizes = mobi.getExternalFileSize(((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff));
        }
    }

    /** The language code of a Windows primary language id, as MOBI headers store it. */
    private static String localeLanguage(int id) {
        // A linear search of the space-separated code:id pairs; an id that is not listed gives
        // null.
        for (String pair : WINDOWS_LANG.trim().split(" ")) {
            String[] kv = pair.split(":");
            if (Integer.parseInt(kv[1]) == id)
                return kv[0];
        }
        return null;
    }

    private static final String WINDOWS_LANG = "ar:1 bg:2 ca:3 zh:4 cs:5 da:6 de:7 el:8 en:9 es:10 fi:11 fr:12 he:13"
            + " hu:14 is:15 it:16 ja:17 ko:18 nl:19 no:20 pl:21 pt:22 ro:24 ru:25 hr:26 sk:27 sv:29 tr:31 uk:34";
}
