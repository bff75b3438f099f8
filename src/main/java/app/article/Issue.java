/*
 * Models one newspaper issue keyed by an id string. The first four characters of the id are the
 * publication cid and the next eight a yyyyMMdd date; the constructor derives year and date from
 * those slices, and getCid, getDateKey and parseDate read them back. parse2 builds an instance
 * from either of two JSON shapes and hands the masthead data to an AppConfig subscription. The
 * library item, display name and storage directories are resolved lazily through AppContainer, and
 * the URL getters append a height parameter to the stored masthead URLs.
 */
package app.article;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.articles.AppConfig;
import app.di5.AppContainer;
import app.library.LibraryItem;
import logging.Logger;
import app.settings.SettingsJsonParser;
import app.ui2.ImageUrlBuilder;

public class Issue {

    public String displayName;
    @Deprecated
    public LibraryItem publication;
    public String thumbUrl;
    public String coverUrl;
    public String id;
    public String title;
    public String language;
    public String year;
    public Date date;
    public int version;

    public Issue() {

    }

    /**
     * The JSON shape is chosen by the presence of "issueVer" or "version". The versioned shape
     * nests the name and cid in a "newspaper" object; the other carries id, title, cid and
     * language at the top level.
     */
    public static Issue parse2(JsonObject issueModel) {
        if (issueModel.isJsonNull()) {
            return null;
        }

        if (issueModel.has("issueVer") || issueModel.has("version")) {
            final JsonObject newspaper = SettingsJsonParser.optJsonObject("newspaper", issueModel);
            final String title = SettingsJsonParser.optString(newspaper, "name", null);
            final String fileId = SettingsJsonParser.optString(issueModel, "date", null);
            final String cid = SettingsJsonParser.optString(newspaper, "cid", null);
            final int version = issueModel.has("issueVer")?SettingsJsonParser.optInt(issueModel, "issueVer", 0): issueModel.has("version")?SettingsJsonParser.optInt(issueModel, "version", 0):0;

            final DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            final DateFormat outputDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

            // The date text is reformatted from yyyy-MM-dd'T'HH:mm:ss to yyyyMMdd. If it is null
            // or fails to parse, the exception is swallowed and the raw text is kept.
            String idComputed = fileId;
            try {
                final Date convertedDate = inputDateFormat.parse(fileId);
                if (convertedDate != null) {
                    idComputed = outputDateFormat.format(convertedDate);
                }
            } catch (Exception e) {

            }
            // the computed id always carries version 00
            idComputed = String.format(Locale.US, "%s%s%s%02d%s", cid, idComputed, "000000", 0, "001001");

            // With cid "abcd" and date part "YYYYMMDD", the format yields
            // "abcdYYYYMMDD00000000001001". The constructor then reads year "abcd" and the date
            // back from characters 4 to 11.
            final Issue issue = new Issue(idComputed, title);
            issue.displayName = SettingsJsonParser.optStringFromKeys(issueModel, null, "slugs.newspaper");

            JsonObject mastheadsObject = SettingsJsonParser.optFirstJsonObject(newspaper, "Mastheads", "mastheads");
            // The masthead URLs are not set here. The subscription is handed the masthead object
            // and this issue, so coverUrl and thumbUrl may still be null when parse2 returns.
            if (mastheadsObject != null) {
                AppConfig.getInstances().subscribe(new CallbackAdapter(0, mastheadsObject, issue));
            }

            return issue;
        } else {
            final String id = SettingsJsonParser.optStringFromKeys(issueModel, null, "id", "Id");
            final String title = SettingsJsonParser.optStringFromKeys(issueModel, null, "title", "Title");
            // In this shape the cid value is stored in year, replacing the four-character prefix
            // the constructor took from the id.
            final String year = SettingsJsonParser.optStringFromKeys(issueModel, null, "cid", "CID");

            final Issue issue = new Issue(id, title);
            issue.year = year;
            issue.language = SettingsJsonParser.optStringFromKeys(issueModel, null, "Language", "language");

            JsonObject mastheadsObject = SettingsJsonParser.optFirstJsonObject(issueModel, "Mastheads", "mastheads");
            if (mastheadsObject != null) {
                AppConfig.getInstances().subscribe(new CallbackAdapter(0, mastheadsObject, issue));
            }

            return issue;
        }
    }

    /**
     * Needs an id of at least 12 characters and parses characters 4 to 11 as yyyyMMdd. Shorter or
     * empty ids give null, and an unparseable slice is logged and gives null.
     */
    public static Date parseDate(String id) {
        String date = null;
        if (!TextUtils.isEmpty(id) && id.length() > 11) {
            date = id.substring(4, 12);
        }

        if (!TextUtils.isEmpty(date)) {
            try {
                return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
            } catch (Throwable th) {
                Logger.log(th);
                return null;
            }
        }
        return null;
    }

