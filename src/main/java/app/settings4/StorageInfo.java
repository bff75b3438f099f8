package app.settings4;

import java.io.File;

/**
 * One storage place offered in the storage list: internal storage, or an external one at path.
 */
public final class StorageInfo {
    public final boolean isInternal;
    public final File path;
    /** The name the list and the move prompt show. */
    public final String name;

    public StorageInfo(boolean isInternal, File path, String name) {
        this.isInternal = isInternal;
        this.path = path;
        this.name = name;
    }
}
