/*
 * Acts as a text-end listener whose kind picks the target. Kind 0 stores a media thumbnail path;
 * any other kind stores the text as a LocalIssue's section name.
 */
package app.article;

import android.sax.EndTextElementListener;

import app.library.LocalIssue;

public final class TextEndListener2 implements EndTextElementListener {

    public final int kind;
    public final Object target;

    public TextEndListener2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(final String body) {

        switch (this.kind) {
            case 0:
                PageMedia.MediaParser mediaParser = (PageMedia.MediaParser) this.target;
                // Spaces become %20, so "page 1.jpg" is stored as "page%201.jpg" and is loaded
                // with the page's xmlPrefix in front.
                mediaParser.page.thumbnail = body.replace(" ", "%20");
                PageMedia.loadBitmap(mediaParser.page.xmlPrefix + mediaParser.page.thumbnail);
                return;

            default:
                final LocalIssue li = (LocalIssue) target;
                li.sectionName = body;
                return;
        }
    }
}
