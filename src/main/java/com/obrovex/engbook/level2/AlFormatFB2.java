package com.obrovex.engbook.level2;

import com.obrovex.engbook.level1.AlFiles;

public class AlFormatFB2 {
    /** The start of the file is XML with a FictionBook root. */
    public static boolean isFB2(AlFiles file) {
        char[] buf = new char[1024];
        if (!AlFormat.getTestBuffer(file, 1252, buf, buf.length, true))
            return false;
        return String.valueOf(buf).contains("<fictionbook");
    }
}
