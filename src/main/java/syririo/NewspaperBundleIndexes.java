/*
 * Supplies two statements that index newspapers_to_bundles by cid and by bundle_id, speeding
 * lookups on either column.
 */
package syririo;

import app.database.DatabaseQueries;

public final class NewspaperBundleIndexes extends DatabaseQueries {
    public static final String[] indexStatements;

    static {
        indexStatements = new String[]{"CREATE INDEX newspapers_to_bundles_idx_bundle_by_cid ON newspapers_to_bundles(cid);", "CREATE INDEX newspapers_to_bundles_idx_by_bundle_id ON newspapers_to_bundles(bundle_id);"};
    }
}
