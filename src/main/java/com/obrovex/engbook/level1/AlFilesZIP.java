/*
 * Lists and reads the entries of a ZIP archive held in another view. isZIPFile finds the
 * end-of-central-directory record near the file's end, parses the central directory into
 * AlFileZipEntry items whose names start with '/', and sorts the archive into EPUB, FB3, DOCX, ZIP
 * or TXT. initState picks one entry by name and takes its unpacked size as this view's size. The
 * first getBuffer call unpacks that entry from the parent view into unpack_buffer1 through
 * unpackEntry, which copies stored data or inflates deflated data. Later reads use that buffer
 * until closeInflater drops it; subclasses can override unpackAll to join several entries.
 */
package com.obrovex.engbook.level1;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.unicode.AlUnicode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * One entry of a ZIP archive, stored or deflated, read from the view that holds the archive.
 */
public class AlFilesZIP extends AlFiles {
    /**
     * Little-endian signatures of the end-of-central-directory record, a central-directory file
     * header and a local file header, compared against u32 reads.
     */
    private static final int SIG_END = 0x06054b50;
    private static final int SIG_CENTRAL = 0x02014b50;
    private static final int SIG_LOCAL = 0x04034b50;
    /**
     * Extensions, matched against lower-cased entry names, that make oneBookIndex prefer an entry
     * over larger ones.
     */
    private static final String[] BOOK_EXT = {".fb2", ".fbz", ".zip", ".fb3", ".epub", ".prb", ".azw", ".azw3", ".mobi",
            ".prc", ".txt", ".cbz", ".cbr", ".html", ".htm"};

    /**
     * Raw-deflate inflater made for the first deflated entry and reused for later ones;
     * closeInflater ends it.
     */
    private Inflater inflater = null;

    /**
     * Little-endian unsigned 16-bit read; for example, bytes 0x50 0x4b give 0x4b50.
     */
    static int u16(byte[] b, int p) {
        return (b[p] & 0xff) | ((b[p + 1] & 0xff) << 8);
    }

    /**
     * The high half shifted by 16 can set the sign bit, so callers mask with 0xffffffffL where an
     * offset must stay positive.
     */
    static int u32(byte[] b, int p) {
        return u16(b, p) | (u16(b, p + 2) << 16);
    }

    /**
     * A short read gives null, and callers treat that as a broken archive.
     */
    private static byte[] read(AlFiles f, long off, int len) {
        byte[] b = new byte[len];
        return f.getBuffer(off, b, len) == len ? b : null;
    }

    /**
     * Lists the entries of a ZIP archive into list and tells what the archive holds: EPUB, an FB3
     * or DOCX package, or books (ZIP); TXT when the file is not a ZIP archive.
     */
    public static EngBookMyType.TAL_FILE_TYPE isZIPFile(String name, AlFiles file, ArrayList<AlFileZipEntry> list, String ext, int codePage) {
        long size = file.getSize();
        // The 22-byte end record is followed by a comment of at most 65535 bytes, so it lies in
        // the last 65536+22 bytes; a file under 22 bytes cannot hold it.
        int tail = (int) Math.min(size, 65536 + 22);
        byte[] b = tail < 22 ? null : read(file, size - tail, tail);
        if (b == null)
            return EngBookMyType.TAL_FILE_TYPE.TXT;
        int end = -1;
        // Scanning backwards makes the record nearest the end win, and starting at tail-22 keeps
        // every field read below inside b.
        for (int i = tail - 22; i >= 0; i--)
            if (u32(b, i) == SIG_END) {
                end = i;
                break;
            }
        if (end < 0)
            return EngBookMyType.TAL_FILE_TYPE.TXT;

        // The end record holds the total entry count at offset 10, the directory's size at 12 and
        // its start offset at 16.
        int count = u16(b, end + 10);
        int cdSize = u32(b, end + 12);
        long cdOff = u32(b, end + 16) & 0xffffffffL;
        // An empty directory, or one running past the end of the file, is not read, so the file
        // counts as plain text.
        byte[] cd = cdSize > 0 && cdOff + cdSize <= size ? read(file, cdOff, cdSize) : null;
        if (cd == null)
            return EngBookMyType.TAL_FILE_TYPE.TXT;

        char[] cp = AlUnicode.getDataCP(codePage);
        // The list is cleared first so that a repeated call does not add duplicate entries.
        list.clear();
        boolean epub = false, opc = false, docx = false;
        // The loop stops at the declared count, at a header whose 46-byte fixed part would overrun
        // the directory, or at a wrong signature; entries read so far are kept.
        for (int i = 0, p = 0; i < count && p + 46 <= cdSize && u32(cd, p) == SIG_CENTRAL; i++) {
            int flags = u16(cd, p + 8);
            int nameLen = u16(cd, p + 28);
            AlFileZipEntry e = new AlFileZipEntry();
            e.compress = u16(cd, p + 10);
            e.time = dosTime(u16(cd, p + 12), u16(cd, p + 14));
            e.cSize = u32(cd, p + 20);
            e.uSize = u32(cd, p + 24);
            e.position = u32(cd, p + 42) & 0xffffffffL;
            String n;
            // General-purpose flag bit 11 marks a UTF-8 name; other names map bytes 128..255
            // through the caller's code page table.
            if ((flags & 0x800) != 0) {
                n = new String(cd, p + 46, nameLen, StandardCharsets.UTF_8);
            } else {
                StringBuilder sb = new StringBuilder(nameLen);
                for (int j = 0; j < nameLen; j++) {
                    int c = cd[p + 46 + j] & 0xff;
                    sb.append(c < 128 ? (char) c : cp[c - 128]);
                }
                n = sb.toString();
            }
            // The leading '/' lets names match paths like /META-INF/container.xml and the fn
            // passed to initState.
            e.name = '/' + n;
            // This skips the fixed header, the name, and the extra field and comment whose lengths
            // sit at offsets 30 and 32. It runs before the directory check below so that the next
            // header is still found.
            p += 46 + nameLen + u16(cd, p + 30) + u16(cd, p + 32);
            if (e.name.endsWith("/"))
                continue;
            epub |= e.name.equals("/META-INF/container.xml");
            opc |= e.name.equals("/[Content_Types].xml");
            docx |= e.name.equals("/word/document.xml");
            list.add(e);
        }

        // EPUB wins over an OPC package, and an OPC package counts as DOCX only when it holds
        // word/document.xml.
        if (epub)
            return EngBookMyType.TAL_FILE_TYPE.EPUB;
        if (opc)
            return docx ? EngBookMyType.TAL_FILE_TYPE.FB3DOCX : EngBookMyType.TAL_FILE_TYPE.FB3_;
        return list.isEmpty() ? EngBookMyType.TAL_FILE_TYPE.TXT : EngBookMyType.TAL_FILE_TYPE.ZIP;
    }

