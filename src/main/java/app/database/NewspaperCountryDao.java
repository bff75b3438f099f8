/*
 * Carries the two index statements for newspapers_to_countries, covering lookups by newspaper cid
 * and by country ISO code.
 */
package app.database;

public final class NewspaperCountryDao extends DatabaseQueries {

    public static final String[] createIndexSql = {
            "CREATE INDEX newspapers_to_countries_idx_by_newspaper_cid ON newspapers_to_countries(newspaper_cid);",
            "CREATE INDEX newspapers_to_countries_idx_by_country_iso_code ON newspapers_to_countries(country_iso_code);"
    };
}
