package com.obrovex.engbook.forpublic;

public class EngBookMyType {
    /** What a file turned out to be when it was probed. */
    public enum TAL_FILE_TYPE {
        TXT, MHT, ZIP, FB3_, FB3DOCX, EPUB, MOBI, RAR, RARUnk
    }
}
