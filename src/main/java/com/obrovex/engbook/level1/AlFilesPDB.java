/*
 * Probes Palm database files and gives the big-endian readers that the MOBI view uses.
 */
package com.obrovex.engbook.level1;

import com.obrovex.engbook.forpublic.EngBookMyType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A Palm database file.
 */
public class AlFilesPDB extends AlFiles {
    /** MOBI when the Palm database's type and creator are BOOKMOBI, else TXT. */
    public static EngBookMyType.TAL_FILE_TYPE isPDBFile(String name, AlFiles file, ArrayList<AlFileZipEntry> list, String ext) {
        byte[] head = new byte[78];
        // Bytes 60 to 67 hold the database's type and creator. Files under 78 bytes are never
        // probed.
        if (file.getSize() >= 78 && file.getBuffer(0, head, 78) == 78
                && new String(head, 60, 8, StandardCharsets.ISO_8859_1).equals("BOOKMOBI"))
            return EngBookMyType.TAL_FILE_TYPE.MOBI;
        return EngBookMyType.TAL_FILE_TYPE.TXT;
    }

    static int u16be(byte[] b, int p) {
        return ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
    }

    /**
     * The result is signed, so callers mask with 0xffffffffL where values can pass 2^31.
     */
    static int u32be(byte[] b, int p) {
        return (u16be(b, p) << 16) | u16be(b, p + 2);
    }
}
