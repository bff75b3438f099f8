/*
 * Describes one section of the home news feed, built from a section JSON object, a favorite
 * collection key or a tag. The JSON constructor picks a localized title and subtitle from the
 * numeric type, using the app context held by AppContainer, and falls back to the raw name.
 * showsTitle then decides whether that title is drawn. Equality and hashing use only type, name
 * and locale. The Parcel constructor reads back exactly what writeToParcel writes, including the
 * page-link map wrapped in a Bundle.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.article.Tag;

import logging.Logger;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;

import app.settings.SettingsJsonParser;

import app.di5.AppContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class HomeFeedSection implements Parcelable {
    public final int type;
    public final String key, name;
    public String title, subtitle, locale;
    /**
     * Maps an integer to a list of integers. It travels through a parcel as a Serializable under
     * the "map" key.
     */
    public HashMap<Integer, List<Integer>> pageLinks = new HashMap<>();
    public final Integer sourceId;
    /** The section's slug; a feed comment belongs to the block's section when the slugs match. */
    public String slug;

    /** The section's id (its key). */
    public String getId() {
        return key;
    }

    public HomeFeedSection(JsonObject sectionInfo) {
        // The "type" member is read with no default, unlike the optional string fields below,
        // which fall back to an empty string.
        type = sectionInfo.get("type").getAsInt();
        key = SettingsJsonParser.optString(sectionInfo, "id", "");
        slug = SettingsJsonParser.optString(sectionInfo, "slug", "");
        sourceId = null;

        locale = SettingsJsonParser.optString(sectionInfo, "locale", "");

        name = SettingsJsonParser.optString(sectionInfo, "name", "");

        final Context context = AppContainer.getInstance().appContext;

        switch (type) {
            case 0:
                title = context.getString(R.string.topnews_important);
                subtitle = context.getString(R.string.topnews_subtitle);
                break;
            case 1:
                title = context.getString(R.string.topnews_interesting);
                break;
            case 3:
                title = context.getString(R.string.topnews_morenews);

                // For locale "en-CA" the split gives "en" and "CA", and the subtitle becomes that
                // locale's display country. For "fr" it becomes the language's display name. A
                // hyphen at index 0 is not treated as a separator.
                String country = null;
                try {
                    if (locale != null) {
                        if (locale.indexOf('-') > 0) {
                            String[] tokens = locale.split("-");
                            country = new Locale(tokens[0], tokens[1]).getDisplayCountry();
                        } else {
                            country = new Locale(locale).getDisplayName();
                        }
                    }
                } catch (Exception error) {
                    // Any failure while building the locale is logged and leaves the subtitle
                    // null.
                    Logger.log(error);
                }
                subtitle = country;
                break;
            case 5:
                title = context.getString(R.string.topnews_sincelastvisit);
                break;
            case 10:
                title = context.getString(R.string.search_results);
                break;
            default:
                // Unknown types use the raw name as title, which is replaced by localized text for
                // the three names below.
                title = name;
                switch (name) {
                    case "ReadersChoice":
                    case "Other":
                        title = context.getString(R.string.topnews_readerschoice);
                        break;
                    case "Recommended":
                        title = context.getString(R.string.recommended);
                        subtitle = context.getString(R.string.newsfeed_recommended_card_subtitle);
                        break;
                }

                break;
        }
    }

    /**
     * Types 9 and 5 never show a title; any other type shows it only when it is non-empty.
     */
    public final boolean showsTitle() {
        switch (type) {
            case 9:
            case 5:
                return false;
        }
        return !TextUtils.isEmpty(title);
    }

    /**
     * A favorite-collection section: type is -1, the key also serves as name and title, and locale
     * stays null.
     */
    public HomeFeedSection(String favoriteCollectionKey) {
        type = -1;
        key = favoriteCollectionKey;
        sourceId = null;
        name = favoriteCollectionKey;
        title = favoriteCollectionKey;
    }

    public HomeFeedSection(Tag tag) {
        type = 6;
        // For a tag with id 42 the key is "tag-42", while sourceId keeps the numeric id.
        key = "tag-" + tag.id;
        sourceId = tag.id;
        name = tag.name;
        title = name;
    }

    @Override
    public final boolean equals(Object o) {
        // Key, title, subtitle, slug, sourceId and pageLinks are not compared, so two sections
        // that differ only in those are equal.
        if (this == o) return true;
        if (!(o instanceof HomeFeedSection)) return false;
        HomeFeedSection section = (HomeFeedSection) o;
        if (type != section.type) return false;
        if (!Objects.equals(name, section.name)) return false;
        if (!Objects.equals(locale, section.locale)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same three fields as equals, so equal sections hash alike.
        int code = type;
        code = 31 * code + (name != null ? name.hashCode() : 0);
        return 31 * code + (locale != null ? locale.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return title + "{" +
                "type=" + type +
                ", id='" + key + '\'' +
                ", name='" + name + '\'' +
                ", locale='" + locale + '\'' +
                '}';
    }

    public HomeFeedSection(Parcel in) {
        type = in.readInt();
        key = in.readString();
        // A presence byte comes before sourceId: 0 means null, otherwise an int follows.
        if (in.readByte() == 0) sourceId = null;
        else sourceId = in.readInt();
        name = in.readString();
        locale = in.readString();
        title = in.readString();
        subtitle = in.readString();
        slug = in.readString();
        // Reading the map back relies on writeToParcel storing it under "map".
        pageLinks = (HashMap<Integer, List<Integer>>) in.readBundle().getSerializable("map");
    }

    public static final Creator<HomeFeedSection> CREATOR = new Creator<HomeFeedSection>() {
        @Override
        public HomeFeedSection createFromParcel(Parcel in) {
            return new HomeFeedSection(in);
        }

        @Override
        public HomeFeedSection[] newArray(int size) {
            return new HomeFeedSection[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(key);
        // A null sourceId is written as a single 0 byte, so the reader knows not to read an int.
        if (sourceId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sourceId);
        }
        dest.writeString(name);
        dest.writeString(locale);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(slug);
        Bundle data = new Bundle();
        data.putSerializable("map", pageLinks);
        dest.writeBundle(data);
    }
}
