/*
 * Rejects only entries named thumbnail that are not regular files; everything else passes.
 */
package app.articles4;

import java.io.File;
import java.io.FileFilter;

public final class ThumbnailFilter implements FileFilter {

    @Override
    public final boolean accept(File f) {
        return f.isFile() || !f.getName().equals("thumbnail");
    }
}
