/*
 * Accepts file names that begin with "pdf_", case-sensitively, regardless of the directory.
 */
package app.library;

import java.io.File;
import java.io.FilenameFilter;

public final class PdfFileFilter implements FilenameFilter {

	@Override
	public final boolean accept(File dir, String filename) {
		return filename.startsWith("pdf_");
	}
}
