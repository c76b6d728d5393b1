/*
 * Holds serializable page margins with left, right, top and bottom defaulting to DEF_MARGIN and
 * the two minimums defaulting to MIN_MARGIN. The setters store their value as given, and
 * validateMargin is a separate check that callers apply themselves.
 */
package com.obrovex.engbook.forpublic;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class AlPublicProfileMargins implements Serializable {
    /**
     * These bounds are inclusive and are used only by validateMargin; the setters do not read
     * them.
     */
    static final public int MIN_MARGIN = 0;
    static final public int MAX_MARGIN = 30;
    static final public int DEF_MARGIN = 5;

    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public int marginTopMin;
    public int marginBottomMin;
    public boolean marginInPercent1;

    public AlPublicProfileMargins() {
        marginLeft = DEF_MARGIN;
        marginRight = DEF_MARGIN;
        marginTop = DEF_MARGIN;
        marginBottom = DEF_MARGIN;
        marginTopMin = MIN_MARGIN;
        marginBottomMin = MIN_MARGIN;
        marginInPercent1 = false;
    }

    public void setMarginBottom(int value) {
        marginBottom = value;
    }

    public void setMarginLeft(int value) {
        marginLeft = value;
    }

    public void setMarginRight(int value) {
        marginRight = value;
    }

    public void setMarginTop(int value) {
        marginTop = value;
    }

    /**
     * Keeps any value from MIN_MARGIN (0) to MAX_MARGIN (30) and returns DEF_MARGIN (5) otherwise,
     * so a negative margin is not valid.
     */
    public int validateMargin(int value) {
        // For example, 30 is returned as 30, while 31 or -1 becomes 5.
        return value < MIN_MARGIN || value > MAX_MARGIN ? DEF_MARGIN : value;
    }

    public void setMarginHorizontal(int value) {
        setMarginLeft(value);
        setMarginRight(value);
    }

    public void setMarginVertical(int value) {
        setMarginTop(value);
        setMarginBottom(value);

    }

    /**
     * Calls the horizontal setter and then the vertical one, so all four margins get the same
     * value, while marginTopMin and marginBottomMin keep their current values.
     */
    public void setMargins(int value) {
        setMarginHorizontal(value);
        setMarginVertical(value);
    }
}
