/*
 * Gives the shared MediaParser a fresh PageMedia each time a page element starts, so the caption,
 * refs and media details read afterwards fill that object.
 */
package app.article;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class PageStartListener implements StartElementListener {

    public final PageMedia.MediaParser builder;

    public PageStartListener(final PageMedia.MediaParser builder) {
        this.builder = builder;
    }

    @Override
    public final void start(Attributes attributes) {
        builder.page = new PageMedia();
    }
}
