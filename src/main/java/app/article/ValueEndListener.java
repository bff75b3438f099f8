/*
 * Acts as a text-end listener dispatching on kind. Kind 0 adds a gallery link to the parsed media
 * page, kind 1 stops a download on an error status, and other kinds set a local issue's version.
 */
package app.article;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;
import app.library.LocalIssue;
import app.library.MyLibraryItemDownloader;

import java.util.ArrayList;

public final class ValueEndListener implements EndTextElementListener {

    public final int kind;
    public final Object target;

    public ValueEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(final String body) {
        switch (this.kind) {
            case 0:
                PageMedia.MediaParser mediaParser = (PageMedia.MediaParser) this.target;
                // The list is created with the first link. Each link gets xmlPrefix in front and
                // has its spaces encoded as %20.
                if (mediaParser.page.galleryLinks == null) {
                    mediaParser.page.galleryLinks = new ArrayList();
                }

                mediaParser.page.galleryLinks.add(mediaParser.page.xmlPrefix + body.replace(" ", "%20"));
                break;

            case 1:
                final MyLibraryItemDownloader myid = (MyLibraryItemDownloader) this.target;

                if ("ActivationFailed".equals(body) || "ServerError".equals(body)) {
                    myid.item.stopDownload();
                }
                break;

            default:
                final LibraryItem li = (LocalIssue) this.target;
                // A non-numeric or empty body makes parseInt throw NumberFormatException.
                li.version = Integer.parseInt(body);
                break;
        }
    }
}
