package com.obrovex.engbook.forpublic;

/**
 * How one book is opened.
 */
public class AlBookOptions {
    /** Option bits of the format readers. */
    public long formatOptions = 0;
    /** The code page of ZIP entry names not flagged as UTF-8. */
    public int codePageZIP = 437;
}
