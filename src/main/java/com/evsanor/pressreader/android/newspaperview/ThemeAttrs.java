/*
 * Holds a shared, public one-element int array of an attribute id.
 */
package com.evsanor.pressreader.android.newspaperview;

public final class ThemeAttrs {

    public static final int[] themeAttrs = new int[] {
        2130969617
    };
}
