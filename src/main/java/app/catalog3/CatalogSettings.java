/*
 * Immutable value holding a placeholder item count, 0 by default, whose equality and hash depend
 * on that count alone.
 */
package app.catalog3;

public final class CatalogSettings {

    public final int placeholderItemCount;

    public CatalogSettings() {
        this(0);
    }

    public CatalogSettings(int placeholderItemCount) {
        this.placeholderItemCount = placeholderItemCount;
    }

    @Override
    public final boolean equals(Object o) {
        // The identical object is equal at once; otherwise only another CatalogSettings with the
        // same count is equal, so null or any other type gives false.
        if (this != o) {
            if (o instanceof CatalogSettings) {
                CatalogSettings other = (CatalogSettings) o;
                if (placeholderItemCount == other.placeholderItemCount) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal counts give equal hashes, consistent with equals.
        return Integer.hashCode(placeholderItemCount);
    }

    @Override
    public final String toString() {
        return androidx.activity.TypeSwitchCallback.appendAndBuild(new StringBuilder("CatalogSettingsEntity(placeholderItemCount="), placeholderItemCount, ')');
    }
}
