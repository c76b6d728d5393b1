/*
 * Tests the Word binary reader. Text is pulled from sample .doc resources through the plain-file
 * layer as UTF-16LE, in two reads split at an odd offset. A document given extra nested streams
 * with the same names must still give the same text. Separately, OfficeArt records built by hand
 * check that drawing data maps a shape's fill picture to a text position.
 */
package com.obrovex.engbook.level1;

import static org.junit.Assert.assertEquals;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DocTest {
    private static String text(String resource) throws Exception {
        File f = File.createTempFile("doc", ".doc");
        // createTempFile has already made the file, so the copy needs REPLACE_EXISTING or it
        // fails.
        Files.copy(DocTest.class.getResourceAsStream(resource), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return text(f);
    }

    private static String text(File f) throws Exception {
        AlFiles file = new AlFilesBypassNative();
        file.initState(f.getPath(), null, null);
        AlFilesDOC doc = new AlFilesDOC();
        // initState returning 0 is taken as success; getSize then gives the text length in bytes.
        assertEquals(0, doc.initState(f.getPath(), file, null));
        // read in two parts, the second from an odd offset, as a reader's buffer may
        byte[] all = new byte[(int) doc.getSize()], part = new byte[all.length];
        // Reading 9 bytes splits a two-byte UTF-16 unit, so the second read must start halfway
        // through a character.
        int first = doc.getBuffer(0, all, 9);
        int second = doc.getBuffer(9, part, all.length);
        System.arraycopy(part, 0, all, 9, second);
        assertEquals(all.length, first + second);
        // Paragraph ends come out as "\r", as the expected strings show.
        return new String(all, StandardCharsets.UTF_16LE);
    }

    @Test
    public void docTextFromEightAndSixteenBitPieces() throws Exception {
        assertEquals("Café costs €5.\rSecond line.\r", text("/doc/cp1252.doc"));
        assertEquals("Привет, мир.\rΓειά σου.\r", text("/doc/unicode.doc"));
    }

    @Test
    public void streamsOfSubStoragesLeaveTheDocumentsOwn() throws Exception {
        POIFSFileSystem fs = new POIFSFileSystem(DocTest.class.getResourceAsStream("/doc/unicode.doc"));
        // Adds a nested storage whose streams share the document's own stream names; the text must
        // still come from the root streams.
        DirectoryEntry object = fs.getRoot().createDirectory("ObjectPool").createDirectory("_1");
        object.createDocument("WordDocument", new ByteArrayInputStream(new byte[4096]));
        object.createDocument("1Table", new ByteArrayInputStream(new byte[100]));
        File f = File.createTempFile("doc", ".doc");
        try (FileOutputStream out = new FileOutputStream(f)) {
            fs.writeFilesystem(out);
        }
        assertEquals("Привет, мир.\rΓειά σου.\r", text(f));
    }

    /** An OfficeArt record: a container when body holds records. */
    private static byte[] rec(int type, boolean container, byte[]... body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b : body)
            out.writeBytes(b);
        // The 8-byte header is a first word of 0xF for a container or 0 otherwise, the type, and
        // then the body length.
        return ByteBuffer.allocate(8 + out.size()).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (container ? 0xF : 0))
                .putShort((short) type).putInt(out.size()).put(out.toByteArray()).array();
    }

    private static byte[] le(int... words) {
        ByteBuffer b = ByteBuffer.allocate(words.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int w : words)
            b.putInt(w);
        return b.array();
    }

    private static byte[] fbse(int size, int foDelay) {
        // The size goes at offset 20 and foDelay at offset 28 of a 36-byte body.
        return rec(0xF007, false, ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN).putInt(20, size).putInt(28, foDelay).array());
    }

    /** A shape whose FOPT lists a fill colour, then the property. */
    private static byte[] shape(int spid, int property, int value) {
        byte[] opt = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0x0181).putInt(0xFFFFFF)
                .putShort((short) property).putInt(value).array();
        byte[] fopt = rec(0xF00B, false, opt);
        // Rewrites the header's first word to 2 << 4 | 3 = 0x23, putting the count of two
        // properties above the low four bits.
        ByteBuffer.wrap(fopt).order(ByteOrder.LITTLE_ENDIAN).putShort(0, (short) (2 << 4 | 3));
        // The shape container holds a record with spid and a zero word, then the property record.
        return rec(0xF004, true, rec(0xF00A, false, le(spid, 0)), fopt);
    }

    @Test
    public void drawingsMapFillBlipsToTextPositions() {
        // Two picture entries: the first of 100 bytes at 7000, the second of 250 bytes at 9000.
        byte[] dgg = rec(0xF000, true, rec(0xF006, false, new byte[16]), rec(0xF001, true, fbse(100, 7000), fbse(250, 9000)));
        // Shape 1025 sets its property to 2, while shape 1026 sets a different property.
        byte[] dg = rec(0xF002, true, rec(0xF003, true, shape(1025, 0x4186, 2), shape(1026, 0x0080, 1)));
        byte[] spa = new byte[4 * 3 + 26 * 2];
        // Three positions (5, 9, 10) are followed by one 26-byte entry per shape: spid 1025 at
        // byte 12 and 1026 at 12 + 26 = 38, so position 5 belongs to 1025 and position 9 to 1026.
        ByteBuffer.wrap(spa).order(ByteOrder.LITTLE_ENDIAN).putInt(0, 5).putInt(4, 9).putInt(8, 10).putInt(12, 1025).putInt(38, 1026);
        ByteArrayOutputStream tbl = new ByteArrayOutputStream();
        tbl.writeBytes(dgg);
        // A lone zero byte sits between the two containers.
        tbl.write(0);
        tbl.writeBytes(dg);
        int fcSpa = tbl.size();
        tbl.writeBytes(spa);

        AlFilesDOC doc = new AlFilesDOC();
        doc.makeDrawings(tbl.toByteArray(), 0, fcSpa, fcSpa, spa.length);
        // Only shape 1025 maps to a picture: its value 2 picks the second entry, so position 5
        // gets offset 9000 and size 250.
        assertEquals(1, doc.images.size());
        assertEquals(9000, doc.images.get(5).offset);
        assertEquals(250, doc.images.get(5).size);
    }
}
