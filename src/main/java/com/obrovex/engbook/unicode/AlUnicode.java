package com.obrovex.engbook.unicode;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;

public class AlUnicode {
    private static final HashMap<Integer, char[]> dataCP = new HashMap<>();

    /** Upper case, one char for one char, so indexes into the result match the source. */
    public static String toUpper(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++)
            c[i] = Character.toUpperCase(c[i]);
        return new String(c);
    }

    public static boolean isLetterOrDigit(char ch) {
        return Character.isLetterOrDigit(ch);
    }

    /**
     * The chars of bytes 128..255 of a single-byte code page, index byte - 128; an unmapped byte
     * gives 0. An unknown code page gives cp1252's table.
     */
    public static synchronized char[] getDataCP(int cp) {
        char[] res = dataCP.get(cp);
        if (res == null) {
            res = new char[128];
            Charset charset;
            try {
                charset = Charset.forName(cp == 20866 ? "KOI8-R" : cp == 28591 ? "ISO-8859-1" : "windows-" + cp);
            } catch (Exception e) {
                try {
                    charset = Charset.forName("Cp" + cp);
                } catch (Exception e1) {
                    return cp == 1252 ? res : getDataCP(1252);
                }
            }
            CharsetDecoder decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT);
            for (int i = 0; i < 128; i++) {
                try {
                    res[i] = decoder.decode(ByteBuffer.wrap(new byte[]{(byte) (i + 128)})).charAt(0);
                } catch (Exception e) {
                    res[i] = 0;
                }
            }
            dataCP.put(cp, res);
        }
        return res;
    }
}
