/*
 * Checks that CP932.getChar turns a lead byte and a trail byte, each passed as a char, into one
 * Unicode char, and answers 0 for pairs it cannot map.
 */
package com.obrovex.engbook.unicode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CP932Test {
    @Test
    public void pairsDecodeThroughTheTables() {
        assertEquals('あ', CP932.getChar((char) 0x82, (char) 0xA0));
        assertEquals('亜', CP932.getChar((char) 0x88, (char) 0x9F));
        assertEquals('\u3000', CP932.getChar((char) 0x81, (char) 0x40));
        assertEquals('ⅰ', CP932.getChar((char) 0xFA, (char) 0x40));
        assertEquals('熙', CP932.getChar((char) 0xEA, (char) 0xA4));
        assertEquals('ア', CP932.getChar((char) 0x83, (char) 0x41));
    }

    @Test
    public void unmappedPairsAndLeadsGiveZero() {
        // Unmapped pairs give 0, not an exception, even right beside a mapped pair, as 0xEA 0xA5
        // is beside 0xEA 0xA4.
        assertEquals(0, CP932.getChar((char) 0x81, (char) 0x7F));
        assertEquals(0, CP932.getChar((char) 0x82, (char) 0x40));
        assertEquals(0, CP932.getChar((char) 0x85, (char) 0x40));
        assertEquals(0, CP932.getChar((char) 0xEA, (char) 0xA5));
    }
}
