/*
 * Models an article's author: name, channel id, icon URL and creation date. Gson fills the
 * annotated fields from keys such as CreatorName and ChannelId. fromJson builds an Author by hand
 * from a different layout: an "author" object with name, profileId and imageId, plus a "date" on
 * the enclosing object. The date helpers format created with either the app context's medium date
 * format or a pattern the caller gives.
 */
package app.article;

import android.text.format.DateFormat;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.di5.AppContainer;
import logging.Logger;
import app.settings.SettingsJsonParser;

public class Author {

    @SerializedName("CreatorName")
    @Expose
    private String creatorName;

    @SerializedName("ChannelId")
    @Expose
    private String channelId;

    @SerializedName("IconUrl")
    @Expose
    private String iconUrl;

    @SerializedName("Created")
    @Expose
    private Date created;

    /** The author's id: its channel id. */
    public final String getId() {
        return getChannelId();
    }

    public final String getChannelId() {
        return channelId;
    }

    public final Date getCreated() {
        return created;
    }

    /**
     * Uses the medium date style of the app context's settings. Like formatDate, it expects
     * created to be set, and fromJson leaves created null when no date parses.
     */
    public final String getFormattedDate() {
        return DateFormat.getMediumDateFormat(AppContainer.getInstance().appContext).format(created);
    }

    public final String formatDate(final String dateFormat, final Locale locale) {
        return new SimpleDateFormat(dateFormat, locale).format(created);
    }

    public final String getCreatorName() {
        return creatorName;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns null when json has no "author" object; otherwise the name and channel id default to
     * null when their keys are absent.
     */
    public static Author fromJson(final JsonObject json) {
        Author author = null;

        final JsonObject authorJson = SettingsJsonParser.optJsonObject("author", json);
        if (null != authorJson) {
            final String creatorName = SettingsJsonParser.optString(authorJson, "name", null);
            final String channelId = SettingsJsonParser.optString(authorJson, "profileId", null);
            final String iconId = SettingsJsonParser.optString(authorJson, "imageId", null);

            author = new Author();
            author.channelId = channelId;
            author.creatorName = creatorName;
            author.iconUrl = Article2.appendRegionKey(Article2.getBaseUrl(), iconId);

            // The date is read from the outer json, not from the author object; a parse failure is
            // logged and leaves created null.
            final String creationDate = SettingsJsonParser.optString(json, "date", null);
            if (null != creationDate) {
                try {
                    author.created = com.google.android.gms.internal.icing.ServerDateParser.y(creationDate);
                } catch (Exception ex) {
                    Logger.log(ex);
                }
            }
        }

        return author;
    }
}
