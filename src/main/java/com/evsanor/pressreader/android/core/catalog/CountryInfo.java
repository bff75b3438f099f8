package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.core.Service;

import java.util.Locale;

/**
 * A country as the registration, billing and store screens list it: its catalog id (-1 when it is
 * not a catalog row), its ISO code and the name shown for it.
 */
public class CountryInfo {
    public final long id;
    public final String code;
    public final String name;

    public CountryInfo(long id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    /** The device's country (its locale's region; the code stands as the name), or null when the locale has none. */
    public static CountryInfo getCurrent() {
        String code = Locale.getDefault().getCountry();
        return code == null || code.isEmpty() ? null : new CountryInfo(-1L, code, code);
    }

    /** The ISO country with this code (case ignored; the code stands as the name), or null for an unknown code. */
    public static CountryInfo find(Service service, String code) {
        if (code == null) {
            return null;
        }
        for (String isoCode : Locale.getISOCountries()) {
            if (isoCode.equalsIgnoreCase(code)) {
                return new CountryInfo(-1L, isoCode, isoCode);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
