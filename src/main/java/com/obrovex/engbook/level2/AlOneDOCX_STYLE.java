/*
 * Mutable record of one DOCX style: name, parent name, number and CSS property pairs; reset clears
 * everything except number.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlOneCSSPair;

public class AlOneDOCX_STYLE {
    public String name;
    public String parent;
    public int number;
    public AlOneCSSPair prop;

    public AlOneDOCX_STYLE() {
        prop = new AlOneCSSPair();
    }

    void reset() {
        name = null;
        parent = null;
        prop.clear();
    }
}
