/*
 * Stores an element's text into one of three targets chosen by kind. 0 sets the current
 * MediaParser page's caption, 1 queues the text as a pending page on the downloader's document
 * task, and any other value sets a LocalIssue's textValue. target must be of the matching type, or
 * the cast throws.
 */
package app.article;

import android.sax.EndTextElementListener;

import app.library.LocalIssue;
import app.library.MyLibraryItemDownloader;

public final class TextTargetListener implements EndTextElementListener {

    public final int kind;
    public final Object target;

    public TextTargetListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(final String body) {
        switch (kind) {
            case 0:
                final PageMedia.MediaParser builder = (PageMedia.MediaParser) target;

                final PageMedia page = builder.page;
                page.caption = body;
                break;
            case 1:
                ((MyLibraryItemDownloader) target).getDocumentTask().pendingPages.add(body);
                break;
            default:
                ((LocalIssue) target).textValue = body;
        }

    }
}
