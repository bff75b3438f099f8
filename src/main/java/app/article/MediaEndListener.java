/*
 * When the downloaded media description finishes parsing, prepares the current page's bitmap first
 * and then adds the page to the parser's item list, so the item already carries its image.
 */
package app.article;

import android.sax.EndElementListener;

public final class MediaEndListener implements EndElementListener {

    public final PageMedia.MediaParser builder;

    public MediaEndListener(final PageMedia.MediaParser builder) {
        this.builder = builder;
    }

    @Override
    public final void end() {
        final PageMedia.MediaParser builder = this.builder;

        PageMedia.prepareBitmap(builder.page);
        builder.addItem();
    }
}