    /**
     * The date word holds years since 1980 in bits 9-15, the month in bits 5-8 and the day in bits
     * 0-4. For example, 0x5021 gives 2020, month 1 (Calendar index 0), day 1. Seconds are stored
     * halved, and the default time zone applies.
     */
    private static long dosTime(int time, int date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1980 + (date >> 9), ((date >> 5) & 15) - 1, date & 31, time >> 11, (time >> 5) & 63, (time & 31) * 2);
        return c.getTimeInMillis();
    }

    /** The index of the archive's one book: its largest entry with a book's extension, else its largest. */
    static int oneBookIndex(ArrayList<AlFileZipEntry> list) {
        // A book entry always beats a non-book. Between two of the same kind the larger uSize
        // wins, and ties keep the earlier one. For example, a.txt (10) beats cover.jpg (500); an
        // empty list gives -1.
        int best = -1;
        boolean bestIsBook = false;
        for (int i = 0; i < list.size(); i++) {
            AlFileZipEntry e = list.get(i);
            String name = e.name.toLowerCase();
            boolean isBook = false;
            for (String ext : BOOK_EXT)
                isBook |= name.endsWith(ext);
            if (best == -1 || (isBook && !bestIsBook) || (isBook == bestIsBook && e.uSize > list.get(best).uSize)) {
                best = i;
                bestIsBook = isBook;
            }
        }
        return best;
    }

    public static AlFileZipEntry getOneFileFromList(ArrayList<AlFileZipEntry> list) {
        int i = oneBookIndex(list);
        return i < 0 ? null : list.get(i);
    }

    /** Opens the entry fn (its path beginning with '/') of the archive that fp holds. */
    @Override
    public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
        super.initState(fn, fp, fl);
        ident = "zip";
        // The first entry whose name equals fn exactly becomes active; -1 when none matches.
        for (int i = 0; i < fileList.size(); i++)
            if (fileList.get(i).name.equals(fn)) {
                fileActiveNum = i;
                size = fileList.get(i).uSize;
                return 0;
            }
        return -1;
    }

    public int initStateForScaner(AlFileZipEntry item, AlFiles file, ArrayList<AlFileZipEntry> list) {
        return initState(item.name, file, list);
    }

    /** The whole content of entry num, or null when it cannot be read. */
    protected byte[] unpackEntry(int num) {
        AlFileZipEntry e = fileList.get(num);
        // The 30-byte local header is read because its own name and extra lengths, at offsets 26
        // and 28, decide where the data starts.
        byte[] local = read(parent, e.position, 30);
        if (local == null || u32(local, 0) != SIG_LOCAL)
            return null;
        byte[] data = read(parent, e.position + 30 + u16(local, 26) + u16(local, 28), e.cSize);
        // Method 0 means stored data, returned as it is; only method 8, deflate, is unpacked, and
        // any other method gives null.
        if (data == null || e.compress == 0)
            return data;
        if (e.compress != 8)
            return null;
        if (inflater == null)
            inflater = new Inflater(true);
        // reset clears the state left by the previous entry before new input is set.
        inflater.reset();
        inflater.setInput(data);
        byte[] res = new byte[e.uSize];
        try {
            int n = 0;
            // A zero return while the inflater wants input or a dictionary means truncated data,
            // so the loop breaks instead of spinning.
            while (n < res.length && !inflater.finished()) {
                int got = inflater.inflate(res, n, res.length - n);
                if (got == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    break;
                n += got;
            }
            // Only a result of exactly uSize bytes is accepted.
            return n == res.length ? res : null;
        } catch (DataFormatException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /** The content this view shows, unpacked once. */
    protected byte[] unpackAll() {
        return fileActiveNum < 0 ? null : unpackEntry(fileActiveNum);
    }

    @Override
    public int getBuffer(long off, byte[] buf, int len) {
        // Unpacking is lazy; if it fails, this call returns 0 and the next call tries again.
        if (unpack_buffer1 == null) {
            unpack_buffer1 = unpackAll();
            if (unpack_buffer1 == null)
                return 0;
        }
        return super.getBuffer(off, buf, len);
    }

    /** Frees the inflater and the unpacked content; they are made again when read. */
    public void closeInflater() {
        if (inflater != null)
            inflater.end();
        inflater = null;
        // Dropping the buffer makes the next getBuffer unpack again.
        unpack_buffer1 = null;
    }

    @Override
    public void close() {
        closeInflater();
    }
}
