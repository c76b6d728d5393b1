package com.obrovex.engbook.unicode;

/**
 * CP932 pairs with lead bytes 0x81-0x84 and 0x87-0x9F, one table a lead, indexed as CP932.getChar
 * indexes them. Filled from the JVM's windows-31j charset when the class loads; an unmapped pair
 * stays 0.
 */
public class CP932Data80 {
    public static final char[] a = CP932DataE0.table(0x81, 0x40);
    public static final char[] b = CP932DataE0.table(0x82, 0x4F);
    public static final char[] c = CP932DataE0.table(0x83, 0x40);
    public static final char[] d = CP932DataE0.table(0x84, 0x40);
    public static final char[] e = CP932DataE0.table(0x87, 0x40);
    public static final char[] f = CP932DataE0.table(0x88, 0x9F);
    public static final char[] g = CP932DataE0.table(0x89, 0x40);
    public static final char[] h = CP932DataE0.table(0x8A, 0x40);
    public static final char[] i = CP932DataE0.table(0x8B, 0x40);
    public static final char[] j = CP932DataE0.table(0x8C, 0x40);
    public static final char[] k = CP932DataE0.table(0x8D, 0x40);
    public static final char[] l = CP932DataE0.table(0x8E, 0x40);
    public static final char[] m = CP932DataE0.table(0x8F, 0x40);
    public static final char[] n = CP932DataE0.table(0x90, 0x40);
    public static final char[] o = CP932DataE0.table(0x91, 0x40);
    public static final char[] p = CP932DataE0.table(0x92, 0x40);
    public static final char[] q = CP932DataE0.table(0x93, 0x40);
    public static final char[] r = CP932DataE0.table(0x94, 0x40);
    public static final char[] s = CP932DataE0.table(0x95, 0x40);
    public static final char[] t = CP932DataE0.table(0x96, 0x40);
    public static final char[] u = CP932DataE0.table(0x97, 0x40);
    public static final char[] v = CP932DataE0.table(0x98, 0x40);
    public static final char[] w = CP932DataE0.table(0x99, 0x40);
    public static final char[] x = CP932DataE0.table(0x9A, 0x40);
    public static final char[] y = CP932DataE0.table(0x9B, 0x40);
    public static final char[] z = CP932DataE0.table(0x9C, 0x40);
    public static final char[] A = CP932DataE0.table(0x9D, 0x40);
    public static final char[] B = CP932DataE0.table(0x9E, 0x40);
    public static final char[] C = CP932DataE0.table(0x9F, 0x40);
}
