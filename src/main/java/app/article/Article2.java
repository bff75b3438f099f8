/*
 * Holds one article region of a page image: a numeric id or string region key, region GUID,
 * bounds, title, byline and owning section, plus an image URL built on demand. getUrl combines
 * getBaseUrl and appendRegionKey with the section's issue and caches the first non-null result in
 * url. equals and hashCode include that URL, so comparing or hashing an article can trigger the
 * build. ArticleParser fills instances either through SAX listeners on an article element or from
 * a JSON object.
 */
package app.article;

import android.sax.Element;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.evsanor.pressreader.android.core.Service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import app.articles.AppConfig;
import app.data.ImageUrls;
import app.di5.AppContainer;
import app.library.SettingTextListener;
import logging.Logger;
import app.settings.SettingsJsonParser;

public class Article2 {

    public long articleId;
    public LayoutRect bounds;
    public String regionKey;
    public UUID regionGuid;
    public ArticleText2 title;

    public Article section;

    public ArticleText2 byline;
    public String url;

    public Article2() {}

    /**
     * Returns null when the service is unreachable, without trying either source. Otherwise a
     * non-empty base URL from ImageUrls wins. Failing that, if a Service is obtained, blockingGet
     * holds the calling thread until its thumbnail URL arrives.
     */
    public static String getBaseUrl() {
        if (AppContainer.getInstance().getServiceReachability().isServiceAvailable()) {
            String surl = ImageUrls.instance.getBaseUrl();
            if (!TextUtils.isEmpty(surl)) {
                return surl;
            }
            Service service = androidx.car.app.model.AppHelpers.a();
            if (service != null) {
                return (String) ImageUrls.getThumbnailUrls(service).blockingGet();
            }
        }
        return null;
    }

    /**
     * A null or empty key gives null, so callers get no URL rather than a bare query. The key is
     * UTF-8 URL-encoded, so "a b/c" becomes "a+b%2Fc". The raw key is used only if the encoder
     * throws.
     */
    public static String appendRegionKey(String url, String regionKey) {

        if (TextUtils.isEmpty(regionKey)) {
            return null;
        }

        try {
            return url + "?regionKey=" + URLEncoder.encode(regionKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.log(e);
        }
        return url + "?regionKey=" + regionKey;
    }

    /**
     * Builds only while url is null, so a URL set by fromJson or the copy constructor is returned
     * as is, and a build that yields null is retried on the next call. A null section counts as no
     * issue.
     */
    public final String getUrl() {

        if (this.url == null) {
            final Issue issue = section != null ? section.issue : null;
            // Without an issue, the region key is appended to the image server base (the config's name) as-is, with no encoding
            // and no "?regionKey=".
            if (issue == null && regionKey != null) {
                final AppConfig cfg = AppConfig.getInstances().getValue();
                if ((cfg != null)) {
                    this.url = cfg.name + regionKey;
                }
            } else {
                // Reached when there is an issue or no key. Without a base URL nothing is cached.
                // A key takes the encoded form; otherwise the issue id and region GUID form the
                // query. With neither an issue nor a key, url stays null.
                final String url = getBaseUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (regionKey != null) {
                        this.url = appendRegionKey(url, regionKey);
                    } else if (issue != null) {
                        this.url = url + "?regionguid=" + regionGuid + "&file=" + issue.getId();
                    }
                }
            }
        }
        return this.url;
    }

