/*
 * Serves a Word document's text through the compound-file streams. initState checks the
 * WordDocument header, picks the table stream and reads the piece table that maps character
 * positions to stored bytes. getBuffer rebuilds two-byte characters piece by piece on each
 * request. makeDrawings runs once during initState and fills images by linking shape anchors to
 * pictures in the blip store.
 */
package com.obrovex.engbook.level1;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

/**
 * A Word 97-2003 document: the main document's text as UTF-16LE, and the pictures of its floating
 * shapes by text position.
 */
public class AlFilesDOC extends AlFilesMSCFB {
    /**
     * These are OfficeArt record types, matched against the word at offset 2 of a record header.
     */
    public final int ID_OfficeArtDgContainer = 0xF002;
    public final int ID_OfficeArtBStoreContainer = 0xF001;
    public final int ID_OfficeArtSpgrContainer = 0xF003;
    public final int ID_OfficeArtSpContainer = 0xF004;
    public final int ID_OfficeArtFBSE = 0xF007;
    public final int ID_OfficeArtFSP = 0xF00A;
    public final int ID_OfficeArtFOPT = 0xF00B;
    /** The fillBlip property, flagged as a BLIP index. */
    public final int ID_OfficeArtFOPT_fillBlip = 0x4186;

    private static final String WORD = "WordDocument";

    /** A picture's bytes in the WordDocument stream. */
    public static class ImageRef {
        public final int offset;
        public final int size;

        public ImageRef(int offset, int size) {
            this.offset = offset;
            this.size = size;
        }
    }

    /** A piece of the text: characters start..end, stored from fc, 8-bit when compressed. */
    public static class PieceEntry {
        public int start;
        public int end;
        public int fc;
        public boolean compressed;
    }

    public static class SectionEntry {
        public int start;
    }

    public static class FkpEntry {
        public int start;
    }

    public static class HrefEntry {
        public int position;
    }

    /** Text position -> the picture anchored there. */
    public final HashMap<Integer, ImageRef> images = new HashMap<>();
    private final ArrayList<PieceEntry> pieces = new ArrayList<>();
    /**
     * Holds the table stream's name, chosen by a flag bit in initState.
     */
    private String table;

