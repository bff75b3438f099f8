package com.evsanor.pressreader.android.core.catalog;

import catalog3.Language;

/**
 * Language codes as the server expects them (the catalog's Language.normalizeCode).
 */
public final class LanguageCodes {

	private LanguageCodes() {
	}

	public static String normalize(String languageCode) {
		return Language.normalizeCode(languageCode);
	}
}
