package com.obrovex.engbook.forpublic;

import com.obrovex.engbook.util.AlOneSeries;

import java.util.ArrayList;

/**
 * One file (or archive entry) handed to the library scan, and what the scan found in it.
 */
public class AlScanerInputData {
    /** Told of each book the scan finds. */
    public interface ScanListener {
        void report(Object source, AlScanerInputData data);
    }

    public static class ScanResult {
        public String title;
        public ArrayList<String> authors;
        public ArrayList<String> genres;
        public ArrayList<AlOneSeries> series1;
        public boolean isTextFormat;
        public int year4;
        public int coverSize;
        public String lang;
        public String annotation;
        public long crc;

        public void clear() {
            title = lang = annotation = null;
            authors = genres = null;
            series1 = null;
            isTextFormat = false;
            year4 = coverSize = 0;
            crc = 0;
        }
    }

    /** The file on disk. */
    public String realPath;
    /** Lower-case extension with its dot, e.g. ".fb2". */
    public String ext;
    public long realSize;
    public long realDate;
    /** The entry's name inside an archive, or null for a file scanned on its own. */
    public String fileName;
    /** The ident of the format that read the book. */
    public String format;
    public AlBookOptions bookOptions = new AlBookOptions();
    public final ScanResult scanResult = new ScanResult();
    public ScanListener listener;

    /** Takes the file, options and listener of the archive an entry comes from. */
    public void initFrom(AlScanerInputData src) {
        realPath = src.realPath;
        ext = src.ext;
        realSize = src.realSize;
        realDate = src.realDate;
        fileName = src.fileName;
        bookOptions = src.bookOptions;
        listener = src.listener;
    }

    /** The path of the file, with the entry's name for a book inside an archive. */
    public String getRealFileName() {
        return fileName == null ? realPath : realPath + fileName;
    }

    /** The file's (or entry's) name without its folders and extension; null when empty. */
    public String getTitleByFileName() {
        String s = fileName != null ? fileName : realPath;
        if (s == null)
            return null;
        s = s.substring(s.lastIndexOf('/') + 1);
        int dot = s.lastIndexOf('.');
        if (dot > 0)
            s = s.substring(0, dot);
        return s.isEmpty() ? null : s;
    }
}
