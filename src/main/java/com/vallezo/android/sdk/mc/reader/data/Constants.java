package com.vallezo.android.sdk.mc.reader.data;

import java.util.Collections;
import java.util.Map;

public class Constants {
    /**
     * The apps the device library knows by a fetch source of their own, by package name; books of
     * other apps are told apart by the package in their extra attributes.
     */
    public static final Map<String, Integer> FETCH_SOURCE_MAP = Collections.emptyMap();
}
