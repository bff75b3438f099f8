/*
 * When the pages element ends during SAX parsing, moves the parsed pages onto the issue layout.
 * Depending on loading, it then either restores cached media entries from the file or writes the
 * collected ones to it. The file holds a JSON array whose items are strings, each a serialized
 * media object, so reading parses twice and writing serializes each object before adding it.
 * Restored media are appended to their page's link list.
 */
package app.article;

import android.sax.EndElementListener;

import app.cache.pages.PageData;
import app.di5.AppContainer;
import app.cache.file.IoUtils;
import logging.Logger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public final class PageDataPersister implements EndElementListener
{
    public final IssueLayout document;
    public final PageData pageState;
    public final File file;
    public final boolean loading;

    public PageDataPersister(IssueLayout document, PageData pageState, boolean loading, File file)
    {
        this.document = document;
        this.pageState = pageState;
        this.loading = loading;
        this.file = file;
    }

    @Override
    public void end()
    {
        // Hands the parsed list to the document and gives pageState a new empty list, so later
        // parsing into pageState leaves the document's pages alone.
        document.pages = pageState.entries;
        pageState.entries = new ArrayList<>();

        JsonParser parser;
        if (loading)
        {
            // Restore the cached media entries into the pages they belong to
            try
            {
                parser = new JsonParser();
                // A missing file, malformed JSON or a non-string item is logged by the catch and
                // stops the restore; entries added before it stay on their pages.
                JsonArray array = parser.parse(IoUtils.readFully(new FileInputStream(file)).toString()).getAsJsonArray();
                Page page;
                for (JsonElement jsonElement : array)
                {
                    PageMedia media = new PageMedia(parser.parse(jsonElement.getAsString()).getAsJsonObject());
                    // pageNumber is 1-based, so media for page 1 lands at index 0; a number
                    // outside the parsed pages throws and ends the restore.
                    page = document.pages.get(media.pageNumber - 1);
                    if (page.links == null)
                    {
                        page.links = new ArrayList<>();
                    }
                    if (media.isPlayable())
                    {
                        page.links.add(media); // a playable item is kept as itself (nothing shows another playable form)
                    }
                    else
                    {
                        page.links.add(media);
                    }
                }
            }
            catch (Exception e)
            {
                Logger.logException(e);
            }
        }
        else if (!pageState.pages.isEmpty())
        {
            // Each media entry is stored as a JSON object string inside a JSON array
            JsonArray array = new JsonArray();
            // Reached only when entries were collected, so an empty list writes nothing; each
            // entry must be a PageMedia with a non-null layoutRect.
            for (Object entry : pageState.pages)
            {
                PageMedia item = (PageMedia) entry;
                JsonObject object = new JsonObject();
                object.addProperty("page_number", item.pageNumber);
                LayoutRect rect = item.layoutRect;
                // Uses the space-separated form LayoutRect.parse reads, such as "10 20 300 150".
                object.addProperty("layout_rect", rect.left + " " + rect.top + " " + rect.width + " " + rect.height);
                if (item.xmlPrefix != null)
                {
                    object.addProperty("xml_prefix", item.xmlPrefix);
                }
                if (item.thumbnail != null)
                {
                    object.addProperty("thumbnail", item.thumbnail);
                }
                if (item.videoUrl != null)
                {
                    object.addProperty("video_url", item.videoUrl);
                }
                if (item.webViewUrl != null)
                {
                    object.addProperty("web_view_url", item.webViewUrl);
                }
                // Stored as the ordinal, so reordering the MediaType constants changes how saved
                // files read.
                object.addProperty("media_type", item.mediaType.ordinal());
                if (item.galleryLinks != null)
                {
                    JsonArray links = new JsonArray();
                    for (String link : item.galleryLinks)
                    {
                        links.add(link);
                    }
                    object.add("gallery_links", links);
                }
                array.add(object.toString());
            }
            // The whole array goes out in one write after every entry is built.
            IoUtils.writeText(file, array.toString());
        }
    }
}
