/*
 * Opens a MOBI-family file from its Palm database record list and reads record 0. It serves record
 * 0's bytes, while size comes from the text length stored there. When the MOBI header is present,
 * it also takes the book name, locale, first image record and EXTH records. It keeps the record
 * offsets so getExternalFileSize can size image records.
 */
package com.obrovex.engbook.level1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A MOBI book (MOBI, AZW, AZW3, PRC). With setOnlyScan it reads only record 0: the PalmDOC header,
 * the MOBI header and the EXTH block, which it serves as its bytes; its size is the book's text
 * length.
 */
public class AlFilesMOBI extends AlFilesPDB {
    public String fullName;
    public int locale;
    /** EXTH records: type, then each value's bytes. */
    public final HashMap<Integer, ArrayList<byte[]>> exth = new HashMap<>();
    public Charset charset = StandardCharsets.UTF_8;
    private long[] recordOffsets = new long[0];
    private int firstImage = -1;

    @Override
    public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
        super.initState(fn, fp, fl);
        ident = "mobi";
        byte[] head = new byte[78];
        if (fp.getBuffer(0, head, 78) != 78)
            return -1;
        // The record count is at byte 76, and eight-byte list entries follow the 78-byte header.
        // Each entry starts with its record's offset.
        int count = u16be(head, 76);
        byte[] list = new byte[count * 8];
        if (count < 1 || fp.getBuffer(78, list, list.length) != list.length)
            return -1;
        recordOffsets = new long[count + 1];
        for (int i = 0; i < count; i++)
            recordOffsets[i] = u32be(list, i * 8) & 0xffffffffL;
        // A sentinel at the file size lets record i's length always be recordOffsets[i+1] -
        // recordOffsets[i], including for the last record.
        recordOffsets[count] = fp.getSize();

        // With a single record, this takes the sentinel, so record 0 runs to the end of the file.
        int len = (int) (recordOffsets[1 < count ? 1 : count] - recordOffsets[0]);
        byte[] r0 = new byte[Math.max(len, 0)];
        if (len < 16 || fp.getBuffer(recordOffsets[0], r0, len) != len)
            return -1;
        unpack_buffer1 = r0;
        size = u32be(r0, 4) & 0xffffffffL;
        // Without a MOBI header, the view still opens, with only the PalmDOC part read.
        if (len < 132 || !new String(r0, 16, 4, StandardCharsets.ISO_8859_1).equals("MOBI"))
            return 0;

        int mobiLen = u32be(r0, 20);
        if (u32be(r0, 28) == 1252)
            charset = Charset.forName("windows-1252");
        int nameOff = u32be(r0, 84), nameLen = u32be(r0, 88);
        if (nameOff >= 0 && nameLen > 0 && nameOff + nameLen <= len)
            fullName = new String(r0, nameOff, nameLen, charset);
        locale = u32be(r0, 92);
        firstImage = u32be(r0, 108);

        // The MOBI header starts at byte 16 and its length counts from there, so EXTH follows at
        // 16 + mobiLen.
        int p = 16 + mobiLen;
        if ((u32be(r0, 128) & 0x40) != 0 && p + 12 <= len && new String(r0, p, 4, StandardCharsets.ISO_8859_1).equals("EXTH")) {
            int n = u32be(r0, p + 8);
            p += 12;
            for (int i = 0; i < n && p + 8 <= len; i++) {
                int type = u32be(r0, p), rlen = u32be(r0, p + 4);
                // A record shorter than its own 8-byte header, or one running past record 0, ends
                // the walk.
                if (rlen < 8 || p + rlen > len)
                    break;
                byte[] v = new byte[rlen - 8];
                System.arraycopy(r0, p + 8, v, 0, v.length);
                exth.computeIfAbsent(type, k -> new ArrayList<>()).add(v);
                p += rlen;
            }
        }
        return 0;
    }

    /** The size of image record num, counted from the book's first image. */
    @Override
    public int getExternalFileSize(int num) {
        int rec = firstImage + num;
        // For example, firstImage 5 and num 2 give record 7, sized as offsets[8] - offsets[7]. The
        // sentinel lets the last record qualify.
        if (firstImage < 0 || num < 0 || rec + 1 >= recordOffsets.length)
            return 0;
        return (int) (recordOffsets[rec + 1] - recordOffsets[rec]);
    }
}
