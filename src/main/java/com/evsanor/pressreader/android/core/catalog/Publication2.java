package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;

import catalog3.CatalogItem;
import catalog3.Country;
import catalog3.ImageInfo;
import catalog3.Language;
import app.ui2.Period2;
import app.ui2.ServiceInfo;
import app.di5.AppContainer;
import catalog4.DocumentState;
import logging.Logger;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Catalog entry for one publication or issue. Two instances are equal when cid and issueDate
 * match, and hashCode uses the same two fields.
 */
public final class Publication2 extends CatalogItem implements Cloneable, ServiceInfo {
    /**
     * Strips the combining marks that NFKD decomposition splits off accented letters. Each mark is
     * removed as its own character.
     */
    public static final Pattern DIACRITICS_PATTERN = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
    // Weekday mask: one letter or '-' per day, Sunday to Saturday
    public static final Pattern SMTWTFS_PATTERN = Pattern.compile("[Ss-][Mm-][Tt-][Ww-][Tt-][Ff-][Ss-].*", 32);
    /** A regular frequency: a weekday mask such as "SMTWTFS" or "-M-W-F-" (the same pattern). */
    public static final Pattern FREQUENCY_PATTERN = SMTWTFS_PATTERN;
    public Language accessInfo;
    public String alternateCid;
    public String cid;
    /**
     * Child editions. getLatestIssueDate and getMaxCount read every element as a Publication2.
     */
    public final ArrayList children = new ArrayList<>();
    public boolean hasArchive;
    public boolean hasRadioFlag;
    public String fileName;
    public long fileSize;
    public boolean free;
    public String description;
    public boolean isDefault;
    public boolean isDownloaded;
    public boolean isHidden;
    public boolean isLocked;
    public boolean isOnline;
    public boolean isPremium;
    public boolean isFeatured;
    public boolean smartEnabled;
    public int issueCount;
    public int issueVersion;
    public Date issueDate;
    /** Key of the issue at issueDate, kept beside issueVersion when the order screen picks an issue. */
    public String issueKey;
    public String languageCode;
    public String logoUrl;
    public String parentCid;
    public int pageCount;
    public int supplementCount;
    public int rank;
    public String schedule;
    public Country serverInfo;
    public String shortTitle;
    public ImageInfo serviceInfo;
    public String subtitle;
    public String title;
    public PublicationType type = PublicationType.Newspaper;
    public Integer sequence;
    /** The masthead images (color and white), cached on the issue once looked up. */
    public masthead2.MastheadDto masthead;
    public int layoutType;
    public int radioStreams;
    public Publication2 parent;
    public ArrayList articles;
    public int pageTotal;
    /** The preview height (preview_height column; pageTotal holds the preview width). */
    public int downloadStatus;
    /** The catalog node's is-language-supported flag. */
    public boolean radioOverride;
    /** The stored row's radio_disabled column value, copied onto matched newspapers. */
    public int radioDisabled;
    /** A later edition of this publication (its night edition), when one is in the catalog. */
    public Publication2 newerEdition;
    public String sortTitle;
    public boolean isRadioOverride;
    public ArrayList pages;
    public String folder;
    public String sectionName;
    public ArrayList sections;
    public boolean visible = true;
    public ArrayList issues;
    public ArrayList supplements;
    public String sourceCid;
    public DocumentState.Document2 sourceDocument;
    public Date publishedDate;
    /**
     * Starts as "" rather than null, so getExpungeVersion returns null only if something assigns
     * null.
     */
    public String expungeVersion = "";

    @Override
    public final String getServiceName() {
        // Returns null when the service manager has no service for serviceId.
        Service service = AppContainer.getInstance().getCoreServiceManager().getService(serviceId);
        return (service != null ? service.getName() : null);
    }

    @Override
    public final String getPreviewUrl() {
        return null;
    }

