package com.obrovex.engbook.unicode;

/**
 * Decodes two-byte Windows code page 932 (Shift_JIS-based) sequences, one lead and one trail byte
 * per call.
 */
public class CP932 {
    /**
     * Indices outside the table give 0, so callers need no bounds checks.
     */
    private static char lookup(char[] table, int index) {
        return index >= 0 && index < table.length ? table[index] : 0;
    }

    /**
     * Returns 0 for an unmapped pair or a lead byte with no case below.
     */
    public static char getChar(char Sym0, char Sym1) {
        char res = 0;
        switch (Sym0) {
            case 0x81:
                // char subtraction wraps, so a trail byte below 0x40 becomes about 0xFFxx and
                // falls outside the table. For example, trail 0x41 gives index 1.
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.a, Sym1);
                break;
            case 0x82:
                Sym1 -= (char) 0x4F;
                // Because Sym1 is unsigned, this one check rejects both wrapped low bytes and
                // trail bytes above 0xF1.
                if (Sym1 <= 0xF1 - 0x4F)
                    res = lookup(CP932Data80.b, Sym1);
                break;
            case 0x83:
                // The upper bound is checked first; Sym1 - 0x40 is an int here, so a low trail
                // byte gives a negative index that lookup rejects.
                if (Sym1 <= 0xD6)
                    res = lookup(CP932Data80.c, Sym1 - 0x40);
                break;
            case 0x84:
                if (Sym1 <= 0xBE)
                    res = lookup(CP932Data80.d, Sym1 - 0x40);
                break;
            case 0x87:
                if (Sym1 <= 0x9C)
                    res = lookup(CP932Data80.e, Sym1 - 0x40);
                break;
            case 0x88:
                // Valid trail bytes 0x9F..0xFC map to indices 0..0x5D. For example, 0xA0 gives 1.
                Sym1 -= (char) 0x9F;
                if (Sym1 <= 0xFC - 0x9F)
                    res = lookup(CP932Data80.f, Sym1);
                break;
            case 0x89:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.g, Sym1);
                break;
            case 0x8a:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.h, Sym1);
                break;
            case 0x8b:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.i, Sym1);
                break;
            case 0x8c:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.j, Sym1);
                break;
            case 0x8d:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.k, Sym1);
                break;
            case 0x8e:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.l, Sym1);
                break;
            case 0x8f:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.m, Sym1);
                break;
            case 0x90:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.n, Sym1);
                break;
            case 0x91:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.o, Sym1);
                break;
            case 0x92:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.p, Sym1);
                break;
            case 0x93:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.q, Sym1);
                break;
            case 0x94:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.r, Sym1);
                break;
            case 0x95:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.s, Sym1);
                break;
            case 0x96:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.t, Sym1);
                break;
            case 0x97:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.u, Sym1);
                break;
            case 0x98:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.v, Sym1);
                break;
            case 0x99:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.w, Sym1);
                break;
            case 0x9a:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.x, Sym1);
                break;
            case 0x9b:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.y, Sym1);
                break;
            case 0x9c:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.z, Sym1);
                break;
            case 0x9d:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.A, Sym1);
                break;
            case 0x9e:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.B, Sym1);
                break;
            case 0x9f:
                Sym1 -= (char) 0x40;
                res = lookup(CP932Data80.C, Sym1);
                break;
            case 0xe0:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.a, Sym1);
                break;
            case 0xe1:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.b, Sym1);
                break;
            case 0xe2:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.c, Sym1);
                break;
            case 0xe3:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.d, Sym1);
                break;
            case 0xe4:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.e, Sym1);
                break;
            case 0xe5:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.f, Sym1);
                break;
            case 0xe6:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.g, Sym1);
                break;
            case 0xe7:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.h, Sym1);
                break;
            case 0xe8:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.i, Sym1);
                break;
            case 0xe9:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.j, Sym1);
                break;
            case 0xea:
                // For lead 0xEA, only trail bytes up to 0xA4 are decoded.
                if (Sym1 <= 0xA4)
                    res = lookup(CP932DataE0.k, Sym1 - 0x40);
                break;
            case 0xed:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.l, Sym1);
                break;
            case 0xee:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.m, Sym1);
                break;
            case 0xfa:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.n, Sym1);
                break;
            case 0xfb:
                Sym1 -= (char) 0x40;
                res = lookup(CP932DataE0.o, Sym1);
                break;
            case 0xfc:
                // For lead 0xFC, only trail bytes 0x40..0x4B are decoded.
                if (Sym1 <= 0x4B)
                    res = lookup(CP932DataE0.p, Sym1 - 0x40);
        }

        // Results in the Unicode private-use range 0xE000..0xF7FF are reported as 0, like unmapped
        // pairs.
        if (res >= 0xE000 && res <= 0xF7FF)
            res = 0;

        return res;

    }
}
