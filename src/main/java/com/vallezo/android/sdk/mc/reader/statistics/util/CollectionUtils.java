/*
 * True only for a collection that is non-null and has an element.
 */
package com.vallezo.android.sdk.mc.reader.statistics.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isNonBlank(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
