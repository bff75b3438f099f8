/*
 * Accepts directories with names longer than 20 characters unless their absolute path is already
 * in the given list.
 */
package app.articles4;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public final class ExistingDirFilter implements FileFilter {
    public final ArrayList files;

    public ExistingDirFilter(ArrayList files) {
        this.files = files;
    }

    // accepts long-named directories that are not in the list
    @Override
    public final boolean accept(File f) {
        if (f.getName().length() <= 20 || !f.isDirectory()) {
            return false;
        }
        for (File file : (ArrayList<File>) files) {
            // The comparison ignores case, so a path that differs only in letter case counts as
            // listed and is excluded.
            if (file.getAbsolutePath().equalsIgnoreCase(f.getAbsolutePath())) {
                return false;
            }
        }
        return true;
    }
}
