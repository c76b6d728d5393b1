/*
 * Reads a file on disk at any offset through a RandomAccessFile that initState opens and close
 * releases. The size is the file's length when it is opened.
 */
package com.obrovex.engbook.level1;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * A file on disk.
 */
public class AlFilesBypassNative extends AlFiles {
    private RandomAccessFile raf = null;

    @Override
    public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
        super.initState(fn, fp, fl);
        ident = "native";
        try {
            raf = new RandomAccessFile(fn, "r");
            size = raf.length();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public int getBuffer(long off, byte[] buf, int len) {
        // raf is null before a successful initState and after close, so reads then give 0 bytes.
        if (raf == null || off < 0 || off >= size)
            return 0;
        try {
            raf.seek(off);
            // The request is cut to the bytes left before size, so a read near the end never asks
            // past the length taken at open; a -1 from the stream becomes 0.
            int n = raf.read(buf, 0, (int) Math.min(len, size - off));
            return Math.max(n, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void close() {
        super.close();
        try {
            if (raf != null)
                raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing raf makes later getBuffer calls return 0 instead of using a closed file.
        raf = null;
    }
}
