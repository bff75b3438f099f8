/*
 * Models a country entry in the catalog. Static helpers detect the device's current country, look
 * a country up in the local database, and check codes against the ISO country list that is loaded
 * when the class initializes. The constructors normalize the ISO code to lowercase and replace the
 * given name with a localized one for known codes. Equality and hashing use the ISO code alone, so
 * two entries with different names or counts but the same code are equal.
 */
package catalog3;

import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.database.DatabaseQueries;
import app.di5.AppContainer;
import logging.Logger;

public final class Country extends CatalogItem implements Cloneable {
    public static final HashSet<String> isoCodes = new HashSet<>();
    public final String isoCode;
    public String name;
    public int newsCount;

    static {
        // Fills the set once when the class loads; isKnownCountry refills it if it is ever found
        // empty.
        loadIsoCodes();
    }

    public static void loadIsoCodes() {
        for (String code : Locale.getISOCountries()) {
            if (!TextUtils.isEmpty(code)) {
                isoCodes.add(code.toLowerCase());
            }
        }
    }

    /**
     * Prefers the mobile network's country and falls back to the configured locale's country;
     * returns null when neither gives a code.
     */
    public static Country detectCurrent() {
        String code = "";
        Context context = AppContainer.getInstance().context;
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null) {
            code = telManager.getNetworkCountryIso();
        }

        if (TextUtils.isEmpty(code)) {
            code = AppContainer.getInstance().context.getResources().getConfiguration().locale.getCountry();
        }

        if (!TextUtils.isEmpty(code)) {
            // "Unknown" survives only for codes outside the ISO list, because the constructor
            // swaps in a localized display name for known codes.
            return new Country(0L, "Unknown", code.toLowerCase());
        }
        return null;
    }

    public static Country findByIsoCode(String code) {
        // Every row matching the code is read, then the rows are sorted by name and the first one
        // is returned, or null when nothing matches.
        Cursor cursor = DatabaseQueries.query(AppContainer.getInstance().databaseHelper.getDatabase(), "countries", null, "iso_code=?", new String[]{code}, null);
        Country country = null;
        List<Country> countries = new ArrayList<>();

        if (cursor != null) {
            try {
                // getColumnIndex returns -1 for a missing column, so an absent service_id becomes
                // -1 and an absent news_count leaves newsCount at 0.
                int serviceId = cursor.getColumnIndex("service_id");
                int isoCodeColumn = cursor.getColumnIndex("iso_code");
                int name = cursor.getColumnIndex("name");
                int news = cursor.getColumnIndex("news_count");

                while (cursor.moveToNext()) {
                    Country entry = new Country(serviceId >= 0 ? cursor.getLong(serviceId) : -1, cursor.getString(name), cursor.getString(isoCodeColumn));
                    if (news >= 0) {
                        entry.newsCount = cursor.getInt(news);
                    }
                    countries.add(entry);
                }
            } finally {
                cursor.close();
            }

            Collator collator = Collator.getInstance();
            // SECONDARY strength compares names with their accents but ignores case differences.
            collator.setStrength(Collator.SECONDARY);
            Collections.sort(countries, new NameComparator(collator));

        }

        if (!countries.isEmpty()) {
            country = countries.get(0);
        }

        return country;
    }

    public static boolean isKnownCountry(String country) {
        if (isoCodes.isEmpty()) {
            loadIsoCodes();
        }
        return !TextUtils.isEmpty(country) && isoCodes.contains(country.toLowerCase());
    }

    /**
     * Delegates with a news count of 0, then sets the service id that the other constructor leaves
     * at its default of -1.
     */
    public Country(long serviceId, String name, String isoCode) {
        this(0, isoCode, name);
        this.serviceId = serviceId;
    }

    public Country(int newsCount, String isoCode, String name) {
        this.name = name;
        // The code is lowercased before any check, so a null code throws NullPointerException.
        this.isoCode = isoCode.toLowerCase();
        this.newsCount = newsCount;

        if (!TextUtils.isEmpty(this.isoCode)) {
            // The special code "_i" is named from the localized "international" string resource
            // instead of from a locale.
            if ("_i".equalsIgnoreCase(this.isoCode)) {
                this.name = AppContainer.getInstance().context.getResources().getString(R.string.international);
            } else if (isKnownCountry(isoCode)) {
                try {
                    // Builds the name in the device's default language, so "de" reads "Germany" on
                    // an English device; a failure keeps the name that was passed in.
                    this.name = new Locale(Locale.getDefault().getLanguage(), this.isoCode).getDisplayCountry();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getIsoCode() {
        return isoCode;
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
            Country country = (Country) o;
            return isoCode.equals(country.isoCode);
        }
        return false;
    }

    public String toString() {
        return name;
    }
}