    @Override
    public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
        if (super.initState(fn, fp, fl) != 0)
            return -1;
        ident = "doc";
        byte[] fib = getStream(WORD);
        // 0x232 is the end of the last header dword read (at 0x22E), so every later read stays in
        // bounds. Opening also fails on a wrong first word or when bit 0x0100 of the flags word at
        // 0x0A is set.
        if (fib == null || fib.length < 0x232 || ByteArrayLEKt.uword(fib, 0) != 0xA5EC || (ByteArrayLEKt.uword(fib, 0x0A) & 0x0100) != 0)
            return -1;
        table = (ByteArrayLEKt.uword(fib, 0x0A) & 0x0200) != 0 ? "1Table" : "0Table";
        byte[] tbl = getStream(table);
        int ccpText = ByteArrayLEKt.dword(fib, 0x4C);
        if (tbl == null || !readPieces(tbl, ByteArrayLEKt.dword(fib, 0x1A2), ByteArrayLEKt.dword(fib, 0x1A6)))
            return -1;
        // Each character position takes two bytes, and the text ends at whichever is lower,
        // ccpText or the last piece's end.
        size = 2L * Math.min(ccpText, pieces.isEmpty() ? 0 : pieces.get(pieces.size() - 1).end);
        makeDrawings(tbl, ByteArrayLEKt.dword(fib, 0x22A), ByteArrayLEKt.dword(fib, 0x22E),
                ByteArrayLEKt.dword(fib, 0x1DA), ByteArrayLEKt.dword(fib, 0x1DE));
        return 0;
    }

    /** Reads the piece table from the Clx at fc in the table stream. */
    private boolean readPieces(byte[] tbl, int fc, int lcb) {
        int p = fc;
        // Entries with type byte 1 are skipped whole: 3 header bytes plus their word length. The
        // piece table must follow with type byte 2.
        while (p < fc + lcb && p < tbl.length && tbl[p] == 1)
            p += 3 + ByteArrayLEKt.uword(tbl, p + 1);
        if (p + 5 > tbl.length || tbl[p] != 2)
            return false;
        // The table holds n+1 four-byte positions and then n eight-byte descriptors, so len =
        // 4(n+1) + 8n = 12n + 4. For example, len 28 gives n = 2.
        int plc = p + 5, len = ByteArrayLEKt.dword(tbl, p + 1), n = (len - 4) / 12;
        if (plc + len > tbl.length)
            return false;
        for (int i = 0; i < n; i++) {
            PieceEntry e = new PieceEntry();
            e.start = ByteArrayLEKt.dword(tbl, plc + i * 4);
            e.end = ByteArrayLEKt.dword(tbl, plc + i * 4 + 4);
            int raw = ByteArrayLEKt.dword(tbl, plc + (n + 1) * 4 + i * 8 + 2);
            e.compressed = (raw & 0x40000000) != 0;
            // When bit 0x40000000 is set, the piece is 8-bit and the remaining value is twice its
            // byte offset. For example, raw 0x40000800 gives fc 0x400.
            e.fc = e.compressed ? (raw & ~0x40000000) / 2 : raw;
            pieces.add(e);
        }
        return !pieces.isEmpty();
    }

    @Override
    public int getBuffer(long off, byte[] buf, int len) {
        if (off < 0 || off >= size)
            return 0;
        len = (int) Math.min(len, size - off);
        // Widens the byte range to whole characters. For example, off 3 and len 4 give characters
        // 1 to 3, 6 bytes, copied from byte 1.
        int firstCp = (int) (off / 2), endCp = (int) ((off + len + 1) / 2);
        byte[] text = new byte[(endCp - firstCp) * 2];
        for (int cp = firstCp, t = 0; cp < endCp; ) {
            int i = CollectionsKt.binarySearch(pieces, 0, pieces.size(), new FindPieceSelector<>(cp));
            // On a miss, -i-2 is the insertion point minus one, which is the piece just before cp.
            // It is held at 0 when cp precedes every piece.
            PieceEntry piece = pieces.get(i >= 0 ? i : Math.max(-i - 2, 0));
            int n = Math.min(piece.end, endCp) - cp;
            // An 8-bit piece is read into the upper half, text[t+n..t+2n). Read lets the callback
            // rewrite from pos-len, so it fills text[t..t+2n), which is n two-byte characters.
            boolean ok = n > 0 && (piece.compressed
                    ? readStream(WORD, piece.fc + (cp - piece.start), text, t + n, n, 1, Cp1252ToUtf16.Companion.getInstance())
                    : readStream(WORD, piece.fc + 2L * (cp - piece.start), text, t, 2 * n, 0, Cp1252ToUtf16.Companion.getInstance()));
            if (!ok)
                return 0;
            t += 2 * n;
            cp += n;
        }
        System.arraycopy(text, (int) (off - firstCp * 2L), buf, 0, len);
        return len;
    }

    /**
     * Walks the OfficeArt data at fcDggInfo: the main document's shape containers give fill blip ->
     * shape id, the shape anchors (PlcSpaMom) shape id -> text position, and the blip store then
     * fills images.
     */
    void makeDrawings(byte[] tbl, int fcDgg, int lcbDgg, int fcSpa, int lcbSpa) {
        if (lcbDgg < 8 || fcDgg + lcbDgg > tbl.length)
            return;
        HashMap<Integer, Integer> blipToShape = new HashMap<>(), shapeToCp = new HashMap<>();
        int end = fcDgg + lcbDgg;
        // The loop first skips the record at fcDgg whole. Each later drawing is a one-byte label
        // and then a record; label 0 marks the main document's drawing.
        for (int p = fcDgg + 8 + ByteArrayLEKt.dword(tbl, fcDgg + 4); p + 9 <= end; p += 9 + ByteArrayLEKt.dword(tbl, p + 5)) {
            if (tbl[p] == 0 && ByteArrayLEKt.uword(tbl, p + 3) == ID_OfficeArtDgContainer)
                eachTag(tbl, p + 1, (b, i) -> {
                    if (ByteArrayLEKt.uword(b, i + 2) == ID_OfficeArtSpgrContainer)
                        eachTag(b, i, new ShapeBlipMapper(this, blipToShape));
                    return false;
                });
        }
        // Each anchor is a four-byte position plus a 26-byte entry whose first dword is the shape
        // id, so 4(n+1) + 26n = lcbSpa.
        int n = (lcbSpa - 4) / 30;
        for (int k = 0; k < n && fcSpa + lcbSpa <= tbl.length; k++)
            shapeToCp.put(ByteArrayLEKt.dword(tbl, fcSpa + (n + 1) * 4 + k * 26), ByteArrayLEKt.dword(tbl, fcSpa + k * 4));
        // Runs after both maps are full, because the blip mapper reads them.
        eachTag(tbl, fcDgg, (b, i) -> {
            if (ByteArrayLEKt.uword(b, i + 2) == ID_OfficeArtBStoreContainer)
                eachTag(b, i, new BlipImageMapper(this, blipToShape, shapeToCp));
            return false;
        });
    }

    /**
     * Calls callback for each child record of the OfficeArt container at index, until it answers
     * true.
     */
    public static void eachTag(byte[] buffer, int index, Function2<byte[], Integer, Boolean> callback) {
        int end = Math.min(index + 8 + ByteArrayLEKt.dword(buffer, index + 4), buffer.length);
        // Records are an 8-byte header with their length at offset 4. A negative length stops the
        // walk, because it would otherwise step backwards.
        for (int i = index + 8; i + 8 <= end && ByteArrayLEKt.dword(buffer, i + 4) >= 0; i += 8 + ByteArrayLEKt.dword(buffer, i + 4)) {
            if (callback.invoke(buffer, i))
                return;
        }
    }
}
