package com.obrovex.engbook.level2;

/**
 * A file whose metadata is only its name (text, HTML, comic archives); the caller sets bookTitle.
 */
public class AlScanSimple extends AlFormat {
    public AlScanSimple() {
        ident = "simple";
        isTextFormat = true;
    }
}
