/*
 * Holds serializable font settings for a profile, with each per-font array indexed by the
 * TAL_PROFILE_FONTTYPE_* constants. Every array has TAL_PROFILE_FONTTYPE_COUNT slots, and the
 * constructor fills each slot with a default.
 */
package com.obrovex.engbook.forpublic;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class AlPublicProfileFonts implements Serializable {

    /**
     * These constants index the parallel font_* arrays, so a single index picks the size, name,
     * style and spacing of one font type.
     */
    public static final int TAL_PROFILE_FONTTYPE_TEXT1 = 0;
    public static final int TAL_PROFILE_FONTTYPE_CODE = 1;
    public static final int TAL_PROFILE_FONTTYPE_FANT = 2;
    public static final int TAL_PROFILE_FONTTYPE_FLET = 3;

    public static final int TAL_PROFILE_FONTTYPE_CUSTOM1 = 4;
    public static final int TAL_PROFILE_FONTTYPE_CUSTOM2 = 5;
    public static final int TAL_PROFILE_FONTTYPE_CUSTOM3 = 6;
    public static final int TAL_PROFILE_FONTTYPE_CUSTOM4 = 7;

    /**
     * Sets the length of every font_* array, so indexes run from 0 to 7 and any new type constant
     * must stay below this count.
     */
    public static final int TAL_PROFILE_FONTTYPE_COUNT = 8;

    public float [] font_sizes;
    public String [] font_names;
    public boolean [] font_bolds;
    public boolean [] font_italics;
    public int [] font_interlines;
    public int [] font_widths;
    public int [] font_spacewidths;
    public int [] font_weight;
    public int [] font_letterspacing;

    public boolean cleartype;
    public int notes_size;
    public int first_letter_shift;

    public AlPublicProfileFonts() {
        font_sizes = new float[TAL_PROFILE_FONTTYPE_COUNT];
        font_names = new String[TAL_PROFILE_FONTTYPE_COUNT];
        font_bolds = new boolean[TAL_PROFILE_FONTTYPE_COUNT];
        font_italics = new boolean[TAL_PROFILE_FONTTYPE_COUNT];
        font_interlines = new int[TAL_PROFILE_FONTTYPE_COUNT];
        font_widths = new int[TAL_PROFILE_FONTTYPE_COUNT];
        font_spacewidths = new int[TAL_PROFILE_FONTTYPE_COUNT];
        font_weight = new int[TAL_PROFILE_FONTTYPE_COUNT];
        font_letterspacing = new int[TAL_PROFILE_FONTTYPE_COUNT];

        cleartype = true;
        notes_size = 80;
        first_letter_shift = 0;

        // Only index 0 (TEXT1) starts with size 18.0f; every other slot, for example index 1
        // (CODE), starts with 100.0f.
        for (int i = 0; i < TAL_PROFILE_FONTTYPE_COUNT; i++) {
            if (i == 0)
                font_sizes[i] = 18.0f;
            else
                font_sizes[i] = 100.0f;
            // A null name is left for the consumer of these settings to resolve; this class sets
            // no font name.
            font_names[i]=null;
            font_bolds[i]=false;
            font_italics[i]=false;

            font_interlines[i]=0;
            font_widths[i]=100;
            font_spacewidths[i]=10;
            font_weight[i]=0;
            font_letterspacing[i]=0;
        }
    }
}
