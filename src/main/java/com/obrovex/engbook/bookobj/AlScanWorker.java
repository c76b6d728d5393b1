/*
 * Extracts book metadata from single files and from entries inside ZIP and RAR archives, and
 * reports it through the listener held by the input data. scanOneFile picks a route from the
 * extension and from content checks, then hands off to the FB2, FB3, EPUB, MOBI or simple
 * scanners, or to scanZIPArchive, which walks entries and recurses into nested ZIPs. Every
 * successful route ends in setResult, which parses, normalizes strings with removeSpace and calls
 * listener.report. prepareForScan should run before scanning so that ignoreFiles is loaded; close
 * drops it again. replaceBuff and the two reused format objects are shared state, and scanOneFile
 * is synchronized.
 */
package com.obrovex.engbook.bookobj;

import com.obrovex.engbook.forpublic.AlScanerInputData;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesBypassNative;
import com.obrovex.engbook.level1.AlFilesBypassRAR;
import com.obrovex.engbook.level1.AlFilesEPUB;
import com.obrovex.engbook.level1.AlFilesFB3;
import com.obrovex.engbook.level1.AlFilesMOBI;
import com.obrovex.engbook.level1.AlFilesPDB;
import com.obrovex.engbook.level1.AlFilesRAR;
import com.obrovex.engbook.level1.AlFilesZIP;
import com.obrovex.engbook.level2.AlFormat;
import com.obrovex.engbook.level2.AlFormatCONTENTTYPE;
import com.obrovex.engbook.level2.AlFormatFB2;
import com.obrovex.engbook.level2.AlScanEPUB;
import com.obrovex.engbook.level2.AlScanFB2;
import com.obrovex.engbook.level2.AlScanFB3;
import com.obrovex.engbook.level2.AlScanMOBI;
import com.obrovex.engbook.level2.AlScanSimple;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.engbook.util.AlOneSeries;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.finit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class AlScanWorker {
    /**
     * Tag passed to MainLog by both log overloads.
     */
    public String TAG = "ARX_SCAN_WRK";

    /**
     * Placeholder used when the title or language is missing, and returned by removeSpace when no
     * letter or digit is left.
     */
    private static final String emptyTitle = "*";
    /**
     * Single-element list put in place of an empty author or genre list; the same instance is
     * shared by every result.
     */
    private static final ArrayList<String> emptyArr = new ArrayList<>();
    /**
     * Single-element series list with number -1.0f, put in place of an empty series list and
     * likewise shared.
     */
    private static final ArrayList<AlOneSeries> emptySeries = new ArrayList<>();
    /**
     * Bare file names (no directory part) to skip; null means no filtering, so both callers test
     * for null before isIgnored.
     */
    private HashSet<String> ignoreFiles = null;

    static {
        // setResult writes normalized values back into these shared lists. They stay as they are
        // only because removeSpace("*") yields "*" again.
        emptyArr.add(emptyTitle);
        emptySeries.add(AlOneSeries.addSeries(emptyTitle, -1.0f));
    }

    private void        freeIgnoreFiles() {
        if (ignoreFiles != null) {
            ignoreFiles.clear();
            ignoreFiles = null;
        }
    }

    private boolean     isIgnored(AlScanerInputData scanerInputData) {
        return isIgnored(scanerInputData.realPath);
    }

    /**
     * Only the part after the last '/' is compared, so "books/a.fb2" is matched as "a.fb2"; a name
     * without a slash gives -1 + 1 = 0 and is used whole. ignoreFiles must be non-null here.
     */
    private boolean     isIgnored(String file) {
        int l = file.lastIndexOf('/');
        String s = file.substring(l + 1);
        return ignoreFiles.contains(s);
    }

    /**
     * Reads "ignoredfiles" from assets1Path as one name per line. It returns null when the file is
     * missing, unreadable, not writable, 3 bytes or shorter, or cannot be opened; otherwise it
     * returns a set, which may be empty.
     */
    public static HashSet<String> loadIgnoreFiles() {
        HashSet<String> retVal = null;

        File file = new File(mainApp.device.assets1Path + "ignoredfiles");
        if (!file.exists() || !file.canRead() || !file.canWrite() || file.length() <= 3) {
            return retVal;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fis == null)
            return retVal;

        retVal = new HashSet<>();

        final int BUF_LEN = 4096;
        byte [] buf = new byte[BUF_LEN];

        byte t;
        int step = 0;
        int len;
        char code;
        StringBuilder sb = new StringBuilder();

        // Ends when read returns -1 at end of file; an IOException leaves len at 0 and also ends
        // the loop.
        while (true) {
            len = 0;
            try {
                len = fis.read(buf);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (len < 1)
                break;


            // A short read is the file's end: a newline is added so that its last line is kept.
            if (len < BUF_LEN)
                buf[len++] = 10;


            for (int i = 0; i < len; i++) {
                t =  buf[i];
                code = (char)(t & 0xff);

                // lead bytes of multi-byte sequences are skipped, only the last byte is kept
                switch (step) {
                    // An ASCII byte is kept at once (step 16). A lead byte with 0x20 clear waits
                    // for one more byte, and one with 0x20 set waits for two. Only the final byte
                    // is then appended as char (t & 0xff), so C3 A9 appends one char 0xA9.
                    case 0:
                        if ((code & 0x80) != 0) {
                            if ((code & 0x20) == 0)
                                step = 1;
                            else
                                step = 2;
                        } else
                            step = 16;
                        break;
                    case 1:
                        step = 16;
                        break;
                    // Second byte of a three-byte sequence: skipped, so that the third one reaches
                    // case 3 and is kept.
                    case 2:
                        step = 3;
                        break;
                    case 3:
                        step = 16;
                        break;
                }


                // Step 16 marks a byte that is kept; resetting to 0 makes the next byte start a
                // new sequence.
                if (step == 16) {
                    step = 0;

                    // Either CR or LF ends a name, and empty lines are dropped, so CRLF endings
                    // add no empty entry; duplicate names collapse in the set.
                    if (code == '\n' || code == '\r') {
                        if (sb.length() > 0) {
                            retVal.add(sb.toString());
                            sb.setLength(0);
                        }
                    } else {
                        sb.append(code);
                    }
                }
            }
        }

        // A file whose size is a multiple of the buffer ends on a full read, so no newline was added.
        if (sb.length() > 0)
            retVal.add(sb.toString());

        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Replaces any earlier list with a fresh read of the file. If loading throws, the exception is
     * printed and ignoreFiles stays null, so no file is filtered.
     */
    public void         prepareForScan() {
        try {
            freeIgnoreFiles();
            ignoreFiles = loadIgnoreFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Working buffer reused by every removeSpace call; callers get a copy through toString, so the
     * buffer can be cleared on the next call.
     */
    private final StringBuilder replaceBuff = new StringBuilder();

    private String  removeSpace(String s, boolean auth) {
        char ch;

        replaceBuff.setLength(0);

        for (int i = 0; i < s.length(); i++) {
            ch = s.charAt(i);

            if (ch == ' ' || ch == 160) {
                if (replaceBuff.length() > 0)
                    if (replaceBuff.charAt(replaceBuff.length() - 1) != ' ')
                        replaceBuff.append(' ');
            }  else
                replaceBuff.append(ch);
        }

        // For authors, the placeholder phrases (Russian and English "unknown author") are looked
        // up in an uppercased copy, so any case matches; the first match is then cut from
        // replaceBuff at that index. The copy is rebuilt after the first deletion so that the
        // second index fits the shortened buffer.
        if (auth) {
            s = AlUnicode.toUpper(replaceBuff.toString());

            int l;
            l = s.indexOf("НЕИЗВЕСТНЫЙ АВТОР");
            if (l != -1) {
                replaceBuff.delete(l, l + "НЕИЗВЕСТНЫЙ АВТОР".length());
                s = AlUnicode.toUpper(replaceBuff.toString());
            }
            l = s.indexOf( "UNKNOWN AUTHOR");
            if (l != -1) {
                replaceBuff.delete(l, l + "UNKNOWN AUTHOR".length());
            }
        }

        // Trailing spaces are trimmed before the quote rules, so a trailing " \"" really sits at
        // the end.
        while (replaceBuff.length() > 0)
            if (replaceBuff.charAt(replaceBuff.length() - 1) == ' ') {
                replaceBuff.deleteCharAt(replaceBuff.length() - 1);
            } else
                break;

        // Applies one cleanup per pass and restarts, until a pass changes nothing. For example, in
        // "Book \"\"" the empty pair is removed, leaving "Book "; the next pass trims the space
        // and the one after finds nothing, giving "Book".
        while (true) {
            if (replaceBuff.length() == 0)
                break;

            int p;
            // A space before a closing quote at the very end is removed: "Title \"" becomes
            // "Title\"".
            p = replaceBuff.lastIndexOf(" \"");
            if (p != -1 && p == replaceBuff.length() - 2) {
                replaceBuff.deleteCharAt(p);
                continue;
            }

            p = replaceBuff.lastIndexOf(" '");
            if (p != -1 && p == replaceBuff.length() - 2) {
                replaceBuff.deleteCharAt(p);
                continue;
            }

            // A quote followed by a space at index 0 loses the space: "\" Title" becomes
            // "\"Title".
            p = replaceBuff.indexOf("\" ");
            if (p == 0) {
                replaceBuff.deleteCharAt(1);
                continue;
            }

            p = replaceBuff.indexOf("' ");
            if (p == 0) {
                replaceBuff.deleteCharAt(1);
                continue;
            }

            // Empty quote pairs are removed anywhere, not only at the ends.
            p = replaceBuff.indexOf("\"\"");
            if (p != -1) {
                replaceBuff.delete(p, p + 2);
                continue;
            }

            p = replaceBuff.indexOf("''");
            if (p != -1) {
                replaceBuff.delete(p, p + 2);
                continue;
            }

            // Deletions can leave double spaces, for example "A \"\" B" becomes "A  B", which this
            // rule reduces to "A B".
            p = replaceBuff.lastIndexOf("  ");
            if (p != -1) {
                replaceBuff.deleteCharAt(p);
                continue;
            }

            // Trailing spaces left by earlier deletions are trimmed; the loop stops only when no
            // rule and no trim applied in a pass.
            boolean change = false;

            while (replaceBuff.length() > 0)
                if (replaceBuff.charAt(replaceBuff.length() - 1) == ' ') {
                    replaceBuff.deleteCharAt(replaceBuff.length() - 1);
                    change = true;
                } else
                    break;

            if (!change)
                break;
        }

        // A result without any letter or digit, for example "--" or "", is replaced by "*".
        for (int i = 0; i < replaceBuff.length(); i++)
            if (AlUnicode.isLetterOrDigit(replaceBuff.charAt(i))) {
                return replaceBuff.toString();
            }

        return emptyTitle;
    }

    /**
     * Opens /META-INF/container.xml through a ZIP reader over the given file and builds an EPUB
     * reader on it. An error code or an empty book is logged and nothing is reported; the inflater
     * is closed on both paths.
     */
    private void scanEPUB(AlFiles file, AlScanerInputData scanerInputData, ArrayList<AlFileZipEntry> mfiles) {
        AlFilesZIP zip = new AlFilesZIP();
        zip.initState("/META-INF/container.xml", file, mfiles);

        AlFiles book = new AlFilesEPUB();

        int er = book.initState(null, zip, mfiles);

        if (book.getSize() < 1 || er != 0) {
            log("err epub " + scanerInputData.getRealFileName(), true);
            zip.closeInflater();
            return;
        }

        setResult(book, scanerInputData, new AlScanEPUB());

        zip.closeInflater();
    }

    public void log(String s) {
        log(s, false);
    }

    /**
     * Both overloads route through MainLog with TAG; the one-argument form logs as a non-error.
     */
    public void log(String info, boolean error) {
        MainLog.logMessage(TAG, info, error);
    }

    /**
     * Returns false when the content is not FB2, so callers can try the file as a container next.
     * Real names ending ".zip" fail without a log line.
     */
    private boolean scanFB2(AlFiles file, AlScanerInputData scanerInputData) {
        if (!AlFormatFB2.isFB2(file)) {
            if (!scanerInputData.getRealFileName().toLowerCase().endsWith(".zip")) {
                log ("err fb2 " + scanerInputData.getRealFileName(), true);
            }
            return false;
        }

        // The same AlScanFB2 instance serves every FB2 book, so it is reset before each one.
        formatMetaDataFB2.resetForNewScan();

        setResult(file, scanerInputData, formatMetaDataFB2);
        return true;
    }

    /**
     * These two format objects are reused across books; the FB3, EPUB and MOBI routes create a new
     * one per book.
     */
    AlFormat formatMetaDataFB2 = new AlScanFB2();
    AlFormat formatMetaDataSimple = new AlScanSimple();

    /**
     * In scanZIPArchive, A7Z opens no entry reader, so its entries only produce error log lines or
     * are skipped.
     */
    public enum TArchiveType {
        ZIP, RAR, A7Z
    }

    /**
     * CRC setup, initState, updateCRC and prepareAll run in this order before any field is read.
     * The result is then cleared and filled, and the text fields are normalized. Lists from the
     * format are changed in place, and the data reaches the caller only through listener.report.
     */
    private void setResult(AlFiles file, AlScanerInputData scanerInputData, AlFormat format) {
        file.calcInitialCRC();
        format.initState(scanerInputData.bookOptions, file, null);
        format.updateCRC();
        format.prepareAll();

        // Cleared first so that fields this method does not set carry nothing from an earlier
        // book.
        scanerInputData.scanResult.clear();


        scanerInputData.scanResult.title = format.bookTitle;
        if (scanerInputData.scanResult.title == null)
            scanerInputData.scanResult.title = emptyTitle;
        scanerInputData.scanResult.title = removeSpace(scanerInputData.scanResult.title, false);

        scanerInputData.scanResult.authors = format.bookAuthors;
        if (scanerInputData.scanResult.authors.isEmpty())
            scanerInputData.scanResult.authors = emptyArr;

        // auth is true only here, so "Unknown Author" shrinks to nothing and then becomes "*".
        for (int i = 0; i < scanerInputData.scanResult.authors.size(); i++)
            scanerInputData.scanResult.authors.set(i, removeSpace(scanerInputData.scanResult.authors.get(i), true));

        scanerInputData.scanResult.genres = format.bookGenres;
        if (scanerInputData.scanResult.genres.isEmpty())
            scanerInputData.scanResult.genres = emptyArr;
        for (int i = 0; i < scanerInputData.scanResult.genres.size(); i++)
            scanerInputData.scanResult.genres.set(i, removeSpace(scanerInputData.scanResult.genres.get(i), false));

        scanerInputData.scanResult.series1 = format.bookSeries;
        if (scanerInputData.scanResult.series1.isEmpty())
            scanerInputData.scanResult.series1 = emptySeries;
        // Each series is replaced with a new AlOneSeries that has the normalized name and the same
        // number.
        for (int i = 0; i < scanerInputData.scanResult.series1.size(); i++)
            scanerInputData.scanResult.series1.set(i, AlOneSeries.addSeries(removeSpace(scanerInputData.scanResult.series1.get(i).name, false), scanerInputData.scanResult.series1.get(i).num));

        // Format flag, year, cover sizes, annotation and CRC are copied without normalization.
        scanerInputData.scanResult.isTextFormat = format.isTextFormat;
        scanerInputData.scanResult.year4 = format.bookYear1;
        scanerInputData.scanResult.coverSize = format.imageSizes;

        scanerInputData.scanResult.lang = format.bookLang;
        if (scanerInputData.scanResult.lang == null)
            scanerInputData.scanResult.lang = emptyTitle;
        scanerInputData.scanResult.lang = removeSpace(scanerInputData.scanResult.lang, false);

        scanerInputData.scanResult.annotation = format.bookAnnotation;

        scanerInputData.scanResult.crc = format.bookCRC0;

        scanerInputData.format = format.ident;

        scanerInputData.listener.report(null, scanerInputData);
    }

    /**
     * Parses [Content_Types].xml first; only when it reports types == 1 are the description entry
     * it names and an FB3 reader opened. Otherwise er stays -1 and the file is logged as an error.
     */
    private void scanFB3(AlFiles file, AlScanerInputData scanerInputData, ArrayList<AlFileZipEntry> mfiles) {
        AlFiles book = null;
        AlFilesZIP description = null;
        int er = -1;

        AlFilesZIP contentTypes = new AlFilesZIP();
        contentTypes.initState("/[Content_Types].xml", file, mfiles);

        AlFormatCONTENTTYPE cont = new AlFormatCONTENTTYPE();
        cont.initState(null, contentTypes, null);
        contentTypes.closeInflater();

        if (cont.store.types == 1) {
            description = new AlFilesZIP();
            description.usefileName = false;
            description.initState(cont.store.real_FB3_FileDescription, file, mfiles);

            book = new AlFilesFB3(cont.store);

            er = book.initState(null, description, mfiles);
        }

        // er is tested first, so book, which is null when types is not 1, is never dereferenced.
        if (er != 0 || book.getSize() < 1) {
            log("err fb3 " + scanerInputData.getRealFileName(), true);
            if (description != null)
                description.closeInflater();
            return;
        }

        setResult(book, scanerInputData, new AlScanFB3());

        // description is non-null here, because er can be 0 only after the types == 1 branch ran.
        description.closeInflater();
    }

    /**
     * The MOBI reader is put in scan-only mode before initState; an error code or an empty book is
     * logged and nothing is reported.
     */
    private void scanMOBI(AlFiles file, AlScanerInputData scanerInputData) {
        AlFiles book = new AlFilesMOBI();
        book.setOnlyScan();

        int er = book.initState(null, file, null);

		if (book.getSize() < 1 || er != 0) {
            log("err mobi " + scanerInputData.getRealFileName(), true);
			return;
        }
		setResult(book, scanerInputData, new AlScanMOBI());
    }

    /**
     * Only the title is set, from the file name, on the reset shared object; a null title means
     * nothing is reported.
     */
    private void scanSimple(AlFiles file, AlScanerInputData scanerInputData) {
        formatMetaDataSimple.resetForNewScan();

        formatMetaDataSimple.bookTitle = scanerInputData.getTitleByFileName();

        if (formatMetaDataSimple.bookTitle != null)
            setResult(file, scanerInputData, formatMetaDataSimple);
    }

    /**
     * Scans entries in [start, end): oneFile -1 means all of them, so oneFile 3 scans only index
     * 3. Each entry is tried in this order: FB2, then nested container, then MOBI family, then
     * simple types. One reader per entry is opened lazily and shared by these branches. Only
     * AlFilesZIP readers get closeInflater, either at the next iteration or after the loop.
     */
    private void scanZIPArchive(AlFiles file, AlScanerInputData scanerInputData, ArrayList<AlFileZipEntry> mfiles, TArchiveType type, int oneFile) {
        int start = oneFile == -1?0:oneFile;
        int end = oneFile == -1?mfiles.size():oneFile + 1;

        String ext = null;
        int er = -1;
        AlFiles entry = null;
        for (int i = start; i < end; i++) {
            AlFileZipEntry item = mfiles.get(i);

            if (entry != null && entry instanceof AlFilesZIP) {
                ((AlFilesZIP)entry).closeInflater();
            }

            entry = null;


            // item.name may carry a directory part; isIgnored strips it before the lookup.
            if (ignoreFiles != null)
                    if (isIgnored(item.name))
                continue;

            // Entries without a dot are skipped; otherwise ext keeps the dot and is lowercased, so
            // "x/Book.FB2" gives ".fb2".
            int t = item.name.lastIndexOf('.');
            if (t == -1)
                continue;

            ext = item.name.substring(t).toLowerCase();

            // Reset for each item so that an earlier item's success cannot count for this one.
            er = -1;
            // If the FB2 parse fails, entry stays open and er stays 0, so the ZIP branch below
            // reuses it for zipped .fb2 or .fbz entries.
            if (ext.contentEquals(".fb2") || ext.contentEquals(".fbz")) {
                switch (type) {
                    case RAR:
                        entry = new AlFilesRAR();
                        er = ((AlFilesRAR)entry).initStateForScaner(item, file, mfiles);
                        break;
                    case ZIP:
                        entry = new AlFilesZIP();
                        er = ((AlFilesZIP)entry).initStateForScaner(item, file, mfiles);
                        break;
                    default:
                        break;
                }

                // For A7Z no reader is created and er stays -1, so the short-circuit skips
                // entry.getSize().
                if (er != 0 || entry.getSize() <= 0) {
                    log("err actF 4 " + scanerInputData.getRealFileName() + item.name, true);
                } else {
                    // The child record copies the parent's data, then takes the entry's extension,
                    // uncompressed size, time and name.
                    AlScanerInputData entryData = new AlScanerInputData();
                    entryData.initFrom(scanerInputData);

                    entryData.ext = ext;
                    entryData.realSize = item.uSize;
                    entryData.realDate = item.time;
                    entryData.fileName = item.name;

                    if (scanFB2(entry, entryData))
                        continue;
                }
            }

            // .fb2 and .fbz are included because such entries may themselves be zipped. isZIPFile
            // fills ffiles with the inner listing. A nested ZIP is always rescanned as ZIP with
            // all entries, whatever the outer archive type. A TXT result falls through, but none
            // of the later extension lists contain these extensions.
            if (ext.contentEquals(".zip") || ext.contentEquals(".fb3") || ext.contentEquals(".epub") || ext.contentEquals(".fb2") || ext.contentEquals(".fbz")) {
                if (entry == null) {
                    switch (type) {
                        case RAR:
                            entry = new AlFilesRAR();
                            er = ((AlFilesRAR)entry).initStateForScaner(item, file, mfiles);
                            break;
                        case ZIP:
                            entry = new AlFilesZIP();
                            er = ((AlFilesZIP)entry).initStateForScaner(item, file, mfiles);
                            break;
                        default:
                            break;
                    }
                }

                if (er == 0 && entry.getSize() > 0) {
                    ArrayList<AlFileZipEntry> ffiles = new ArrayList<>(0);

                    EngBookMyType.TAL_FILE_TYPE z = AlFilesZIP.isZIPFile(item.name, entry, ffiles, ext, scanerInputData.bookOptions.codePageZIP);

                    if (z == EngBookMyType.TAL_FILE_TYPE.ZIP) {
                        AlScanerInputData entryData = new AlScanerInputData();
                        entryData.initFrom(scanerInputData);

                        entryData.ext = ext;
                        entryData.realSize = item.uSize;
                        entryData.realDate = item.time;
                        entryData.fileName = item.name;

                        scanZIPArchive(entry, entryData, ffiles, TArchiveType.ZIP, -1);
                        continue;
                    } else
                        if (z == EngBookMyType.TAL_FILE_TYPE.FB3_ || z == EngBookMyType.TAL_FILE_TYPE.FB3DOCX) {
                        AlScanerInputData entryData = new AlScanerInputData();
                        entryData.initFrom(scanerInputData);

                        entryData.ext = ext;
                        entryData.realSize = item.uSize;
                        entryData.realDate = item.time;
                        entryData.fileName = item.name;

                        scanFB3(entry, entryData, ffiles);
                        continue;
                    } else
                        if (z == EngBookMyType.TAL_FILE_TYPE.EPUB) {
                        AlScanerInputData entryData = new AlScanerInputData();
                        entryData.initFrom(scanerInputData);

                        entryData.ext = ext;
                        entryData.realSize = item.uSize;
                        entryData.realDate = item.time;
                        entryData.fileName = item.name;

                        scanEPUB(entry, entryData, ffiles);
                        continue;
                    } else
                        if (z != EngBookMyType.TAL_FILE_TYPE.TXT) {
                        continue;
                    }
                } else {
                    log("err actF 3 " + scanerInputData.getRealFileName() + item.name, true);
                }
            }

            // MOBI-family entries always end the iteration here, whether or not the PDB check
            // reports MOBI, so they never reach the simple scan.
            if (ext.contentEquals(".prb") || ext.contentEquals(".azw") || ext.contentEquals(".azw3") || ext.contentEquals(".mobi") || ext.contentEquals(".prc")) {
                if (entry == null) {
                    switch (type) {
                        case RAR:
                            entry = new AlFilesRAR();
                            er = ((AlFilesRAR)entry).initStateForScaner(item, file, mfiles);
                            break;
                        case ZIP:
                            entry = new AlFilesZIP();
                            er = ((AlFilesZIP)entry).initStateForScaner(item, file, mfiles);
                            break;
                        default:
                            break;
                    }
                }

                if (er == 0 && entry.getSize() > 0) {
                    if (AlFilesPDB.isPDBFile(item.name, entry, null, ext) == EngBookMyType.TAL_FILE_TYPE.MOBI) {
                        AlScanerInputData entryData = new AlScanerInputData();
                        entryData.initFrom(scanerInputData);

                        entryData.ext = ext;
                        entryData.realSize = item.uSize;
                        entryData.realDate = item.time;
                        entryData.fileName = item.name;

                        scanMOBI(entry, entryData);
                        continue;
                    } else {
                        log("err actF 2 " + scanerInputData.getRealFileName() + item.name, true);
                    }
                } else {
                    log("err actF 1 " + scanerInputData.getRealFileName() + item.name, true);
                }
                continue;
            }

            // Within archives, simple types are scanned only when this option is on; for A7Z the
            // default branch skips the entry.
            if (mainApp.pref.options.libraryScanSimpleFileType) {
                if (ext.contentEquals(".txt") || ext.contentEquals(".cbz") || ext.contentEquals(".cbr") || ext.contentEquals(".html") || ext.contentEquals(".htm")) {
                    AlScanerInputData entryData = new AlScanerInputData();
                    entryData.initFrom(scanerInputData);

                    entryData.ext = ext;
                    entryData.realSize = item.uSize;
                    entryData.realDate = item.time;
                    entryData.fileName = item.name;

                    // No branch above opened a simple entry, so it is opened here for its CRC.
                    if (entry == null) {
                        switch (type) {
                            case RAR:
                                entry = new AlFilesRAR();
                                er = ((AlFilesRAR)entry).initStateForScaner(item, file, mfiles);
                                break;
                            case ZIP:
                                entry = new AlFilesZIP();
                                er = ((AlFilesZIP)entry).initStateForScaner(item, file, mfiles);
                                break;
                            default:
                                continue;
                        }
                    }

                    scanSimple(entry, entryData);
                }
            }
        }

        // Releases the last ZIP entry's inflater, which no later iteration would close.
        if (entry != null && entry instanceof AlFilesZIP) {
            ((AlFilesZIP)entry).closeInflater();
        }
    }

    /**
     * Synchronized because replaceBuff and the reused format objects are shared. RAR archives are
     * handled by their own reader and always return. Everything else gets a native reader, tried
     * as FB2, then as a ZIP-based container, then as MOBI family, then as a simple type. The
     * reader is closed on every path after it opens.
     */
    public synchronized void scanOneFile(AlScanerInputData scanerInputData) {
        AlFiles localR = null;
        int er = -1;

        if (scanerInputData.realPath == null) {
            log ("realPath is null", true);
            return;
        }

        if (ignoreFiles != null && isIgnored(scanerInputData))
            return;

        // clear the top option bits before scanning
        scanerInputData.bookOptions.formatOptions &= 0x1fffffffffffffffL;
        // With the previous mask, bits 59 to 63 end up cleared: 0x1f... clears bits 61 to 63, and
        // 0xe7... clears bits 60 and 59.
        scanerInputData.bookOptions.formatOptions &= 0xe7ffffffffffffffL;

        // A failing RAR check counts as RARUnk and ends the scan; any other non-RAR result falls
        // through to the native handling below.
        if (scanerInputData.ext.contentEquals(".rar")) {
            ArrayList<AlFileZipEntry> rarFiles = new ArrayList<>(0);
            EngBookMyType.TAL_FILE_TYPE rarType;
            try {
                rarType = AlFilesBypassRAR.isBypassRARFile(scanerInputData.realPath, rarFiles);
            } catch (Exception e) {
                e.printStackTrace();
                rarType = EngBookMyType.TAL_FILE_TYPE.RARUnk;
            }

            if (rarType == EngBookMyType.TAL_FILE_TYPE.RARUnk)
                return;

            if (rarType == EngBookMyType.TAL_FILE_TYPE.RAR) {
                try {
                    localR = new AlFilesBypassRAR();
                    er = localR.initState(scanerInputData.realPath, null, rarFiles);
                } catch (Exception e) {
                    e.printStackTrace();
                    er = -1;
                }

                if (er == 0 && localR.getSize() > 0) {
                    ArrayList<AlFileZipEntry> mfiles = new ArrayList<>(0);
                    mfiles.addAll(localR.getFileList());

                    // With the one-book option, getOneFileFromList gives an index that limits
                    // scanZIPArchive to that single entry.
                    int oneFile = finit.libraryOnlyOneBookInArchive?AlFilesRAR.getOneFileFromList(mfiles):-1;

                    scanZIPArchive(localR, scanerInputData, mfiles, TArchiveType.RAR, oneFile);
                }

                // localR may be null if the constructor threw; otherwise it is closed even when
                // initState failed.
                if (localR != null)
                    localR.close();
                return;
            }
        }

        // An error code or a size below 1 ends the scan after closing the reader.
        localR = new AlFilesBypassNative();

        er = localR.initState(scanerInputData.realPath, null, null);

        if (localR.getSize() < 1 || er != 0) {
            localR.close();
            return;
        }

        // A successful FB2 scan ends here; a failure falls through, since a .fb2 or .fbz file may
        // be a ZIP.
        if (scanerInputData.ext.contentEquals(".fb2") || scanerInputData.ext.contentEquals(".fbz")) {
            boolean add = scanFB2(localR, scanerInputData);
            if (add) {
                localR.close();
                return;
            }
        }

        if (scanerInputData.ext.contentEquals(".fb2") || scanerInputData.ext.contentEquals(".zip") ||
                scanerInputData.ext.contentEquals(".fb3") || scanerInputData.ext.contentEquals(".epub") ||
                scanerInputData.ext.contentEquals(".fbz")) {
            ArrayList<AlFileZipEntry> mfiles = new ArrayList<>(0);

            EngBookMyType.TAL_FILE_TYPE t = AlFilesZIP.isZIPFile(scanerInputData.realPath, localR, mfiles, scanerInputData.ext, scanerInputData.bookOptions.codePageZIP);

            if (t == EngBookMyType.TAL_FILE_TYPE.ZIP) {
                // For ZIP, the one-book option shrinks the listing to the single entry that
                // getOneFileFromList returns.
                if (finit.libraryOnlyOneBookInArchive) {
                    AlFileZipEntry item = AlFilesZIP.getOneFileFromList(mfiles);
                    mfiles = new ArrayList<>();
                    mfiles.add(item);
                }
                scanZIPArchive(localR, scanerInputData, mfiles, TArchiveType.ZIP, -1);
                localR.close();
                return;
            }

            if (t == EngBookMyType.TAL_FILE_TYPE.FB3_ || t == EngBookMyType.TAL_FILE_TYPE.FB3DOCX) {
                scanFB3(localR, scanerInputData, mfiles);
                localR.close();
                return;
            }

            if (t == EngBookMyType.TAL_FILE_TYPE.EPUB) {
                scanEPUB(localR, scanerInputData, mfiles);
                localR.close();
                return;
            }

            // Any other non-TXT result ends the scan. A TXT result for a path ending ".fb2.zip"
            // gets a second FB2 attempt; if that fails, the checks below continue.
            if (t != EngBookMyType.TAL_FILE_TYPE.TXT) {
                localR.close();
                return;
            } else {
                if (scanerInputData.realPath.toLowerCase().endsWith(".fb2.zip")) {
                    if (scanFB2(localR, scanerInputData)) {
                        localR.close();
                        return;
                    }
                }
            }
        }

        // The reader is closed and the scan ends even when the PDB check does not report MOBI.
        if (scanerInputData.ext.contentEquals(".prb") || scanerInputData.ext.contentEquals(".azw") || scanerInputData.ext.contentEquals(".azw3") || scanerInputData.ext.contentEquals(".mobi") || scanerInputData.ext.contentEquals(".prc")) {
            if (AlFilesPDB.isPDBFile(scanerInputData.realPath, localR, null, scanerInputData.ext) == EngBookMyType.TAL_FILE_TYPE.MOBI)
                scanMOBI(localR, scanerInputData);
            localR.close();
            return;
        }

        // Here, unlike inside archives, simple types are scanned without checking
        // libraryScanSimpleFileType.
        if (scanerInputData.ext.contentEquals(".txt") || scanerInputData.ext.contentEquals(".cbz") || scanerInputData.ext.contentEquals(".cbr") || scanerInputData.ext.contentEquals(".html") || scanerInputData.ext.contentEquals(".htm")) {
            scanSimple(localR, scanerInputData);
            localR.close();
            return;
        }

        // An extension that no branch matched ends with the reader closed and nothing reported.
        localR.close();
    }

    /**
     * Drops the ignore list, printing any exception; it always returns true.
     */
    public boolean close() {
        try {
            freeIgnoreFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
