/*
 * Builds test inputs in memory: minimal FictionBook documents, ZIP archives from name and content
 * pairs, and files written from bytes. Archives nest when one zip's bytes are passed as another's
 * content.
 */
package com.obrovex.engbook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Books and archives made for the tests. */
public class Books {
    /**
     * author and extraInfo are spliced in as raw XML, so callers pass whole elements; the genre
     * prose always comes first, and the title also fills the body's only paragraph.
     */
    public static byte[] fb2(String title, String author, String extraInfo) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\">"
                + "<description><title-info><genre>prose</genre>" + author + "<book-title>" + title + "</book-title>"
                + extraInfo + "</title-info></description><body><section><p>" + title + "</p></section></body></FictionBook>")
                .getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] fb2(String title) {
        return fb2(title, "<author><first-name>Ann</first-name><last-name>Lee</last-name></author>", "");
    }

    /** A ZIP of name, content pairs; names ending in ".bin" are stored, the others deflated. */
    public static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                // A content may be a String, encoded as UTF-8, or a byte[]; any other type fails
                // the cast.
                byte[] data = entries[i + 1] instanceof String ? ((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8)
                        : (byte[]) entries[i + 1];
                ZipEntry e = new ZipEntry((String) entries[i]);
                if (e.getName().endsWith(".bin")) {
                    // ZipOutputStream rejects a stored entry unless its size and CRC are set
                    // before putNextEntry.
                    e.setMethod(ZipEntry.STORED);
                    e.setSize(data.length);
                    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                    crc.update(data);
                    e.setCrc(crc.getValue());
                }
                z.putNextEntry(e);
                z.write(data);
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    public static File write(File dir, String name, byte[] data) throws IOException {
        File f = new File(dir, name);
        // Files.write creates the file or truncates an existing one, so tests can rewrite the same
        // name.
        Files.write(f.toPath(), data);
        return f;
    }
}
