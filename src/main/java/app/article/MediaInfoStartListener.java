/*
 * Handles the start of a mediaContent element by recording the media type, version and id on the
 * shared MediaParser. It then downloads the matching description from the media server and parses
 * it. Listeners are wired for its thumbnail, files/file, file and url children, and the root's end
 * hands the finished page to MediaEndListener, which adds it as an item. Download and parse
 * failures are logged, not thrown, so such a page ends without an item.
 */
package app.article;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.Attributes;

import app.auth.XmlMultiTextListener;
import logging.Logger;

public final class MediaInfoStartListener implements StartElementListener {

    public final PageMedia.MediaParser builder;

    public MediaInfoStartListener(final PageMedia.MediaParser builder) {
        this.builder = builder;
    }

    @Override
    public final void start(Attributes attributes) {
        final PageMedia.MediaParser builder = this.builder;

        PageMedia page = builder.page;
        final String mediaType = attributes.getValue("type");
        // Unmatched type strings fall back through MediaType.parse, ending at video.
        page.mediaType = PageMedia.MediaType.parse(mediaType);
        builder.version = attributes.getValue("version");
        builder.id = attributes.getValue("id");
        // Example: id "abc" and version "3" give the prefix "abc_3.xml/", which prepareBitmap puts
        // in front of the thumbnail name.
        page.xmlPrefix = builder.id + "_" + builder.version + ".xml/";
        // The same id and version name the remote file, appended to the media_server_path string
        // resource: "abc_3.xml" for the example above.
        String mediaHref = app.di5.AppContainer.getInstance().appContext.getString(com.evsanor.pressreader.android.R.string.media_server_path) + builder.id + "_" + builder.version + ".xml";
        InputStream inputStream = null;

        try {
            URL url = new URL(mediaHref);
            inputStream = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url));
            RootElement root = new RootElement("root");

            Element thumb = root.getChild("thumbnail");
            EndTextElementListener thumbListener = new TextEndListener2(0, builder);
            thumb.setEndTextElementListener(thumbListener);

            Element files = root.getChild("files");
            Element file = files.getChild("file");
            EndTextElementListener fileListener = new ValueEndListener(0, builder);
            file.setEndTextElementListener(fileListener);

            Element contentFile = root.getChild("file");
            EndTextElementListener contentListener = new SectionEndListener(builder, mediaHref);
            contentFile.setEndTextElementListener(contentListener);

            Element url2 = root.getChild("url");
            EndTextElementListener url2Listener = new XmlMultiTextListener(3, builder);
            url2.setEndTextElementListener(url2Listener);

            EndElementListener endMedia = new MediaEndListener(builder);
            root.setEndElementListener(endMedia);

            // The inner try keeps a parse failure from skipping the stream close.
            try {
                Xml.parse(inputStream, Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception ex) {
                Logger.log(ex);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException ioex) {
                    Logger.log(ioex);
                }
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

    }
}
