package com.obrovex.engbook.level1;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level1.RAR.RarFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A RAR archive on disk; its file list holds the archive's entries.
 */
public class AlFilesBypassRAR extends AlFiles {
    /**
     * Lists the archive's entries into list: RAR when any were listed, RARUnk for a RAR archive
     * that cannot be read, TXT for a file that is not a RAR archive.
     */
    public static EngBookMyType.TAL_FILE_TYPE isBypassRARFile(String path, ArrayList<AlFileZipEntry> list) throws IOException {
        byte[] sig = new byte[7];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(sig) != 7 || !new String(sig, 0, 4, "ISO-8859-1").equals("Rar!"))
                return EngBookMyType.TAL_FILE_TYPE.TXT;
        }
        list.clear();
        long time = new File(path).lastModified();
        boolean ok = new RarFile(path).getListFiles((entry, index) -> {
            AlFileZipEntry e = new AlFileZipEntry();
            e.name = '/' + entry.getName().replace('\\', '/');
            e.uSize = (int) entry.getSize();
            e.cSize = (int) entry.getCsize();
            e.position = index;
            e.time = time;
            list.add(e);
        });
        return ok && !list.isEmpty() ? EngBookMyType.TAL_FILE_TYPE.RAR : EngBookMyType.TAL_FILE_TYPE.RARUnk;
    }

    @Override
    public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
        super.initState(fn, fp, fl);
        ident = "rar";
        size = new File(fn).length();
        return size > 0 ? 0 : -1;
    }
}
