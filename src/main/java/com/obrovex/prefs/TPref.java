package com.obrovex.prefs;

/**
 * The app's preferences that the reader's parts read.
 */
public class TPref {
    public static class Options {
        /** Scan .txt, .html, .htm, .cbz and .cbr files found inside archives too. */
        public boolean libraryScanSimpleFileType = false;
    }

    public final Options options = new Options();
}
