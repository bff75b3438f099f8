/*
 * Represents one interactive media item on a page (video, YouTube, audio, image gallery or web
 * view), with its rectangle, URLs and a bitmap drawn over the page. Items come either from stored
 * JSON through the JsonObject constructor or from zipped XML. For XML, the nested MediaParser
 * wires SAX listeners that create a PageMedia per page element, fill it and collect it in items.
 * Both paths end in prepareBitmap, which loads a cached or downloaded thumbnail or renders a type
 * icon; draw then paints that image at the page's scale.
 */
package app.article;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;
import android.view.ViewGroup;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.cache.file.IoUtils;
import androidx.core.content.ContextCompat;
import app.di5.AppContainer;
import logging.Logger;

public class PageMedia {

    /**
     * Declaration order is part of the stored format, since fromOrdinal maps the JSON media_type
     * number back by position; reordering or inserting constants changes what saved items mean.
     */
    public enum MediaType {

        video, imageGallery, webView, youtube, audio;

        public static MediaType fromOrdinal(final int ordinal) {
            // An ordinal outside 0 to 4 throws ArrayIndexOutOfBoundsException.
            return values()[ordinal];
        }

        /**
         * Tries the exact constant name first, so "youtube" gives youtube. Anything else is logged
         * and matched against the alternative codes below, with video for every unmatched value:
         * "WebView" gives webView and "xyz" gives video.
         */
        public static MediaType parse(final String type) {
            MediaType result;

            try {
                result = MediaType.valueOf(type);
            } catch (Exception ex) {
                Logger.log(ex);

                switch (type) {
                    case "30":
                    case "WebView":
                        result = webView;
                        break;
                    case "20":
                    case "ImageGallery":
                        result = imageGallery;
                        break;
                    case "Audio":
                        result = audio;
                        break;
                    default:
                        result = video;
                        break;
                }
            }

            return result;
        }
    }

    /**
     * Names must match the refType attribute exactly, since RefStartListener converts it with
     * valueOf.
     */
    public enum RefType {
        Form, MediaContent, VideoUrl, YouTubeId
    }

    public int pageNumber;
    public String caption;

    public MediaType mediaType;
    public LayoutRect layoutRect;

    /**
     * Path prefix of the item's media files, ending in "/", such as "abc_3.xml/"; it is prepended
     * to thumbnail to form the image name.
     */
    public String xmlPrefix;
    public String thumbnail;
    public String videoUrl;
    public String webViewUrl;
    public ArrayList<String> galleryLinks;

    public Bitmap thumbnailBitmap;

    /**
     * Set only when prepareBitmap falls back to an icon; draw prefers it and re-renders it at the
     * drawn size instead of scaling thumbnailBitmap.
     */
    public Drawable placeholderDrawable;

    /** The item's rectangle on the page (kept in layoutRect). */
    public LayoutRect getLayout() {
        return layoutRect;
    }

    public PageMedia() {
    }

    public void layoutIn(ViewGroup container) {
    }

    /**
     * Draws at the top-left corner of boundsF. Unless width divided by height equals 1, a fixed 60
     * by 50 box is used, so scale 2 draws 120 by 100 pixels. With a placeholder icon, the bitmap
     * is rebuilt only when that size changes. A thumbnail is rescaled on every call, and with
     * neither, nothing is drawn.
     */
    public void draw(Canvas canvas, float scale, RectF boundsF) {
        int w = (int) ((1 != layoutRect.width / layoutRect.height ? 60 : layoutRect.width) * scale);
        int h = (int) ((1 != layoutRect.width / layoutRect.height ? 50 : layoutRect.height) * scale);

        if (placeholderDrawable != null) {
            if (scaledBitmap == null || w != scaledBitmap.getWidth() || h != scaledBitmap.getHeight()) {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvasRes = new Canvas(bitmap);
                placeholderDrawable.setBounds(0, 0, canvasRes.getWidth(), canvasRes.getHeight());
                placeholderDrawable.draw(canvasRes);

                scaledBitmap = bitmap;
            }
        } else if (thumbnailBitmap == null) {
            return;
        } else {
            RectF rect = new RectF(boundsF.left, boundsF.top, boundsF.left + w, boundsF.top + h);
            scaledBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, (int) rect.width(), (int) rect.height(), false);
        }

