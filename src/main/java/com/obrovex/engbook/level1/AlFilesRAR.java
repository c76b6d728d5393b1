/*
 * Extracts one RAR entry in full into memory through the RAR reader. It then serves the bytes like
 * any unpacked view, and fails unless their count matches the listed size.
 */
package com.obrovex.engbook.level1;

import com.obrovex.engbook.level1.RAR.RarFile;
import com.obrovex.engbook.level1.RAR.UnrarCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import password.PasswordProvider;

/**
 * One entry of a RAR archive, extracted into memory.
 */
public class AlFilesRAR extends AlFiles {
    /** The list index of the archive's one book. */
    public static int getOneFileFromList(ArrayList<AlFileZipEntry> list) {
        return AlFilesZIP.oneBookIndex(list);
    }

    /** Extracts item from the archive that file (an AlFilesBypassRAR) holds; 0 when done. */
    public int initStateForScaner(AlFileZipEntry item, AlFiles file, ArrayList<AlFileZipEntry> list) {
        // file.fileName is the archive's path, reopened here for extraction.
        super.initState(item.name, file, list);
        ident = "rar";
        // Preallocates the listed uncompressed size. A negative size is clamped to 0.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(item.uSize, 0));
        try {
            // For a RAR entry, position holds its header index in the archive.
            new RarFile(file.fileName).getOneFile((int) item.position, new UnrarCallback() {
                @Override
                public void processData(byte[] data, int off, int count) {
                    out.write(data, off, count);
                }

                @Override
                public String needPassword() {
                    return PasswordProvider.request(this);
                }

                @Override
                public void close() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        unpack_buffer1 = out.toByteArray();
        size = unpack_buffer1.length;
        fileActiveNum = list.indexOf(item);
        // A short or long extraction gives -1 even though the bytes are kept.
        return size == item.uSize ? 0 : -1;
    }
}
