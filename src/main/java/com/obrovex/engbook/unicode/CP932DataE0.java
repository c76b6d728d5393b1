package com.obrovex.engbook.unicode;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * CP932 pairs with lead bytes 0xE0-0xEA, 0xED, 0xEE and 0xFA-0xFC, one table a lead, indexed as
 * CP932.getChar indexes them. Filled from the JVM's windows-31j charset when the class loads; an
 * unmapped pair stays 0.
 */
public class CP932DataE0 {
    public static final char[] leadE0 = table(0xE0, 0x40);
    public static final char[] leadE1 = table(0xE1, 0x40);
    public static final char[] leadE2 = table(0xE2, 0x40);
    public static final char[] leadE3 = table(0xE3, 0x40);
    public static final char[] leadE4 = table(0xE4, 0x40);
    public static final char[] leadE5 = table(0xE5, 0x40);
    public static final char[] leadE6 = table(0xE6, 0x40);
    public static final char[] leadE7 = table(0xE7, 0x40);
    public static final char[] leadE8 = table(0xE8, 0x40);
    public static final char[] leadE9 = table(0xE9, 0x40);
    public static final char[] leadEA = table(0xEA, 0x40);
    public static final char[] leadED = table(0xED, 0x40);
    public static final char[] leadEE = table(0xEE, 0x40);
    public static final char[] leadFA = table(0xFA, 0x40);
    public static final char[] leadFB = table(0xFB, 0x40);
    public static final char[] leadFC = table(0xFC, 0x40);

    /** The chars of trail bytes firstTrail..0xFC after the lead byte, index trail - firstTrail. */
    static char[] table(int lead, int firstTrail) {
        CharsetDecoder decoder = Charset.forName("windows-31j").newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
        char[] res = new char[0xFC - firstTrail + 1];
        for (int trail = firstTrail; trail <= 0xFC; trail++) {
            try {
                CharBuffer cb = decoder.decode(ByteBuffer.wrap(new byte[]{(byte) lead, (byte) trail}));
                if (cb.length() == 1)
                    res[trail - firstTrail] = cb.charAt(0);
            } catch (Exception ignored) {
                // an unmapped pair stays 0
            }
        }
        return res;
    }
}
