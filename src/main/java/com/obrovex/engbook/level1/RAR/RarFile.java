/*
 * Lists the entries of a RAR archive, or runs one entry through a callback, using a native unrar
 * library. Each public method opens a handle by path, walks the headers with readHeader, calls
 * processFile on each one to skip or test it, and closes the handle in a finally block. Indexes
 * count every header in archive order, so on an unchanged archive an index passed to addEntry
 * picks the same header in getOneFile.
 */
package com.obrovex.engbook.level1.RAR;

import androidx.annotation.Keep;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("unused")
public class RarFile {
    static {
        System.loadLibrary("unrar-jniarx");
    }
    static private final int RAR_SKIP = 0;
    static private final int RAR_TEST = 1;
    static private final int RAR_EXTRACT = 2;

    static private final int RAR_OM_LIST = 0;
    static private final int RAR_OM_EXTRACT = 1;
    @SuppressWarnings("unused")
    static private final int RAR_OM_LIST_INCSPLIT = 2;

    private final String rarPath;

    public RarFile(final File file) throws IOException {
        this(file.getCanonicalPath());
    }

    public RarFile(final String file) {
        rarPath = file;
    }

    /**
     * Returns false when the archive can't be opened or has no headers; an IOException thrown
     * during the walk is caught and also reported as true.
     */
    public boolean getListFiles(final EnumerateCallback callback) throws IOException {
        long hArcData = openArchive(rarPath, RAR_OM_LIST);
        if(hArcData == 0) return false;
        boolean result = false;
        int index = -1;
        try {
            while (true) {
                RarEntry entry = readHeader(hArcData, null);
                if(entry == null) break;
                // The index advances for every header, including filtered ones, so it stays
                // aligned with the counting in getOneFile.
                index = index + 1;
                // Only unencrypted, named, non-directory entries are reported, and both sizes must
                // lie between 1 and 268435454.
                if (!entry.isDirectory() && !entry.isEncrypted() && entry.getName()!=null && entry.getName().length()>0 && entry.getSize()>0 && entry.getSize()<268435455 && entry.getCsize()>0 && entry.getCsize()<268435455) {
                    callback.addEntry(entry, index);
                }
                result = true;
                // Skipping the entry's data moves the native reader on to the next header.
                processFile(hArcData, RAR_SKIP, null);
            }
        } catch (IOException err) {
            result = true;
        } finally {
            closeArchive(hArcData);
        }

        return result;
    }

    /**
     * For index 2, headers 0 and 1 are skipped, header 2 is tested with the callback receiving its
     * data, and the walk stops when header 3 is read; an index past the last header returns
     * without using the callback.
     */
    public void getOneFile(final int index, final UnrarCallback callback) throws IOException {
        long hArcData = openArchive(rarPath, RAR_OM_EXTRACT);
        if(hArcData == 0) throw new RarException("cannot open " + rarPath);
        RarEntry entry;
        int ind = - 1;
        try {
            while(true) {
                entry = readHeader(hArcData, null);
                if (entry != null) {
                    ind++;

                    if (ind < index) {
                        processFile(hArcData, RAR_SKIP, null);
                        continue;
                    }

                    // This is reached only on the header after the target, which ends the walk
                    // without processing that header.
                    if (ind != index) break;

                    processFile(hArcData, RAR_TEST, callback);
                    continue;
                }

                break;
            }
        } finally {
            closeArchive(hArcData);
        }
    }

    @Keep
    private static native long openArchive(String rarFile, int mode) throws RarException;
    @Keep
    private static native void closeArchive(long rarFile) throws IOException;
    @Keep
    private static native RarEntry readHeader(long rarFile, UnrarCallback callback);
    @Keep
    private static native void processFile(long rarFile, int operation, UnrarCallback callback) throws IOException ;
}
