/*
 * Produces a page thumbnail for a library issue. It reads an existing thumbnail file for the page
 * if there is one; otherwise it renders the page at thumbnailWidth, from the PDF document when one
 * is given or from the issue's pages zip. The result goes to the view, which was bound with the
 * page number as its key.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.article.IssueLayout;
import app.article.LayoutRect;

import ep.odyssey.PdfDocument;

import app.library.LibraryItem;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class PdfThumbnailTask extends BaseImageTask {
    public final Integer pageIndex;
    public final LibraryItem issue;
    public final int thumbnailWidth;
    public final PdfDocument pdf;

    public PdfThumbnailTask(PdfDocument pdf, ImageView thumbnailView, LibraryItem issue, int pageNumber, int width) {
        this.viewTarget.bind(thumbnailView, pageNumber, true);
        this.pageIndex = pageNumber;
        this.issue = issue;
        this.thumbnailWidth = width;
        this.pdf = pdf;
    }

    @Override
    public void run() {
        IssueLayout index = null;
        Bitmap bitmap = null;
        // A layout already held by the issue is reused; without one, nothing is loaded and deliver
        // drops the null bitmap.
        if (issue.articleIndex != null) {
            index = issue.articleIndex;
        } else {
            index = IssueLayout.load(issue);
        }
        if (index != null) {
            File toc = issue.getPageFile(pageIndex, 0, "thumbnail_toc", true);
            File thumbnailFile = null;
            // With a document, or when the first file exists, that file is used for both reading
            // and rendering.
            if (pdf != null || toc.exists()) {
                thumbnailFile = toc;
            } else {
                thumbnailFile = issue.getPageFile(pageIndex.intValue(), 0, "thumbnail_toc", false);
            }

            if (thumbnailFile.exists()) {
                bitmap = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
            } else if (index.getPage(pageIndex) != null) {
                LayoutRect rect = index.getPage(pageIndex).bounds;
                // Height follows the page's aspect ratio with integer division, e.g. width 200 and
                // bounds 1000 by 1500 give 300.
                int thumbnailHeight = this.thumbnailWidth * rect.height / rect.width;

                ZipFile zipFile = null;
                PageBitmaps.RenderOptions options = new PageBitmaps.RenderOptions();
                options.cacheOnDisk = true;
                options.document = pdf;
                try {
                    // The pages zip is opened only when there is no document, and it is closed on
                    // both the success and failure paths.
                    if (pdf == null) {
                        zipFile = new ZipFile(issue.getPagesDir());
                    }
                    bitmap = PageBitmaps.renderPage(thumbnailFile, issue, pageIndex, zipFile, thumbnailWidth, thumbnailHeight, options);
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e3) {
                            logging.Logger.e(e3);
                        }
                    }
                } catch (Throwable it) {
                    logging.Logger.e(it);
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e5) {
                            logging.Logger.e(e5);
                        }
                    }
                }
            }
        }

        this.viewTarget.deliver(bitmap, false);
    }
}