    /** The publication's cid: the first four characters of the issue id. */
    public String getCid() {
        return id.substring(0, 4);
    }

    public String getYear() {
        return year;
    }

    /**
     * Appends "&height=" to the stored URL, so coverUrl is expected to already hold a query:
     * "…?w=1" with height 120 gives "…?w=1&height=120". A null value or the literal text "null"
     * gives null.
     */
    public String getCoverUrl(int height) {
        if (hasCoverUrl()) {
            final String cover = coverUrl;
            final String hParam = "&height=" + height;
            return cover + hParam;
        } else {
            return null;
        }
    }

    public Date getDate() {
        return date;
    }

    /**
     * Requires an id of at least 12 characters; a shorter id makes substring throw.
     */
    public String getDateKey() {
        return id.substring(4, 12);
    }

    /** The issue's date as the reader's issue arguments carry it (yyyyMMdd, the id's date part). */
    public String getIssueDate() {
        return getDateKey();
    }

    /** The name of the service the issue comes from (its library item's). */
    public String getServiceName() {
        return getPublication().getServiceName();
    }

    public String formatDate(String format, Locale locale) {
        return new SimpleDateFormat(format, locale).format(date);
    }

    public String getId() {
        return id;
    }

    /**
     * Never returns null. A missing item is looked up by id through the user provider. If that
     * finds nothing, a placeholder marked isMissing, with issueCode set to the id, is created and
     * cached, so later calls skip the lookup.
     */
    public LibraryItem getPublication() {
        LibraryItem pub = publication;
        String id = this.id;
        if (pub == null) {
            publication = AppContainer.getInstance().getUserProvider().getItem(id);
        }
        if (publication == null) {
            publication = new LibraryItem();
            publication.issueCode = id;
            publication.isMissing = true;
        }
        return publication;
    }

    public String getThumbnailUrl(int width, Service service) {
        return fetchThumbnailUrl(width, service);
    }

    public String fetchThumbnailUrl(int width, Service service) {
        return new ImageUrlBuilder().buildUrlFromSource(new PageImageRequest(this, service, width));
    }

    /**
     * Starts from year (the id prefix or the cid) and replaces it with the publication's display
     * cid when the book repository finds one. The result is cached once it is non-null.
     */
    public String getDisplayName() {
        if (displayName == null) {
            displayName = getYear();
            Publication2 pub = AppContainer.getInstance().getBookRepository().findPublication(null, getYear());
            if (pub != null) {
                displayName = pub.getDisplayCid();
            }
        }
        return displayName;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    public String getThumbUrl(int height) {
        if (hasThumbUrl()) {
            final String cover = thumbUrl;
            final String hParam = "&height=" + height;
            return cover + hParam;
        } else {
            return null;
        }
    }

    /** The colour masthead (CallbackAdapter kind 0 keeps it in coverUrl) at this height. */
    public String mastheadUrl(int height) {
        return getCoverUrl(height);
    }

    /** The white masthead for dark backgrounds (kept in thumbUrl) at this height. */
    public String darkMastheadUrl(int height) {
        return getThumbUrl(height);
    }

    public boolean hasCoverUrl() {
    	return coverUrl != null && ! coverUrl.equals("null");
    }

    public boolean hasThumbUrl() {
    	return thumbUrl != null && ! thumbUrl.equals("null");
    }

    /**
     * Derives year from the first four characters and date through parseDate. A non-empty id
     * shorter than four characters makes substring throw; a null or empty id leaves year and date
     * null.
     */
    public Issue(String id, String title) {
        this.id = id;
        this.title = title;
        this.year = !TextUtils.isEmpty(id) ? id.substring(0, 4) : null;
        this.date = parseDate(id);
    }

    public Issue(String id, int version, String name, String language) {
        this(id, name);
        this.language = language;
        this.version = version;
    }

    /**
     * The downloaded files of this issue, in its library item's folder: the page archive (p<n>.jpg entries), the
     * zooms archive with the high-resolution backgrounds (p<n>_bg.jpg), and named folders beside them.
     */
    public Storage getStorage() {
        return new Storage(getPublication());
    }

    /**
     * Each getStorage call builds a new Storage around getPublication, so it can wrap the
     * isMissing placeholder.
     */
    public static final class Storage {
        public final LibraryItem item;

        public Storage(LibraryItem item) {
            this.item = item;
        }

        public java.io.File getSubDir(String name) {
            return item.getSubDir(name);
        }

        public java.io.File getArchiveFile() {
            return item.getPagesDir();
        }

        public java.io.File getHdArchiveFile() {
            return item.getZoomsDir();
        }
    }
}
