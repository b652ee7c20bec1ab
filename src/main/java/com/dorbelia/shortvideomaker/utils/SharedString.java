/*
 * Names string preference keys with defaults; SharedUtils stores each under its constant name and
 * falls back to the default.
 */
package com.dorbelia.shortvideomaker.utils;

public enum SharedString {
    MYGST_API(""),
    MYGST_KEY("");

    public String mDefaultValue;

    SharedString(String defaultValue) {
        mDefaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public String getName() {
        return name();
    }
}
