/*
 * Carries one library row: id -1 until the provider assigns one, status, fetch source, extra
 * attributes, and a path whose lower-case copy prepareForSave must refresh after each path change,
 * since nothing else sets nocasePath.
 */
package com.vallezo.android.sdk.mc.reader.data;

import java.util.Locale;

/**
 * A book record of the device library.
 */
public class BookBean {
    private long id = -1;
    private String nativeAbsolutePath;
    private String nocasePath;
    private int status = 0;
    private int fetchSource = 0;
    private String extraAttributes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Both the unset -1 and 0 count as no id.
     */
    public boolean hasValidId() {
        return id > 0;
    }

    public String getNativeAbsolutePath() {
        return nativeAbsolutePath;
    }

    public void setNativeAbsolutePath(String nativeAbsolutePath) {
        this.nativeAbsolutePath = nativeAbsolutePath;
    }

    public boolean hasNativeAbsolutePath() {
        // An empty path counts as no path.
        return nativeAbsolutePath != null && !nativeAbsolutePath.isEmpty();
    }

    public String getNocasePath() {
        return nocasePath;
    }

    /** Fills the case-free path from the path. */
    public void prepareForSave() {
        // Locale.ROOT keeps the result independent of the device language, so for instance a
        // Turkish locale does not change how 'I' lowers.
        nocasePath = nativeAbsolutePath == null ? null : nativeAbsolutePath.toLowerCase(Locale.ROOT);
    }

    /** 0 for a live record, 1 for a deleted one. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFetchSource() {
        return fetchSource;
    }

    public void setFetchSource(int fetchSource) {
        this.fetchSource = fetchSource;
    }

    public String getExtraAttributes() {
        return extraAttributes;
    }

    public void setExtraAttributes(String extraAttributes) {
        this.extraAttributes = extraAttributes;
    }
}
