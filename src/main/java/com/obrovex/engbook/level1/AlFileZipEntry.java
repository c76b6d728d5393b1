package com.obrovex.engbook.level1;

/**
 * One part of a container: a ZIP or RAR entry, or a part of a web archive.
 */
public class AlFileZipEntry {
    /** The entry's path, beginning with '/' in a ZIP. */
    public String name;
    /** The MIME type of a web archive's part. */
    public String chmRealName;
    public int cSize;
    public int uSize;
    public long time;
    /** ZIP: the local header's offset; RAR: the entry's index among the archive's headers. */
    public long position;
    /** ZIP: 0 stored, 8 deflated. */
    public int compress;
    /** The parsed part of a web archive. */
    public Object obj1;
}
