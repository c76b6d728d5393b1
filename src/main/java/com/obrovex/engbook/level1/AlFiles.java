package com.obrovex.engbook.level1;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;

/**
 * A view over a book's bytes: a file, an entry of an archive, or a part of a container, read by
 * offset through getBuffer or as a stream from the start.
 */
public class AlFiles extends InputStream {
    protected long size = 0;
    protected AlFiles parent = null;
    protected String fileName = null;
    protected ArrayList<AlFileZipEntry> fileList = new ArrayList<>();
    protected int fileActiveNum = -1;
    protected String ident = "file";
    /** The view is known by its own file name (false for a part of a container). */
    public boolean usefileName = true;
    /** The whole content is unpacked once into unpack_buffer1. */
    protected boolean useUnpack1 = false;
    protected byte[] unpack_buffer1 = null;
    protected boolean onlyScan = false;
    /** The CRC32 of the content, set by calcInitialCRC. */
    public long crc = 0;
    private long readPos = 0;

    /**
     * fn names the file or the entry to open, fp is the view it is read from, fl the entries of
     * the container. Returns 0 when the view is ready.
     */
    public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
        fileName = fn;
        parent = fp;
        if (fl != null)
            fileList = fl;
        fileActiveNum = -1;
        size = 0;
        unpack_buffer1 = null;
        readPos = 0;
        return 0;
    }

    public long getSize() {
        return size;
    }

    public ArrayList<AlFileZipEntry> getFileList() {
        return fileList;
    }

    /** Tells a format view to read only what a library scan needs. Set before initState. */
    public void setOnlyScan() {
        onlyScan = true;
    }

    /** Copies up to len bytes from offset off to buf[0..]; returns how many. */
    public int getBuffer(long off, byte[] buf, int len) {
        long end = Math.min(size, unpack_buffer1 == null ? 0 : unpack_buffer1.length);
        if (off < 0 || off >= end)
            return 0;
        if (off + len > end)
            len = (int) (end - off);
        System.arraycopy(unpack_buffer1, (int) off, buf, 0, len);
        return len;
    }

    /** Fills buffer[pos..pos+len) from offset start of the container's part num. */
    public boolean fillBufFromExternalFile(int num, int start, byte[] buffer, int pos, int len) {
        return false;
    }

    /** The size of the container's part num, 0 when there is none. */
    public int getExternalFileSize(int num) {
        return 0;
    }

    public void calcInitialCRC() {
        CRC32 c = new CRC32();
        byte[] buf = new byte[65536];
        for (long off = 0; off < size; ) {
            int n = getBuffer(off, buf, buf.length);
            if (n <= 0)
                break;
            c.update(buf, 0, n);
            off += n;
        }
        crc = c.getValue();
    }

    /** Reads the whole content. */
    public byte[] getAll() {
        byte[] res = new byte[(int) size];
        int n = 0;
        while (n < res.length) {
            byte[] part = new byte[Math.min(65536, res.length - n)];
            int got = getBuffer(n, part, part.length);
            if (got <= 0)
                break;
            System.arraycopy(part, 0, res, n, got);
            n += got;
        }
        return res;
    }

    @Override
    public int read() {
        byte[] b = new byte[1];
        return read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (readPos >= size)
            return -1;
        if (len == 0)
            return 0;
        byte[] dst = off == 0 ? b : new byte[len];
        int n = getBuffer(readPos, dst, len);
        if (n <= 0)
            return -1;
        if (dst != b)
            System.arraycopy(dst, 0, b, off, n);
        readPos += n;
        return n;
    }

    /** Goes back to the start of the stream. */
    @Override
    public void reset() throws IOException {
        readPos = 0;
    }

    @Override
    public void close() {
        unpack_buffer1 = null;
    }
}
