/*
 * Callback base that answers archive password requests through PasswordProvider.request and
 * ignores any extracted data; close does nothing.
 */
package com.obrovex.engbook.level1.RAR;

import password.PasswordProvider;

import java.io.IOException;

public abstract class PasswordCallback implements UnrarCallback {
    @Override
    public String needPassword() {
        return PasswordProvider.request(this);
    }

    @Override
    public final void processData(final byte[] data, final int offset, final int count) {
    }

    @Override
    public void close() throws IOException {
    }
}
