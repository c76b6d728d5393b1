/*
 * Decodes a CP932 two-byte sequence into a UTF-16 char by choosing a table for each lead byte and
 * indexing it by the trail byte. Every lead except 0x82 and 0x88 indexes from trail 0x40, and
 * several leads also cap the trail before the lookup. lookup returns 0 for any out-of-range index,
 * and the final step also maps results in 0xE000-0xF7FF to 0, so 0 means no usable character.
 */
package com.obrovex.engbook.unicode;

public class CP932 {
    /**
     * Guards every table access, so an index below 0 or at or past the table length yields 0
     * instead of throwing.
     */
    private static char lookup(char[] table, int index) {
        return index >= 0 && index < table.length ? table[index] : 0;
    }

    /**
     * Sym0 selects the table as the lead byte and Sym1 is the trail byte; a lead with no case
     * leaves res at 0.
     */
    public static char getChar(char Sym0, char Sym1) {
        char res = 0;
        switch (Sym0) {
            case 0x81:
                // Sym1 is a char, so a trail below 0x40 wraps to a large value such as 0xFFFF
                // rather than going negative, and only lookup's upper bound can catch it.
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead81, Sym1);
                break;
            case 0x82:
                Sym1 -= 0x4F;
                // Because low trails wrap to large chars, this single test rejects trails below
                // 0x4F and above 0xF1; for example, 0x60 gives index 0x11.
                if (Sym1 <= 0xF1 - 0x4F)
                    res = lookup(CP932Data80.lead82, Sym1);
                break;
            case 0x83:
                // Here Sym1 - 0x40 is int arithmetic, so a trail below 0x40 gives a negative index
                // that lookup rejects, while the test caps the trail at 0xD6.
                if (Sym1 <= 0xD6)
                    res = lookup(CP932Data80.lead83, Sym1 - 0x40);
                break;
            case 0x84:
                if (Sym1 <= 0xBE)
                    res = lookup(CP932Data80.lead84, Sym1 - 0x40);
                break;
            case 0x87:
                if (Sym1 <= 0x9C)
                    res = lookup(CP932Data80.lead87, Sym1 - 0x40);
                break;
            case 0x88:
                Sym1 -= 0x9F;
                // The same wraparound check limits trails to 0x9F-0xFC; for example, 0xA0 gives
                // index 1.
                if (Sym1 <= 0xFC - 0x9F)
                    res = lookup(CP932Data80.lead88, Sym1);
                break;
            case 0x89:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead89, Sym1);
                break;
            case 0x8a:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead8A, Sym1);
                break;
            case 0x8b:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead8B, Sym1);
                break;
            case 0x8c:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead8C, Sym1);
                break;
            case 0x8d:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead8D, Sym1);
                break;
            case 0x8e:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead8E, Sym1);
                break;
            case 0x8f:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead8F, Sym1);
                break;
            case 0x90:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead90, Sym1);
                break;
            case 0x91:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead91, Sym1);
                break;
            case 0x92:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead92, Sym1);
                break;
            case 0x93:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead93, Sym1);
                break;
            case 0x94:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead94, Sym1);
                break;
            case 0x95:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead95, Sym1);
                break;
            case 0x96:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead96, Sym1);
                break;
            case 0x97:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead97, Sym1);
                break;
            case 0x98:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead98, Sym1);
                break;
            case 0x99:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead99, Sym1);
                break;
            case 0x9a:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead9A, Sym1);
                break;
            case 0x9b:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead9B, Sym1);
                break;
            case 0x9c:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead9C, Sym1);
                break;
            case 0x9d:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead9D, Sym1);
                break;
            case 0x9e:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead9E, Sym1);
                break;
            case 0x9f:
                Sym1 -= 0x40;
                res = lookup(CP932Data80.lead9F, Sym1);
                break;
            // Leads from 0xE0 onward read from CP932DataE0, while earlier leads read from
            // CP932Data80.
            case 0xe0:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadE0, Sym1);
                break;
            case 0xe1:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadE1, Sym1);
                break;
            case 0xe2:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadE2, Sym1);
                break;
            case 0xe3:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadE3, Sym1);
                break;
            case 0xe4:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadE4, Sym1);
                break;
            case 0xe5:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadE5, Sym1);
                break;
            case 0xe6:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadE6, Sym1);
                break;
            case 0xe7:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadE7, Sym1);
                break;
            case 0xe8:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadE8, Sym1);
                break;
            case 0xe9:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadE9, Sym1);
                break;
            case 0xea:
                // Trails are capped at 0xA4, giving indexes 0 to 0x64.
                if (Sym1 <= 0xA4)
                    res = lookup(CP932DataE0.leadEA, Sym1 - 0x40);
                break;
            // There are no cases for leads 0xEB and 0xEC, so they decode to 0.
            case 0xed:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadED, Sym1);
                break;
            case 0xee:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadEE, Sym1);
                break;
            case 0xfa:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadFA, Sym1);
                break;
            case 0xfb:
                Sym1 -= 0x40;
                res = lookup(CP932DataE0.leadFB, Sym1);
                break;
            case 0xfc:
                // Only trails 0x40-0x4B are accepted, giving indexes 0 to 11.
                if (Sym1 <= 0x4B)
                    res = lookup(CP932DataE0.leadFC, Sym1 - 0x40);
        }

        // Results in this private use range become 0, the same value that unmapped input returns,
        // so a caller cannot tell the two cases apart.
        if (res >= 0xE000 && res <= 0xF7FF)
            res = 0;

        return res;

    }
}
