/*
 * An IOException with a message, kept from shrinking for native code.
 */
package com.obrovex.engbook.level1.RAR;

import androidx.annotation.Keep;

import java.io.IOException;

@Keep
public class RarException extends IOException {
    @Keep
    public RarException(String message) {
        super(message);
    }
}