        canvas.drawBitmap(scaledBitmap, boundsF.left, boundsF.top, null);
    }

    /**
     * Last bitmap drawn; draw also compares its size against the requested one to decide whether
     * to rebuild.
     */
    public Bitmap scaledBitmap;

    public boolean hasOverlay(ViewGroup container) {
        return false;
    }

    public void reset() {
    }

    /**
     * page_number, layout_rect and media_type are read directly and must be present; the string
     * fields stay null when missing or not readable as strings.
     */
    public PageMedia(JsonObject json) {
        pageNumber = json.get("page_number").getAsInt();
        layoutRect = LayoutRect.parse(json.get("layout_rect").getAsString());
        mediaType = MediaType.fromOrdinal(json.get("media_type").getAsInt());
        xmlPrefix = getJsonString(json, "xml_prefix");
        thumbnail = getJsonString(json, "thumbnail");
        videoUrl = getJsonString(json, "video_url");
        webViewUrl = getJsonString(json, "web_view_url");

        // A video or youtube item whose URL yields an 11-character YouTube ID becomes youtube,
        // with videoUrl replaced by the ID; other URLs are left as they are.
        String youtubeId = extractYoutubeId(videoUrl);
        if ((mediaType == MediaType.video || mediaType == MediaType.youtube) && !TextUtils.isEmpty(youtubeId)) {
            mediaType = MediaType.youtube;
            videoUrl = youtubeId;
        }

        if (json.has("gallery_links")) {
            this.galleryLinks = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray("gallery_links")) {
                this.galleryLinks.add(element.getAsString());
            }
        }
        prepareBitmap(this);
    }

    /**
     * Downloads into the app cache only when no cached copy exists. The cache name is bitmapName
     * with each "/" replaced by "_", so "abc_3.xml/t.png" is stored as "abc_3.xml_t.png". Returns
     * null when the file cannot be decoded or decoding throws.
     */
    public static Bitmap loadBitmap(String bitmapName) {
        Bitmap bm = null;
        String fileName = bitmapName.replace("/", "_");
        File file = new File(AppContainer.getInstance().appContext.getCacheDir(), fileName);

        if (!file.exists()) {
            URL imageUrl = null;
            try {
                // A name is resolved against the media service's setting; an absolute URL stays itself.
                imageUrl = new URL(new URL(AppContainer.getInstance().appContext.getString(R.string.media_server_path)), bitmapName);
            } catch (MalformedURLException ex) {
                Logger.log(ex);
            }

            InputStream in = null;
            ReadableByteChannel rbc = null;
            FileOutputStream fos = null;
            FileChannel outputChannel = null;

            try {
                in = FirebasePerfUrlConnection.openStream(imageUrl);
                rbc = Channels.newChannel(in);
                File outputFile = new File(AppContainer.getInstance().appContext.getCacheDir(), fileName);
                fos = new FileOutputStream(outputFile);
                outputChannel = fos.getChannel();

                ByteBuffer buffer = ByteBuffer.allocate(0x40000); // 256 KB

                // Each pass reads a chunk, flips the buffer to write it out, then clears it for
                // the next read; -1 marks the end of the stream.
                while (rbc.read(buffer) != -1) {
                    buffer.flip();
                    outputChannel.write(buffer);
                    buffer.clear();
                }
                buffer.flip();
            } catch (IOException e) {
                Logger.log(e);
                // Deleting the partial file keeps a broken download from being taken as cached on
                // the next call.
                file.delete();
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(rbc);
                IoUtils.closeQuietly(fos);
                IoUtils.closeQuietly(outputChannel);
            }
        }

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bm = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError er) {
            Logger.log(er);
        } catch (Exception ex) {
            Logger.log(ex);
        }
        return bm;
    }

    // Uses the downloaded thumbnail if known, else draws a type-specific icon.
    public static void prepareBitmap(PageMedia pageMedia) {
        // The thumbnail path needs both parts: prefix "abc_3.xml/" and thumbnail "t.png" load
        // "abc_3.xml/t.png". Without them the switch needs mediaType set, since switching on a
        // null enum throws NullPointerException.
        if (pageMedia.thumbnail != null && pageMedia.xmlPrefix != null) {
            pageMedia.thumbnailBitmap = loadBitmap(pageMedia.xmlPrefix + pageMedia.thumbnail);
        } else {
            int iconRes = 0;
            switch (pageMedia.mediaType) {
                case video:
                case youtube:
                case audio:
                    iconRes = R.drawable.ic_adget_video;
                    break;
                case imageGallery:
                    iconRes = R.drawable.ic_adget_galley;
                    break;
                case webView:
                    iconRes = R.drawable.ic_adget_url;
                    break;
            }
            if (iconRes != 0) {
                // The icon is rendered once at its intrinsic size into thumbnailBitmap and kept as
                // placeholderDrawable, which draw re-renders at the drawn size.
                pageMedia.placeholderDrawable = ContextCompat.getDrawable(AppContainer.getInstance().appContext, iconRes);

                Bitmap bitmap = Bitmap.createBitmap(pageMedia.placeholderDrawable.getIntrinsicWidth(), pageMedia.placeholderDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                pageMedia.placeholderDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                pageMedia.placeholderDrawable.draw(canvas);

                pageMedia.thumbnailBitmap = bitmap;
            }
        }
    }

    /**
     * Returns null when the key is missing or its value cannot be read as a string; the failure is
     * logged.
     */
    public static String getJsonString(JsonObject json, String key) {
        String value = null;
        if (json.has(key)) {
            try {
                value = json.get(key).getAsString();
            } catch (Exception ex) {
                Logger.log(ex);
            }
        }
        return value;
    }

    public static String extractYoutubeId(String videoUrl) {
        String res = "";

        if (null != videoUrl && videoUrl.trim().length() > 0 && videoUrl.startsWith("http")) {
            String expression = "^.*(?:youtu.be/|v/|/u/\\w/|embed/|watch\\?|shared\\?)\\??(?:v)?(?:ci)?=?([^#&?]*)[^$]*";
            CharSequence input = videoUrl;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                String ytID = matcher.group(1);
                if (null != ytID) {
                    if (11 == ytID.length()) {
                        res = ytID;
                    }
                }
            }
        }

        return res;
    }

    // True for media that plays as video or audio.
    public final boolean isPlayable() {
        return mediaType == MediaType.video || mediaType == MediaType.youtube || mediaType == MediaType.audio;
    }

    /**
     * Shared state for parsing one zipped media document: each SAX listener gets this object and
     * writes into page, the item being built. id, version, mediaId and refType keep the latest
     * values read from the XML. The constructor wires a page element so that its start creates
     * page, its mediaObjectId text sets the caption, and its end parses that page's layout from
     * file.
     */
    public static final class MediaParser {

        public ArrayList items = null;
        public PageMedia page;

        public String version;
        public String id;
        public String mediaId;

        public RefType refType;

        public MediaParser(final File file, final Element element) {
            element.setStartElementListener(new PageStartListener(this));

            Element rect = element.getChild("rect");
            rect.setEndTextElementListener(new TextEndListener(0, this));

            Element id = element.getChild("mediaObjectId");
            id.setEndTextElementListener(new TextTargetListener(0, this));

            element.setEndElementListener(new FileEndListener(this, file));
        }

        /**
         * Appends the current page object and creates the list on first use; page must already
         * have been created.
         */
        public final void addItem() {
            if (null == items) {
                items = new ArrayList<>();
            }

            if (page.isPlayable()) {
                items.add(page); // a playable item is kept as itself (nothing shows another playable form)
            } else {
                items.add(page);
            }
        }

        /**
         * Parses entry name of the zip inputFile with the handlers of root. Any exception from
         * opening the zip, reading the entry or parsing is logged rather than thrown, and the
         * stream and then the zip are closed.
         */
        public static void parseXml(final File inputFile, final String name, final RootElement root) {
            ZipFile zipFile = null;
            InputStream inputStream = null;

            try {
                zipFile = new ZipFile(inputFile);
                ZipEntry entry = zipFile.getEntry(name);
                inputStream = zipFile.getInputStream(entry);
                Xml.parse(inputStream, Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception ex) {
                Logger.log(ex);
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        Logger.log(ex);
                    }
                }

                if (null != zipFile) {
                    try {
                        zipFile.close();
                    } catch (IOException ex) {
                        Logger.log(ex);
                    }
                }
            }
        }
    }
}
