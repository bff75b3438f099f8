/*
 * When a media page element closes, parses that page's own layout entry, "media_<caption>.xml",
 * out of the same zip file. Each panel under root/view/mainPanel gets a RefStartListener that
 * turns its reference into items on the shared MediaParser. The caption was set earlier from the
 * page's mediaObjectId text, so this must run after that text is read; the page's bitmap is then
 * prepared from what the panels set.
 */
package app.article;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import java.io.File;

public final class FileEndListener implements EndElementListener {

    public final PageMedia.MediaParser builder;
    public final File file;

    public FileEndListener(final PageMedia.MediaParser builder, final File file) {
        this.builder = builder;
        this.file = file;
    }

    @Override
    public final void end() {
        final PageMedia.MediaParser builder = this.builder;

        final RootElement sectionRoot = new RootElement("root");

        final Element view = sectionRoot.getChild("view");
        final Element mainPanel = view.getChild("mainPanel");
        final Element panel = mainPanel.getChild("panel");

        final StartElementListener refListener = new RefStartListener(0, file, builder);
        panel.setStartElementListener(refListener);

        final PageMedia page = builder.page;
        final String entryName = "media_" + page.caption + ".xml";

        PageMedia.MediaParser.parseXml(file, entryName, sectionRoot);

        PageMedia.prepareBitmap(builder.page);
    }
}
