/*
 * Value type holding one placeholder item count, zero by default, with equality, hashing and
 * toString all derived from that count alone.
 */
package catalog5;

import androidx.activity.TypeSwitchCallback;

public final class CatalogSettingsItem {
    public final int placeholderItemCount;

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        if (this != o) {
            // Equal only when the other object is a CatalogSettingsItem with the same count; null
            // fails the instanceof test and yields false.
            if ((o instanceof CatalogSettingsItem) && this.placeholderItemCount == ((CatalogSettingsItem) o).placeholderItemCount) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Integer.hashCode(this.placeholderItemCount);
    }

    @Override // java.lang.Object
    public final String toString() {
        return TypeSwitchCallback.appendAndBuild(new StringBuilder("CatalogSettingsItem(placeholderItemCount="), this.placeholderItemCount, ')');
    }

    public CatalogSettingsItem() {
        this(0);
    }

    /** The number of cells a row shows: the placeholder count. */
    public final int getVisibleItemCount() {
        return this.placeholderItemCount;
    }

    public CatalogSettingsItem(int i) {
        this.placeholderItemCount = i;
    }
}
