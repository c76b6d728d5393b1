/*
 * Gathers the serializable display options of a profile, with font, color and margin objects plus
 * layout and rendering flags. The constructor sets defaults for the flags and numbers but creates
 * none of the nested objects.
 */
package com.obrovex.engbook.forpublic;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class AlPublicProfileOptions implements Serializable {

    /**
     * These flags are distinct powers of two, so several can be combined in one int with bitwise
     * OR, for example ENABLE | CLASSIC gives 5.
     */
    public static final int FIRSTLETTER_ENABLE = 1;
    public static final int FIRSTLETTER_ONLYFIRSTPAR = 2;
    public static final int FIRSTLETTER_CLASSIC = 4;

    /**
     * The nested settings objects start out null and stay null until they are assigned, so any
     * code that reads them must handle null.
     */
    public AlPublicProfileFonts fonts;
    public AlPublicProfileColors colors;
    public AlPublicProfileMargins margins;

    public boolean twoColumn;
    public boolean specialModeRoll1;
    public boolean sectionNewScreen;
    public boolean keepOneItem;
    public boolean justify;
    public boolean notesOnPage;
    public int paragraphSpacing;
    public boolean verticalAlign;
    public boolean handingPunctuation;
    public int first_letter_mode;
    public int first_letter_extened;
    public boolean highlightSearch;
    public int emptyLineHeight1;
    public int gammaValue;
    public int gammaMode1;
    public int dithering;
    public boolean englishIdent;
    public boolean requestNightFilter;
    public boolean appUseRollScroll;

    /**
     * Justify, handingPunctuation and requestNightFilter are the only flags that start out true,
     * and every other boolean starts out false.
     */
    public AlPublicProfileOptions() {
        fonts = null;
        colors = null;
        margins = null;

        twoColumn = false;
        specialModeRoll1 = false;
        sectionNewScreen = false;
        keepOneItem = false;
        justify = true;
        notesOnPage = false;
        paragraphSpacing = 20;
        verticalAlign = false;
        handingPunctuation = true;

        first_letter_mode = 0;
        first_letter_extened = 0;
        highlightSearch = false;
        emptyLineHeight1 = 100;
        gammaValue = 10;
        gammaMode1 = 0;
        dithering = 0;
        englishIdent = false;
        requestNightFilter = true;
        appUseRollScroll = false;
    }
}