    /** The newspapers table's date_latest: the latest issue date. */
    public final Date getLatestDate() {
        return issueDate;
    }

    /** The newspapers table's date_activated (kept in publishedDate). */
    public final Date getActivatedDate() {
        return publishedDate;
    }

    /** The newspapers table's layout_version (kept in radioStreams). */
    public final int getLayoutVersion() {
        return radioStreams;
    }

    /** The newspapers table's preview_width (kept in pageTotal). */
    public final int getPreviewWidth() {
        return pageTotal;
    }

    /** The newspapers table's preview_height (kept in downloadStatus). */
    public final int getPreviewHeight() {
        return downloadStatus;
    }

    @Override
    public final Date getIssueDate() {
        return issueDate;
    }

    @Override
    public final int getIssueVersion() {
        return issueVersion;
    }

    @Override
    public final boolean getEnableSmart() {
        return smartEnabled;
    }

    @Override
    public final boolean isSponsored() {
        return false;
    }

    @Override
    public final boolean isFree() {
        return free;
    }

    @Override
    public final boolean hasSupplements() {
        // Based on supplementCount only. It stays false even when the supplements list has entries
        // but the count is 0.
        return supplementCount > 0;
    }

    /**
     * Sets only cid, title, type and the two source fields. sourceCid gets the thumbnail's image id,
     * so document.thumbnail must be non-null.
     */
    public static Publication2 fromDocument(final DocumentState.Document2 document) {
        final Publication2 publication2 = new Publication2();
        publication2.cid = String.valueOf(document.getId());
        publication2.title = document.getTitle();
        publication2.type = Publication2.PublicationType.Document;
        publication2.sourceCid = document.getThumbnail().getImageId();
        publication2.sourceDocument = document;
        return publication2;
    }

    /**
     * Maps a frequency keyword, case-insensitively, to a Period2. Returns null for null, empty or
     * unrecognised text.
     */
    public static Period2 parseFrequency(String substring) {
        if (substring == null || substring.length() <= 0) {
            return null;
        }
        final String lowerCase = substring.toLowerCase(Locale.US);
        // "smtwsfs" is an exact keyword meaning Daily. It is matched before the weekday-mask
        // fallback below.
        if (!"daily".equals(lowerCase) && !"smtwsfs".equals(lowerCase)) {
            if ("weekly".equals(lowerCase)) {
                return Period2.Weekly;
            }
            if (!"biweekly".equals(lowerCase) && !"bi-weekly".equals(lowerCase) && !"fortnightly".equals(lowerCase) && !"smtwtfsbiweekly".equals(lowerCase)) {
                if ("monthly".equals(lowerCase)) {
                    return Period2.Monthly;
                }
                if (!"bimonthly".equals(lowerCase) && !"bi-monthly".equals(lowerCase)) {
                    if ("quarterly".equals(lowerCase)) {
                        return Period2.Quarterly;
                    }
                    if (!"semiannual".equals(lowerCase) && !"semi annual".equals(lowerCase) && !"semi-annual".equals(lowerCase)) {
                        if ("annual".equals(lowerCase)) {
                            return Period2.Yearly;
                        }
                        if (!"biannual".equals(lowerCase) && !"bi-annual".equals(lowerCase)) {
                            if ("irregular".equals(lowerCase)) {
                                return Period2.Irregular;
                            }
                            else if (!"oneoff".equals(lowerCase) && !"one-off".equals(lowerCase)) {
                                // Fallback for input that starts with a 7-char weekday mask, e.g.
                                // "SMTWTFS monthly". Input shorter than 7 chars that matched no
                                // keyword yields null.
                                if (substring.length() >= 7) {
                                    final String prefix = substring.substring(0, 7);
                                    // replace() removes every occurrence of the prefix, including
                                    // the leading one. Each recursive call is therefore at least 7
                                    // chars shorter, so the recursion ends.
                                    final Period2 parseFrequency = parseFrequency(substring.replace(prefix, "").trim());
                                    // A keyword after the mask wins only if its Period2 constant
                                    // is declared after Weekly. Otherwise the mask decides.
                                    if (parseFrequency != null && parseFrequency.ordinal() > Period2.Weekly.ordinal()) {
                                        return parseFrequency;
                                    }
                                    if (Publication2.SMTWTFS_PATTERN.matcher(prefix).matches()) {
                                        // The prefix is always 7 chars here, so the loop visits
                                        // each weekday once.
                                        final int min = Math.min(7, prefix.length());
                                        int i = 0;
                                        int n = 0;
                                        while (i < min) {
                                            int n2;
                                            if (prefix.charAt(i) != '-') {
                                                n2 = n + 1;
                                            }
                                            else {
                                                n2 = n;
                                            }
                                            ++i;
                                            n = n2;
                                        }
                                        // Counts the days that are not '-'. "-M-----" has 1 day
                                        // and gives Weekly. "SMTWTF-" has 6 and gives Daily.
                                        // "S-----S" has 2 and gives null.
                                        if (n == 1) {
                                            return Period2.Weekly;
                                        }
                                        if (n >= 5) {
                                            return Period2.Daily;
                                        }
                                    }
                                    return null;
                                }
                                return null;
                            }
                            return Period2.OneOff;
                        }
                        return Period2.BiYearly;
                    }
                    return Period2.HalfYearly;
                }
                return Period2.BiMonthly;
            }
            return Period2.BiWeekly;
        }
        return Period2.Daily;
    }

