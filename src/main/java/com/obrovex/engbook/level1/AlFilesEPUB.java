package com.obrovex.engbook.level1;

import android.net.Uri;

import com.obrovex.engbook.level2.AlFormat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An EPUB book's package document. Opened on the ZIP view of /META-INF/container.xml, it reads the
 * rootfile's full-path and serves that part of the same archive.
 */
public class AlFilesEPUB extends AlFiles {
    private static final Pattern ROOTFILE = Pattern.compile("<(?:\\w+:)?rootfile\\b[^>]*\\bfull-path\\s*=\\s*[\"']([^\"']+)[\"']");
    private String opfFolder = "/";

    @Override
    public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
        super.initState(fn, fp, fl);
        ident = "epub";
        Matcher m = ROOTFILE.matcher(new String(fp.getAll(), StandardCharsets.UTF_8));
        if (!m.find())
            return -1;
        String opf = '/' + m.group(1);
        opfFolder = opf.substring(0, opf.lastIndexOf('/') + 1);
        AlFilesZIP part = new AlFilesZIP();
        if (part.initState(opf, fp.parent, fileList) != 0)
            return -1;
        unpack_buffer1 = part.getAll();
        part.closeInflater();
        size = unpack_buffer1.length;
        return 0;
    }

    /** The size of the archive's part that the URL href, relative to the package document, names. */
    public int getLinkedSize(String href) {
        String path = opfFolder + Uri.decode(href), prev = null;
        while (!path.equals(prev))
            path = (prev = path).replaceFirst("/(?!\\.\\./)[^/]+/\\.\\./", "/");
        for (AlFileZipEntry e : fileList)
            if (e.name.equals(path))
                return e.uSize;
        return 0;
    }
}
