/*
 * Accepts directories with names longer than 20 characters that contain any of the given
 * substrings.
 */
package app.articles4;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public final class ArticleDirFilter implements FileFilter {
    public final ArrayList names;

    public ArticleDirFilter(ArrayList names) {
        this.names = names;
    }

    @Override
    public final boolean accept(File f) {
        // Short names and plain files are rejected before the list is read, and an empty list
        // accepts nothing.
        if (f.getName().length() <= 20 || !f.isDirectory()) {
            return false;
        }
        for (String name : (ArrayList<String>) names) {
            if (f.getName().contains(name)) {
                return true;
            }
        }
        return false;
    }
}
