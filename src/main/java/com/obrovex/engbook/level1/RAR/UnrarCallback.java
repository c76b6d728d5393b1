/*
 * Interface the native unrar code calls to deliver extracted bytes and ask for a password; @Keep
 * protects it from code shrinking.
 */
package com.obrovex.engbook.level1.RAR;

import androidx.annotation.Keep;

import java.io.Closeable;
import java.io.IOException;

@SuppressWarnings("unused")
@Keep
public interface UnrarCallback extends Closeable {
    @Keep
    void processData(byte[] data, int off, int count) throws IOException;
    @Keep
    String needPassword();
}
