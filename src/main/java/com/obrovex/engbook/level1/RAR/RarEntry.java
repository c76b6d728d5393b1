/*
 * Holds the fields of one RAR header exactly as the native library passes them to the constructor;
 * they cannot change afterwards.
 */
package com.obrovex.engbook.level1.RAR;

import androidx.annotation.Keep;

/**
 * One header of a RAR archive, built by the native library.
 */
@Keep
public class RarEntry {
    private final String name;
    private final long size;
    private final long csize;
    private final boolean directory;
    private final boolean encrypted;

    @Keep
    public RarEntry(String name, long size, long csize, boolean directory, boolean encrypted) {
        this.name = name;
        this.size = size;
        this.csize = csize;
        this.directory = directory;
        this.encrypted = encrypted;
    }

    public String getName() {
        return name;
    }

    /** The unpacked size. */
    public long getSize() {
        return size;
    }

    /** The packed size. */
    public long getCsize() {
        return csize;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
