package com.obrovex.engbook.level1;

import com.obrovex.engbook.level2.AlFormatCONTENTTYPE;

import java.util.ArrayList;

/**
 * An FB3 book's description part, read through the ZIP view opened at it.
 */
public class AlFilesFB3 extends AlFiles {
    private final AlFormatCONTENTTYPE.Store store;

    public AlFilesFB3(AlFormatCONTENTTYPE.Store store) {
        this.store = store;
    }

    @Override
    public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
        super.initState(fn, fp, fl);
        ident = "fb3";
        if (store.types != 1 || fp.getSize() < 1)
            return -1;
        unpack_buffer1 = fp.getAll();
        size = unpack_buffer1.length;
        return 0;
    }
}
