package com.obrovex.engbook.level1.RAR;

/**
 * Told of each entry RarFile.getListFiles lists, with its index among all the archive's headers.
 */
public interface EnumerateCallback {
    void addEntry(RarEntry entry, int index);
}