    /**
     * Sections are compared by titleSlug only, so distinct section objects with equal slugs still
     * match. The getUrl calls can build and cache url on both articles as a side effect.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Article2 article = (Article2) o;

        if (articleId != article.articleId) {
            return false;
        }
        if (!Objects.equals(getUrl(), article.getUrl())) {
            return false;
        }
        if (!Objects.equals(bounds, article.bounds)) {
            return false;
        }
        if (!Objects.equals(regionGuid, article.regionGuid)) {
            return false;
        }
        if (!Objects.equals(regionKey, article.regionKey)) {
            return false;
        }
        if (!Objects.equals(title, article.title)) {
            return false;
        }
        if (!Objects.equals(byline, article.byline)) {
            return false;
        }
        if (!Objects.equals(section != null ? section.titleSlug : null, article.section != null ? article.section.titleSlug : null)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same fields in the same order as equals, with multiplier 31. The cast keeps the
     * id's low 32 bits, so id 4294967301 (2^32+5) starts the hash at 5.
     */
    @Override
    public final int hashCode() {
        int result = (int) articleId;
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        result = 31 * result + (bounds != null ? bounds.hashCode() : 0);
        result = 31 * result + (regionGuid != null ? regionGuid.hashCode() : 0);
        result = 31 * result + (regionKey != null ? regionKey.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (byline != null ? byline.hashCode() : 0);
        result = 31 * result + (section != null ? section.titleSlug.hashCode() : 0);
        return result;
    }

    /**
     * Copies every field by reference, the cached url included, so the copy shares bounds,
     * section, title and byline objects with the source.
     */
    public Article2(Article2 article) {
        this.articleId = article.articleId;
        this.bounds = article.bounds;
        this.url = article.url;
        this.section = article.section;
        this.regionGuid = article.regionGuid;
        this.regionKey = article.regionKey;
        this.title = article.title;
        this.byline = article.byline;
    }

    public static final class ArticleParser {

        public final ArticleText2.ArticleTextBinder caption;
        public final ArticleText2.ArticleTextBinder byline;

        public Article2 article;
        public Article parentSection;

        public ArrayList articles = null;

        /**
         * Each listener is handed this parser instance: text binders on the caption and byline
         * children, start and end listeners on the article element, and a text listener on its
         * rect child.
         */
        public ArticleParser(Element articleElement) {
            caption = new ArticleText2.ArticleTextBinder(articleElement.getChild("caption"));
            byline = new ArticleText2.ArticleTextBinder(articleElement.getChild("byline"));
            articleElement.setStartElementListener(new StartElementListener2(0,this));

            Element rect = articleElement.getChild("rect");
            rect.setEndTextElementListener(new SettingTextListener(2,this));

            articleElement.setEndElementListener(new ItemEndListener(this));
        }

        /**
         * Leaves url unbuilt unless "Url" is present. The id is taken from "Id", else from "id". A
         * number becomes articleId, a string becomes regionKey instead, and any other primitive is
         * ignored.
         */
        public static Article2 fromJson(JsonObject src) {
            final Article2 page = new Article2();

            JsonPrimitive id = null;
            for (String key : new String[] {"Id", "id"}) {
                JsonElement jsonElement = SettingsJsonParser.findElement(key, src);
                id = jsonElement != null ? jsonElement.getAsJsonPrimitive() : null;
                if (id != null) {
                    break;
                }
            }

            if (id != null) {
                if (id.isNumber()) {
                    page.articleId = id.getAsLong();
                } else if (id.isString()) {
                    try {
                        page.regionKey = id.getAsString();
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            }
            JsonElement byline = src.get("Byline");
            if (byline != null && !byline.isJsonNull()) {
                page.byline = new ArticleText2(byline);
            }
            // When "Title" and "caption" are both missing or empty, the "Text" element becomes the
            // title.
            String title = SettingsJsonParser.optStringFromKeys(src, null, "Title", "caption");
            if (title != null && !TextUtils.isEmpty(title)) {
                page.title = new ArticleText2(title);
            } else {
                JsonElement description = src.get("Text");
                if (description != null && !description.isJsonNull()) {
                    page.title = new ArticleText2(description);
                }
            }

            // Missing sizes default to -1, so bounds are never null: an object without sizes gets
            // 0,0,-1,-1.
            int width = SettingsJsonParser.optIntFromKeys(src, -1, "Width", "width", "size.width");
            int height = SettingsJsonParser.optIntFromKeys(src, -1, "Height", "height", "size.height");
            page.bounds = new LayoutRect(0, 0, width, height);

            // A "Url" value pre-fills the cache, so getUrl returns it instead of building one.
            JsonElement url = src.get("Url");
            if (url != null && !url.isJsonNull()) {
                page.url = url.getAsString();
            }
            return page;
        }
    }
}
