/*
 * Holds one char table per CP932 lead byte, each built by CP932DataE0.table when this class
 * initialises; since that is a static call into CP932DataE0, loading this class also initialises
 * CP932DataE0 and fills its tables. A table's length is 0xFC minus its first trail plus one, and
 * trail t sits at index t minus the first trail.
 */
package com.obrovex.engbook.unicode;

/**
 * CP932 pairs with lead bytes 0x81-0x84 and 0x87-0x9F, one table a lead, indexed as CP932.getChar
 * indexes them. Filled from the JVM's windows-31j charset when the class loads; an unmapped pair
 * stays 0.
 */
public class CP932Data80 {
    /**
     * With first trail 0x40 the table has 189 slots: trail 0x40 at index 0, trail 0xFC at index
     * 188.
     */
    public static final char[] lead81 = CP932DataE0.table(0x81, 0x40);
    /**
     * Starts at trail 0x4F, so it has 174 slots and trails 0x40 to 0x4E have none; trail 0x4F is
     * index 0.
     */
    public static final char[] lead82 = CP932DataE0.table(0x82, 0x4F);
    public static final char[] lead83 = CP932DataE0.table(0x83, 0x40);
    public static final char[] lead84 = CP932DataE0.table(0x84, 0x40);
    public static final char[] lead87 = CP932DataE0.table(0x87, 0x40);
    /**
     * Starts at trail 0x9F, so it has 94 slots: trail 0x9F at index 0 and 0xFC at index 93, and
     * lower trails have no slot.
     */
    public static final char[] lead88 = CP932DataE0.table(0x88, 0x9F);
    public static final char[] lead89 = CP932DataE0.table(0x89, 0x40);
    public static final char[] lead8A = CP932DataE0.table(0x8A, 0x40);
    public static final char[] lead8B = CP932DataE0.table(0x8B, 0x40);
    public static final char[] lead8C = CP932DataE0.table(0x8C, 0x40);
    public static final char[] lead8D = CP932DataE0.table(0x8D, 0x40);
    public static final char[] lead8E = CP932DataE0.table(0x8E, 0x40);
    public static final char[] lead8F = CP932DataE0.table(0x8F, 0x40);
    public static final char[] lead90 = CP932DataE0.table(0x90, 0x40);
    public static final char[] lead91 = CP932DataE0.table(0x91, 0x40);
    public static final char[] lead92 = CP932DataE0.table(0x92, 0x40);
    public static final char[] lead93 = CP932DataE0.table(0x93, 0x40);
    public static final char[] lead94 = CP932DataE0.table(0x94, 0x40);
    public static final char[] lead95 = CP932DataE0.table(0x95, 0x40);
    public static final char[] lead96 = CP932DataE0.table(0x96, 0x40);
    public static final char[] lead97 = CP932DataE0.table(0x97, 0x40);
    public static final char[] lead98 = CP932DataE0.table(0x98, 0x40);
    public static final char[] lead99 = CP932DataE0.table(0x99, 0x40);
    public static final char[] lead9A = CP932DataE0.table(0x9A, 0x40);
    public static final char[] lead9B = CP932DataE0.table(0x9B, 0x40);
    public static final char[] lead9C = CP932DataE0.table(0x9C, 0x40);
    public static final char[] lead9D = CP932DataE0.table(0x9D, 0x40);
    public static final char[] lead9E = CP932DataE0.table(0x9E, 0x40);
    public static final char[] lead9F = CP932DataE0.table(0x9F, 0x40);
}
