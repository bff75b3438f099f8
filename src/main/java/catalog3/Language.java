/*
 * Models a catalog language identified by a lowercase ISO code, with a display name and a
 * newspaper count. The constructor replaces the given name with the localized display language
 * whenever the code is in the ISO language list built when the class loads. Equality and hashing
 * use only the code.
 */
package catalog3;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;

import logging.Logger;

public final class Language implements Cloneable {
    public static final HashSet<String> isoLanguages = new HashSet<>();
    public final String isoCode;
    public String name;
    public int newspaperCount;

    public static String normalizeCode(String languageCode) {
        // Only the old Hebrew code "iw" is rewritten to "he"; every other value, including null,
        // passes through unchanged.
        return "iw".equals(languageCode) ? "he" : languageCode;
    }

    static {
        for (String code : Locale.getISOLanguages()) {
            if (!TextUtils.isEmpty(code)) {
                isoLanguages.add(code.toLowerCase());
            }
        }
    }

    public Language(int newspaperCount, String name, String isoCode) {
        this(name, isoCode);
        this.newspaperCount = newspaperCount;
    }

    public Language(String name, String isoCode) {
        this.name = name;
        // Lowercasing happens before the ISO check, so "EN" matches "en"; a null code throws
        // NullPointerException.
        this.isoCode = isoCode.toLowerCase();

        if (!TextUtils.isEmpty(this.isoCode) && isoLanguages.contains(this.isoCode)) {
            try {
                // The name is shown in the device's default language, for example "French" for
                // "fr" on an English device; if this throws, the name that was passed in is kept.
                this.name = new Locale(isoCode).getDisplayLanguage(Locale.getDefault());
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.logError(e);
            return null;
        }
    }

    public int hashCode() {
        return isoCode.hashCode();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            Language language = (Language) o;
            return isoCode.equals(language.isoCode);
        }
        return false;
    }

    public String toString() {
        // Debug text such as Language{mIso=en, mName=English, mNewspaperCount=3}.
        StringBuilder sb = new StringBuilder("Language{mIso=");
        sb.append(isoCode);
        sb.append(", mName=");
        sb.append(name);
        sb.append(", mNewspaperCount=");
        return sb.append(newspaperCount).append('}').toString();
    }
}
