/*
 * Names integer preference keys with default values; SharedUtils reads each one by its enum name.
 */
package com.dorbelia.shortvideomaker.utils;

public enum SharedInt {
    ADS(1);

    public int mDefaultValue;

    SharedInt(int defaultValue) {
        mDefaultValue = defaultValue;
    }

    public int getDefaultValue() {
        return mDefaultValue;
    }

    public String getName() {
        return name();
    }
}
