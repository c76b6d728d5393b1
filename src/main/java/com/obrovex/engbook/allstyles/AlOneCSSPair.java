package com.obrovex.engbook.allstyles;

/**
 * A style's property bits and the mask of the bits it sets.
 */
public class AlOneCSSPair {
    public long value;
    public long mask;

    public void clear() {
        value = mask = 0;
    }
}
