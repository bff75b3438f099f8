package com.evsanor.pressreader.android.core.catalog;

import catalog3.Language;

/**
 * Language codes as the server expects them.
 */
public final class LanguageCodes {

    private LanguageCodes() {
    }

    /** The device or catalog language code in the server's form (see Language.normalizeCode). */
    public static String normalize(String languageCode) {
        return Language.normalizeCode(languageCode);
    }
}
