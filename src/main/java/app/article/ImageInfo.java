/*
 * Holds an image's size and its full and thumbnail URLs, read from JSON in the constructor. Each
 * value comes through SettingsJsonParser from a pair of alternative keys, such as "Width" and
 * "width", defaulting to -1 for sizes and null for URLs.
 */
package app.article;

import com.google.gson.JsonObject;

import app.settings.SettingsJsonParser;

public final class ImageInfo extends article.ArticleImage {

    public final int width;
    public final int height;

    public final String url;
    public final String thumbnailUrl;

    public ImageInfo(final JsonObject json) {
        width = SettingsJsonParser.optIntFromKeys(json, -1, "Width", "width");
        height = SettingsJsonParser.optIntFromKeys(json, -1, "Height", "height");

        SettingsJsonParser.optStringFromKeys(json, null, "Title", "caption");

        url = SettingsJsonParser.optStringFromKeys(json, null, "Url", "url");
        thumbnailUrl = SettingsJsonParser.optStringFromKeys(json, null, "ThumbnailUrl", "thumbnail");
    }
}