    @Override
    public final String getSchedule() {
        return schedule;
    }

    /**
     * title must be non-null because Normalizer.normalize rejects null. The title appears only in
     * accent-stripped form, and only when stripping changed it: "Café" gives "Cafe", "Times" adds
     * nothing.
     */
    public final String getSearchTitle() {
        final StringBuilder sb = new StringBuilder();
        final String normalize = Normalizer.normalize(title, Normalizer.Form.NFKD);
        // NFKD also rewrites compatibility characters such as ligatures, so text without accents
        // can still differ here.
        if (!title.equals(normalize)) {
            sb.append(Publication2.DIACRITICS_PATTERN.matcher(normalize).replaceAll(""));
        }
        if (!TextUtils.isEmpty(subtitle)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            // The subtitle is added as-is, followed by its stripped form when that differs.
            sb.append(subtitle);
            final String normalize2 = Normalizer.normalize(subtitle, Normalizer.Form.NFKD);
            if (!subtitle.equals(normalize2)) {
                sb.append(" ");
                sb.append(Publication2.DIACRITICS_PATTERN.matcher(normalize2).replaceAll(""));
            }
        }
        return sb.toString();
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            Logger.logError(ex);
            return null;
        }
    }

    /**
     * Returns the newest issueDate among this item and its children. A null date is replaced by
     * the next child's date, so the result is null only if every date is null.
     */
    public final Date getLatestIssueDate() {
        Date date = this.issueDate;
        final Iterator<Publication2> iterator = this.children.iterator();
        while (iterator.hasNext()) {
            final Publication2 publication2 = iterator.next();
            if (date != null) {
                final Date issueDate = publication2.issueDate;
                if (issueDate == null || issueDate.compareTo(date) <= 0) {
                    continue;
                }
            }
            date = publication2.issueDate;
        }
        return date;
    }

    /**
     * Only identity, class, issueDate and cid decide equality. All other fields are ignored.
     */
    @Override
    public final boolean equals(final Object obj) {
        boolean equals = true;
        if (this != obj) {
            if (obj == null) {
                return false;
            }
            if (this.getClass() != obj.getClass()) {
                return false;
            }
            final Publication2 publication2 = (Publication2) obj;
            if (!Objects.equals(this.issueDate, publication2.issueDate) || !Objects.equals(this.cid, publication2.cid)) {
                equals = false;
            }
        }
        return equals;
    }

    /**
     * Largest issueCount among this item and its direct children.
     */
    public final int getMaxCount() {
        int issueCount = this.issueCount;
        final Iterator<Publication2> iterator = this.children.iterator();
        while (iterator.hasNext()) {
            issueCount = Math.max(issueCount, iterator.next().issueCount);
        }
        return issueCount;
    }

    /**
     * Creates the list on first use. Callers get the field itself, so their additions persist.
     */
    public final List<Publication2> getSupplements() {
        if (this.supplements == null) {
            this.supplements = new ArrayList<>();
        }
        return this.supplements;
    }

    @Override
    public final String getCid() {
        return this.cid;
    }

    @Override
    public final String getExpungeVersion() {
        return this.expungeVersion;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final int hashCode() {
        final String cid = this.cid;
        int hashCode;
        if (cid == null) {
            hashCode = 0;
        }
        else {
            hashCode = cid.hashCode();
        }
        final Date issueDate = this.issueDate;
        // Example: with null cid and null issueDate, (0 + 31) * 31 + 0 = 961.
        return (hashCode + 31) * 31 + ((issueDate == null) ? 0 : issueDate.hashCode());
    }

    @Override
    public final boolean isRadioSupported() {
        // layoutType 1 never supports radio, whatever the override or stream count.
        return this.layoutType != 1 && this.isRadioEnabled() && this.radioStreams > 0;
    }

    /**
     * Collects this item's service plus those of all supplements, recursively. Keying by name
     * collapses duplicates, and the Hashtable gives no defined order.
     */
    public final ArrayList getServices() {
        final Hashtable<String, Service> hashtable = new Hashtable<String, Service>();
        final Service service = AppContainer.getInstance().getCoreServiceManager().getService(serviceId);
        if (service != null) {
            // Hashtable rejects null keys, so service names must be non-null.
            hashtable.put(service.getName(), service);
        }
        if (this.supplements != null && !this.supplements.isEmpty()) {
            final Iterator<Publication2> iterator = this.supplements.iterator();
            while (iterator.hasNext()) {
                for (final Service service2 : (ArrayList<Service>) iterator.next().getServices()) {
                    hashtable.put(service2.getName(), service2);
                }
            }
        }
        return new ArrayList<>(hashtable.values());
    }

    /**
     * The title's slug: the newspapers table's slug column, which insertNewspapers writes from
     * getDisplayCid() and the query reads back into alternateCid (so the cid when none was stored).
     */
    public final String getSlug() {
        return getDisplayCid();
    }

    /**
     * alternateCid wins whenever it is non-null, even if it is empty.
     */
    public final String getDisplayCid() {
        final String displayCid = this.alternateCid;
        String cid;
        if (displayCid == null) {
            cid = this.cid;
        }
        else {
            cid = displayCid;
        }
        return cid;
    }

    /**
     * Computed once and cached, so later title changes are not reflected. Strips a leading
     * case-sensitive "The ": "The Times" gives "Times". Stays null while title is empty.
     */
    public final String getSortTitle() {
        if (this.sortTitle == null && !TextUtils.isEmpty(this.title)) {
            this.sortTitle = this.title.replaceFirst("^The ", "").trim();
        }
        return this.sortTitle;
    }

    public final boolean isRadioEnabled() {
        // The per-publication override wins over the global radio setting.
        return this.isRadioOverride || AppContainer.getInstance().getAppConfiguration().settings.radioEnabled;
    }

    public final boolean hasParentCid() {
        // A parentCid equal to the item's own cid does not count as a parent. cid must be non-null
        // whenever parentCid is non-empty.
        return !TextUtils.isEmpty(this.parentCid) && !this.cid.equals(this.parentCid);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(this.title)) {
            // Output is the title plus a trailing space; the default Object text is used when
            // there is no title.
            sb.append(this.title + " ");
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        return super.toString();
    }

    public enum PublicationType
    {
        Newspaper,
        Magazine,
        Book,
        Document,
        Puzzle,
        OnlineEdition;
        /**
         * Case-insensitive match. Null or unknown values give Newspaper.
         */
        public static PublicationType parse(String value) {
            if ("Magazine".equalsIgnoreCase(value)) {
                return PublicationType.Magazine;
            }
            if ("Book".equalsIgnoreCase(value)) {
                return PublicationType.Book;
            }
            if ("Document".equalsIgnoreCase(value)) {
                return PublicationType.Document;
            }
            if ("Puzzle".equalsIgnoreCase(value)) {
                return PublicationType.Puzzle;
            }
            if ("OnlineEdition".equalsIgnoreCase(value)) {
                return PublicationType.OnlineEdition;
            }
            return PublicationType.Newspaper;
        }
        /**
         * Puzzle has no case here and falls through to "".
         */
        public String getAnalyticsName() {
            switch (this) {
                case Newspaper: {
                    return "newspaper";
                }
                case Magazine: {
                    return "magazine";
                }
                case Book: {
                    return "book";
                }
                case Document: {
                    return "document";
                }
                case OnlineEdition: {
                    return "onlineedition";
                }
                default: {
                    return "";
                }
            }
        }
        /**
         * Plural section label from app resources. Newspaper is reached through the default
         * branch.
         */
        public String getLocalizedName() {
            switch (this) {
                case Magazine: {
                    return AppContainer.getInstance().appContext.getResources().getString(com.evsanor.pressreader.android.R.string.magazines);
                }
                case Book: {
                    return AppContainer.getInstance().appContext.getResources().getString(com.evsanor.pressreader.android.R.string.books);
                }
                case Document: {
                    return AppContainer.getInstance().appContext.getResources().getString(com.evsanor.pressreader.android.R.string.documents);
                }
                case Puzzle: {
                    return AppContainer.getInstance().appContext.getResources().getString(com.evsanor.pressreader.android.R.string.puzzles);
                }
                case OnlineEdition: {
                    return AppContainer.getInstance().appContext.getResources().getString(com.evsanor.pressreader.android.R.string.online_editions);
                }
                default: {
                    return AppContainer.getInstance().appContext.getResources().getString(com.evsanor.pressreader.android.R.string.newspapers);
                }
            }
        }
    }

    /** The publication's language (the language row the catalog fills into accessInfo). */
    public Language getLanguage() {
        return accessInfo;
    }

    /** The publication's country (the country row the catalog fills into serverInfo). */
    public Country getCountry() {
        return serverInfo;
    }

    /** Whether the publication's language supports translation and search (the catalog's is-language-supported). */
    public boolean isLanguageSupported() {
        return radioOverride;
    }

    /** Whether the publication is among the user's favourites (the catalog's is-favorite, kept in isLocked). */
    public boolean isFavorite() {
        return isLocked;
    }

    public void setFavorite(boolean favorite) {
        isLocked = favorite;
    }

    /** A supplement of another publication: it has a parent cid other than its own. */
    public final boolean isSupplement() {
        return hasParentCid();
    }

    /** The publication's frequency as the catalog gives it: its schedule text (a keyword or weekday mask). */
    public final String getFrequency() {
        return schedule;
    }

    /** The frequency's label, such as the daily or weekly text; null when the text names no known period. */
    public static String formatFrequency(String frequency) {
        Period2 period = parseFrequency(frequency);
        return period != null ? period.toString(AppContainer.getInstance().appContext) : null;
    }

    /** The id of the service whose catalog holds the publication. */
    public final long getServiceId() {
        return serviceId;
    }

    // The getters below read the field that NewspaperDao stores each newspapers column from, so
    // the catalog content provider's rows (same column names) carry what the table holds.

    /** The parent_name column (NewspaperDao keeps it in logoUrl). */
    public final String getParentName() {
        return logoUrl;
    }

    /** The reading_allowed column (kept in isDefault). */
    public final boolean getReadingAllowed() {
        return isDefault;
    }

    /** The printing_allowed column (kept in isPremium). */
    public final boolean getPrintingAllowed() {
        return isPremium;
    }

    /** The export_allowed column (kept in isHidden). */
    public final boolean getExportAllowed() {
        return isHidden;
    }

    /** The background_color column (kept in pageCount). */
    public final int getBackgroundColor() {
        return pageCount;
    }

    /** The media column (kept in languageCode). */
    public final String getMedia() {
        return languageCode;
    }

    /** The is_right_to_left column (kept in hasArchive). */
    public final boolean getIsRightToLeft() {
        return hasArchive;
    }

    /** The rate column (kept in issueCount). */
    public final int getRate() {
        return issueCount;
    }

    /** The supplement_name column (kept in description). */
    public final String getSupplementName() {
        return description;
    }

    /** The subscribed column (kept in hasRadioFlag). */
    public final boolean getSubscribed() {
        return hasRadioFlag;
    }

    /** The country_iso_code column (kept in sectionName). */
    public final String getCountryISOCode() {
        return sectionName;
    }

    /** The countries that carry the title (the older catalog's get-titles reply; null without country elements). */
    public List<com.evsanor.pressreader.android.core.catalog.Country> Countries;

    /**
     * A title of the older catalog's get-titles reply: the newspaper element's attributes, read into the
     * fields the catalog loader (CatalogLoader3) reads a newspaper node into.
     */
    public static Publication2 create(long serviceId, org.xml.sax.Attributes attributes) {
        Publication2 pub = new Publication2();
        pub.serviceId = serviceId;
        String cid = attributes.getValue("cid");
        pub.cid = cid != null ? cid.toLowerCase(Locale.US) : null;
        pub.title = attributes.getValue("title");
        pub.logoUrl = attributes.getValue("parent-name");
        pub.isDefault = app.util.DateFormats.parseBoolean(attributes.getValue("reading-allowed"));
        pub.isPremium = app.util.DateFormats.parseBoolean(attributes.getValue("printing-allowed"));
        pub.isHidden = app.util.DateFormats.parseBoolean(attributes.getValue("export-allowed"));
        pub.smartEnabled = app.util.DateFormats.parseBoolean(attributes.getValue("enable-smart"));
        pub.pageCount = app.util.DateFormats.parseIntOr(16, -1, attributes.getValue("image-background-color"));
        pub.languageCode = attributes.getValue("media");
        pub.hasArchive = app.util.DateFormats.parseBoolean(attributes.getValue("is-right-to-left"));
        pub.issueCount = app.util.DateFormats.parseIntOr(10, 0, attributes.getValue("rate"));
        pub.description = attributes.getValue("supplement-name");
        pub.schedule = attributes.getValue("schedule");
        pub.hasRadioFlag = app.util.DateFormats.parseBoolean(attributes.getValue("subscribed"));
        pub.sectionName = attributes.getValue("countryISOCode");
        pub.accessInfo = new Language(attributes.getValue("language"), attributes.getValue("languageISOCode"));
        pub.shortTitle = attributes.getValue("languageISOCode");
        pub.isLocked = app.util.DateFormats.parseBoolean(attributes.getValue("is-favorite"));
        pub.free = app.util.DateFormats.parseBoolean(attributes.getValue("is-free"));
        String parentCid = attributes.getValue("parent-cid");
        pub.parentCid = parentCid != null ? parentCid.toLowerCase(Locale.US) : null;
        pub.radioOverride = app.util.DateFormats.parseBoolean(attributes.getValue("is-language-supported"));
        String type = attributes.getValue("type");
        pub.type = PublicationType.parse(type != null ? type : PublicationType.Newspaper.name());
        pub.pageTotal = app.util.DateFormats.parseIntOr(10, 0, attributes.getValue("preview-width"));
        pub.downloadStatus = app.util.DateFormats.parseIntOr(10, 0, attributes.getValue("preview-height"));
        pub.fileName = attributes.getValue("regional-parent-cid");
        pub.folder = attributes.getValue("regional-parent-name");
        pub.subtitle = attributes.getValue("alternative-names");
        pub.alternateCid = attributes.getValue("slug");
        pub.isOnline = app.util.DateFormats.parseBoolean(attributes.getValue("replica-restricted"));
        return pub;
    }

    /** The titles of a newspapers-table cursor (null: none). */
    public static List<Publication2> getNewspapers(android.database.Cursor cursor) {
        return app.database.NewspaperDao.readNewspapers(cursor, null);
    }

    /** How many titles the service's catalog holds; 0 when no database is open. */
    public static int getNewspapersCount(long serviceId) {
        android.database.sqlite.SQLiteDatabase db = com.evsanor.pressreader.android.core.DataStorageHelper.getDatabase();
        if (db == null) {
            return 0;
        }
        return (int) android.database.DatabaseUtils.queryNumEntries(db, "newspapers", "service_id=?",
                new String[]{String.valueOf(serviceId)});
    }

    /** The service's titles in the newspapers table (empty when no database is open). */
    public static List<Publication2> getNewspapers(long serviceId) {
        return queryNewspapers("service_id=?", new String[]{String.valueOf(serviceId)});
    }

    /** The service's title of that cid in the newspapers table, or null. */
    public static Publication2 getNewspaper(long serviceId, String cid) {
        List<Publication2> found = queryNewspapers("service_id=? AND cid=?",
                new String[]{String.valueOf(serviceId), cid != null ? cid.toLowerCase(Locale.US) : ""});
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Publication2> queryNewspapers(String selection, String[] args) {
        android.database.sqlite.SQLiteDatabase db = com.evsanor.pressreader.android.core.DataStorageHelper.getDatabase();
        if (db == null) {
            return new ArrayList<>();
        }
        // readNewspapers closes the cursor.
        return app.database.NewspaperDao.readNewspapers(db.query("newspapers", null, selection, args, null, null, null), null);
    }

    /** The parent_cid column: the cid of the publication this one is a supplement of. */
    public final String getParentCid() {
        return parentCid;
    }

    /** A kind of edition a filter can ask for: the online editions (no replica, isOnline). */
    public enum EditionType {
        OnlineEdition
    }

    // The old store and order screens' members (C/NewOrder, localstore/*).
    /** The date of the title's most recent reading (the recently-read list orders by it). */
    public Date recentDate;
    /** The title has no issue dates (its covers show no date). */
    public boolean undated;
    /** The title's region and publisher, shown in the store's list rows. */
    public catalog3.Category region;
    public catalog3.Category publisher;
    /** The title's issues being downloaded now. */
    public final List<String> downloads = new ArrayList<>();

    /** Newspapers come out daily; other types less often. */
    public static boolean isDaily(PublicationType type) {
        return type == PublicationType.Newspaper;
    }

    /** Whether a title of this schedule shows full dates (daily and weekly titles) rather than month and year. */
    public static boolean toFullDate(String schedule) {
        Period2 period = parseFrequency(schedule);
        return period == null || period == Period2.Daily || period == Period2.Weekly || period == Period2.BiWeekly;
    }

    /** This title's editions in each service whose catalog lists its cid. */
    public final List<Publication2> getServiceEditions() {
        List<Publication2> editions = new ArrayList<>();
        for (Service service : AppContainer.getInstance().getCoreServiceManager().getServices()) {
            Publication2 edition = AppContainer.getInstance().getBookRepository().findPublication(service, cid);
            if (edition != null) {
                editions.add(edition);
            }
        }
        return editions;
    }
}
