package com.obrovex.engbook.level1;

/**
 * A stream of an OLE compound file (Microsoft Compound File Binary).
 */
public class AlFilesMSCFB extends AlFiles {
    /** A piece just read: buf[pos - len .. pos + len) may be rewritten by the callback. */
    public static class Read {
        public byte[] buf;
        public int pos;
        public int len;
        public int tag;
    }
}
