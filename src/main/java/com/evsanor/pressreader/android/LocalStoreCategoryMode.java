package com.evsanor.pressreader.android;

/**
 * How the store's title lists are grouped; a list of one country's titles shows each title's
 * language instead of its country.
 */
public enum LocalStoreCategoryMode {
    CountryList
}
