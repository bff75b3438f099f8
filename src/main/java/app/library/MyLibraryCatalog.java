/*
 * Keeps the library's items in memory, loads them from the my_library_items table on first use,
 * and answers lookups by issue code, by code and date, by row id and by cid. Readers take the
 * static read lock and changes take the write lock. syncWithServer sends unreported open stats in
 * a get-messages request and registers SAX listeners on each message element that share one
 * lastItem reference and fill the purchase and updates lists. It then merges those lists into the
 * database and the in-memory list, and prunes the library with removeExpired. refreshAsync runs
 * the pruning and stale-stats cleanup on a background task, and fetchUpdates starts a sync for
 * each reachable service while the static syncing flag is set.
 */
package app.library;

import android.database.Cursor;
import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.layout.expunges.RectTextListener;

import app.auth.FlagFListener;
import app.auth.FlagGListener;
import app.auth.FlagNListener;
import app.auth.FlagOListener;
import app.auth.TimeoutElementListener;
import app.auth.ValueElementListener;
import app.auth.XmlBooleanListener;
import app.auth.XmlDateListener;
import app.auth.XmlIntListener;
import app.auth.XmlMultiTextListener;
import app.auth.XmlStringListener;
import app.auth.XmlStringOrIntListener;
import app.article.LayoutRect;
import app.article.Page;
import app.article.TextEndListener3;
import app.article.TextEndListener4;
import app.callbacks4.PanelCallback;
import app.data.AdPlasticBagApi;
import app.data.ApiRequest;
import app.database.DatabaseQueries;
import app.di5.AppContainer;
import app.download3.LibraryDocument;
import app.bus.EventBus;
import app.mylibrary.MyLibraryItemDbAdapter;
import app.mylibrary.MyLibraryStatsDbAdapter;
import app.reader2.IssueComparator;
import app.settings2.UserSettingsHolder;
import app.ui2.MutableRef;
import app.ui2.TaskExecutor;
import app.ui2.TimeGuardKt;
import app.util.DateFormats;
import ads.EditionInfo;
import library.LibraryBookItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MyLibraryCatalog {
    /**
     * Static, so every catalog instance shares it. Lookups hold the read lock while scanning
     * items, and list changes hold the write lock. getOrLoadItems synchronizes on this object's
     * own monitor, which is separate from both of its read and write locks.
     */
    public static final ReentrantReadWriteLock libraryLock = new ReentrantReadWriteLock();
    /**
     * SimpleDateFormat is not thread-safe, so findByIdAndDate formats with this shared instance
     * only inside a synchronized block on it. The pattern yields eight digits: year, then month,
     * then day.
     */
    public final SimpleDateFormat keyDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    public final ServicesCache appContext;

    /**
     * Null until loadItems publishes a fully built list. Methods reach it through getOrLoadItems,
     * which triggers that load.
     */
    public ArrayList items;

    /**
     * Static, so it is shared across instances. fetchUpdates sets it before doing any work and
     * returns at once while it is true. It is cleared in that method only when no service is
     * reachable.
     */
    public static volatile boolean syncing;

    public final UserSettingsHolder storage;

    public MyLibraryCatalog(ServicesCache appContext, UserSettingsHolder storage) {
        this.appContext = appContext;
        this.storage = storage;
    }

    /**
     * Collects the issue codes of a snapshot of the library, reads the stats rows already marked
     * reported=1, and deletes the stats of every reported issue id that is not in that set. The
     * match is exact and case-sensitive (HashSet), unlike findById. If the query returns no
     * cursor, nothing is deleted.
     */
    public static void cleanReportedStats(MyLibraryCatalog myLibrary) {
        HashSet<String> libraryIssueIds = new HashSet<>();
        for (LibraryItem item : myLibrary.copyItems())
            libraryIssueIds.add(item.getIssueCode());

        ArrayList<String> reported = new ArrayList<>();
        Cursor statsCursor = DatabaseQueries.query(AppContainer.getInstance().databaseHelper.getDatabase(), "my_library_stats",
                new String[] {"issue_id", "open_time"}, "reported=1", null, null);
        if (statsCursor != null) {
            try {
                int issueIdIndex = statsCursor.getColumnIndex("issue_id");
                // A read error is logged, and any ids read before it are still checked and may be
                // deleted below.
                while (statsCursor.moveToNext())
                    reported.add(statsCursor.getString(issueIdIndex));
            } catch (Exception exc) {
                logging.Logger.e(exc);
            } finally {
                statsCursor.close();
            }

            // Deletion runs only after the cursor is closed, so no stats row is removed while the
            // query over that table is still open.
            for (String issueId : reported) {
                if (!libraryIssueIds.contains(issueId))
                    MyLibraryStatsDbAdapter.deleteStats(issueId);
            }
        }
    }

    /**
     * Prunes in four passes: advice items past expiry or kept too long, short-licence items that
     * have expired or whose clock check fails, advice items whose cid also has a paid item, and
     * paid items beyond the back-issue cap per cid. Each removal calls removeFromLibrary and drops
     * the item from the given list, so later passes see only survivors. An empty list does
     * nothing.
     */
    public static void removeExpired(ArrayList<LibraryItem> items) {
        if (!items.isEmpty()) {
            long time = System.currentTimeMillis();
            boolean removed = false;

            // advice is a day count. The resource string is read as a decimal number; 14 when it is
            // none.
            int advice = DateFormats.parseIntOr(10, 14, AppContainer.getInstance().appContext.getString(R.string.purchase_advice_expiration_period));
            boolean isPreventCleanup = AppContainer.getInstance().getAppConfiguration().libraryConfig.preventCleanup;

            // advices
            for (LibraryItem item : new ArrayList<>(items)) {
                if (!item.preventCleanup && item.advice && !isPreventCleanup) {
                    boolean advicePastExpiration = item.expirationDate != null && item.expirationDate.getTime() < time;
                    // Only checked when the advice has not already expired and the item has a
                    // completedDate. With advice 14 the span is 14*24*3600*1000 = 1,209,600,000
                    // ms, so an item whose issue date is more than 14 days old is removed. The
                    // long cast keeps the product in long; as an int it would overflow once advice
                    // passes 24 days.
                    boolean tooLongWithAdvice = !advicePastExpiration && item.completedDate != null && item.getIssueDate().getTime() + (long) advice * 24 * 3600 * 1000 < time;

                    if (advicePastExpiration || tooLongWithAdvice) {
                        item.removeFromLibrary();
                        items.remove(item);

                        removed = true;
                    }
                }
            }

            // items licensed for less than a year are removed once expired or when the clock looks wrong
            for (LibraryItem item : new ArrayList<>(items)) {
                // The span 1000*3600*24*365L is 31,536,000,000 ms. The int part 86,400,000 fits,
                // and the L promotes the last multiply to long. Example: completed and expiring 30
                // days apart qualifies; 400 days apart is skipped. Items with no completedDate or
                // no expirationDate never enter this pass.
                if (item.completedDate != null && item.expirationDate != null
                        && item.expirationDate.getTime() - item.completedDate.getTime() < (1000 * 3600 * 24 * 365L)) {

                    // Only the global flag exempts items here. The item's own preventCleanup is
                    // not checked in this pass.
                    if (!isPreventCleanup) {
                        boolean clockRolledBack = TimeGuardKt.isClockRolledBack(AppContainer.getInstance().appContext);
                        boolean expired = item.expirationDate.getTime() < time;

                        // A failed clock check alone is enough to remove the item, even before its
                        // expiration date.
                        if (clockRolledBack || expired) {
                            String message = "Deleting item because of clock: " + clockRolledBack + " expiration: " + expired;
                            logging.Logger.Forest log = logging.Logger.Forest.INSTANCE;
                            log.tag("MyLibraryCatalog");
                            log.i(message);
                            item.removeFromLibrary();
                            items.remove(item);

                            removed = true;
                        }
                    }
                }
            }

            // Built after the first two passes, so only surviving non-advice, non-standalone items
            // mark a cid as paid.
            HashSet<String> paidCids = new HashSet<>();
            for (LibraryItem item : new ArrayList<>(items)) {
                if (!item.advice && !item.isStandalone)
                    paidCids.add(item.getCid());
            }

            // delete advice items whose cid also has a regular item
            for (LibraryItem item : new ArrayList<>(items)) {
                // Example: if cid X has an advice item and a paid item, the advice item goes. The
                // global preventCleanup flag is not consulted here, only the item's own flag.
                if (!item.preventCleanup && item.advice && paidCids.contains(item.getCid())) {
                    item.removeFromLibrary();
                    items.remove(item);
                    removed = true;
                }
            }

            if (!items.isEmpty()) {
                // Keep the N latest issues of each cid, delete the rest.
                int maxFreeIssues = AppContainer.getInstance().getUserSettings().keepBackIssuesCount();
                // A cap of zero or less disables this pass.
                if (maxFreeIssues > 0) {
                    Hashtable<String, ArrayList<LibraryItem>> freeIssues = new Hashtable<>();
                    ArrayList<LibraryItem> items2 = new ArrayList<>(items);
                    // The sort order of IssueComparator(0) decides which items are kept. The first
                    // maxFreeIssues eligible items of each cid, in that order, stay. Example: with
                    // a cap of 2 and three eligible items for one cid, the third in sorted order
                    // is removed.
                    Collections.sort(items2, new IssueComparator(0));
                    for (LibraryItem item : items2) {
                        // Items with preventCleanup, advice items and standalone items are neither
                        // counted toward the cap nor removed.
                        if (!item.preventCleanup && !item.advice && !item.isStandalone) {
                            ArrayList<LibraryItem> freeIssuesForCid = freeIssues.get(item.getCid());
                            if (freeIssuesForCid == null) {
                                freeIssuesForCid = new ArrayList<>();
                                freeIssues.put(item.getCid(), freeIssuesForCid);
                            }

                            if (freeIssuesForCid.size() < maxFreeIssues)
                                freeIssuesForCid.add(item);
                            else {
                                item.removeFromLibrary();
                                items.remove(item);
                                removed = true;
                            }
                        }
                    }
                }
            }

            // Both events are posted once per call, however many items were removed.
            if (removed) {
                EventBus.instance.post(new LibraryChangedEvent());
                EventBus.instance.post(new ItemsRemovedEvent());
            }
        }
    }

    /**
     * Holds the write lock only for the list change. If the list was never loaded, the item is not
     * added, but the events below are still posted.
     */
    public void addItem(LibraryItem item, boolean fireEvent) {
        libraryLock.writeLock().lock();
        try {
            if (items != null)
                items.add(item);
        } finally {
            libraryLock.writeLock().unlock();
        }

        if (!fireEvent)
            EventBus.instance.post(new LibraryChangedEvent());
        // The event built by LibraryCatalog.eventFor for this item is posted on every call,
        // whatever fireEvent is.
        EventBus.instance.post(LibraryCatalog.eventFor(item));
    }

    /**
     * Mirrors addItem under the write lock. A not-yet-loaded list is left alone, and
     * ItemsRemovedEvent is posted on every call.
     */
    public void removeItem(LibraryItem item, boolean fireEvent) {
        libraryLock.writeLock().lock();
        try {
            if (items != null)
                items.remove(item);
        } finally {
            libraryLock.writeLock().unlock();
        }

        if (!fireEvent)
            EventBus.instance.post(new LibraryChangedEvent());
        EventBus.instance.post(new ItemsRemovedEvent());
    }

    /**
     * Runs on TaskExecutor.DEFAULT. The task loads the items if needed, prunes them and removes
     * stale reported stats. getOrLoadItems submits this task itself right after the first load, so
     * the library is pruned once at startup.
     */
    public void refreshAsync() {
        TaskExecutor.DEFAULT.submit(new TaskExecutor.CancellableTask() {
            @Override
            public void run() {
                ArrayList<LibraryItem> items = getOrLoadItems();
                if (items != null) {
                    // A copy is passed, so the pruning passes do not take the write lock or change
                    // this.items through the list they receive.
                    removeExpired(new ArrayList<>(items));
                    cleanReportedStats(MyLibraryCatalog.this);
                }
            }
        });
    }

    /** The other generation's name for refreshAsync (the library screen and the start refresh it). */
    public void refresh() {
        refreshAsync();
    }

    /** Applies a changed back-issues setting (the cleanup dialog): the library is pruned again with the new cap. */
    public void update() {
        refreshAsync();
    }

    /** How many items the library holds (0 when none can be loaded). */
    public int getItemCount() {
        // The read lock is held across a possible first load. Returns 0 when loading produced no
        // list.
        libraryLock.readLock().lock();
        try {
            ArrayList<LibraryItem> items = getOrLoadItems();
            return items == null ? 0 : items.size();
        } finally {
            libraryLock.readLock().unlock();
        }
    }

    /** The item of the publication's issue of that date (see findByIdAndDate). */
    public LibraryItem getItem(String cid, Date issueDate) {
        return findByIdAndDate(cid, issueDate);
    }

    /** The item of the issue (see findById). */
    public LibraryItem getItem(String issueID) {
        return findById(issueID);
    }

    /** The item of a content uri's issue id, which is the item's row id (see findByRowId). */
    public LibraryItem getItem(long issueId) {
        return findByRowId(issueId);
    }

    /**
     * Brings the service's items up to date with the server (see sync), so that an issue just
     * ordered from it is in the library.
     */
    public void resetService(Service service) {
        // Runs the whole synchronized sync on the calling thread, including the network request.
        sync(service);
    }

    /** The item of the issue a page view shows (see findById). */
    public LibraryItem findIssue(String issueID) {
        return findById(issueID);
    }

    /** The item of the issue the reader was opened for (see findById). */
    public LibraryItem getIssue(String issueID) {
        return findById(issueID);
    }

    /** The items the library screen lists: its issues, documents and books. */
    public ArrayList<LibraryItem> getBooks() {
        // Returns a new list, so the caller can change it without the lock. The items themselves
        // are the same shared objects.
        ArrayList<LibraryItem> books = new ArrayList<>();
        libraryLock.readLock().lock();
        try {
            ArrayList<LibraryItem> items = getOrLoadItems();
            if (items != null) {
                books.addAll(items);
            }
        } finally {
            libraryLock.readLock().unlock();
        }
        return books;
    }

    /** The item of the issue the reader was opened for (see findById). */
    public LibraryItem findItem(String issueID) {
        return findById(issueID);
    }

    /** The item of the publication's issue of that date (see findByIdAndDate). */
    public LibraryItem findItem(String cid, Date issueDate) {
        return findByIdAndDate(cid, issueDate);
    }

    /** The same lookup under the name the order screen's view model uses. */
    public LibraryItem findIssue(String cid, Date issueDate) {
        return findByIdAndDate(cid, issueDate);
    }

    /**
     * Returns the first item, in list order, whose issue code matches ignoring case. Returns null
     * when the list cannot be loaded or nothing matches; a null issueID never matches, because
     * equalsIgnoreCase(null) is false.
     */
    public LibraryItem findById(String issueID) {
        libraryLock.readLock().lock();
        try {
            ArrayList<LibraryItem> items = getOrLoadItems();
            if (items == null)
                return null;

            for (LibraryItem item : items) {
                if (item.getIssueCode().equalsIgnoreCase(issueID))
                    return item;
            }
        } finally {
            libraryLock.readLock().unlock();
        }

        return null;
    }

    /**
     * Supply issue date to disambiguate between issues with the same issue code
     */
    public LibraryItem findByIdAndDate(String issueCode, Date issueDate) {
        // An empty or null code or a null date returns null before any lock is taken.
        if (TextUtils.isEmpty(issueCode) || issueDate == null)
            return null;

        libraryLock.readLock().lock();
        try {
            String fullIssueCode;
            // The shared keyDateFormat is used only inside this block, because SimpleDateFormat
            // keeps mutable state between calls.
            synchronized (keyDateFormat) {
                StringBuilder fullCode = new StringBuilder();
                fullCode.append(issueCode);
                fullCode.append(keyDateFormat.format(issueDate));
                fullIssueCode = fullCode.toString();
            }
            fullIssueCode = fullIssueCode.toLowerCase();

            ArrayList<LibraryItem> items = getOrLoadItems();
            if (items != null) {
                for (LibraryItem item : items) {
                    // A prefix match on the lowercased codes. For code ab12, the key is ab12
                    // followed by the eight date digits, and an item code made of that key plus
                    // any suffix matches. The first such item in list order is returned.
                    if (item.getIssueCode().toLowerCase().startsWith(fullIssueCode))
                        return item;
                }
            }
        } finally {
            libraryLock.readLock().unlock();
        }

        return null;
    }

    /**
     * Matches on modifiedTime, which loadItems sets from the row's ROWID and the sync sets from
     * insertItem's result. It scans a copy, so the lock is released during the scan, and null
     * entries are skipped.
     */
    public LibraryItem findByRowId(long rowId) {
        for (LibraryItem item : copyItems()) {
            if (item != null && item.modifiedTime == rowId)
                return item;
        }

        return null;
    }

    /**
     * A case-sensitive prefix match, unlike findById and findByIdAndDate. The sync calls it with
     * the first 12 characters of an issue code to find the item an incoming one replaces or
     * updates. The first match in list order wins.
     */
    public LibraryItem findByIdPrefix(String prefix) {
        libraryLock.readLock().lock();
        try {
            for (LibraryItem item : getOrLoadItems()) {
                if (item.getIssueCode().startsWith(prefix))
                    return item;
            }
        } finally {
            libraryLock.readLock().unlock();
        }

        return null;
    }

    /** The items of the publication (see findAllByCid). */
    public ArrayList<LibraryItem> findItems(String cid) {
        return findAllByCid(cid);
    }

    /**
     * An empty or null cid yields an empty list without taking the lock. Otherwise it collects
     * every item whose cid is exactly equal.
     */
    public ArrayList<LibraryItem> findAllByCid(String cid) {
        ArrayList<LibraryItem> result = new ArrayList<>();
        if (TextUtils.isEmpty(cid))
            return result;

        libraryLock.readLock().lock();
        try {
            for (LibraryItem item : getOrLoadItems()) {
                if (item.getCid().equals(cid))
                    result.add(item);
            }
        } finally {
            libraryLock.readLock().unlock();
        }

        return result;
    }

    /**
     * Never returns null. The result is a fresh list on every call and is empty when loading
     * failed, so callers can iterate it without holding the lock.
     */
    public ArrayList<LibraryItem> copyItems() {
        libraryLock.readLock().lock();
        try {
            ArrayList<LibraryItem> result = getOrLoadItems();
            if (result == null)
                result = new ArrayList<>(0);

            return new ArrayList<>(result);
        } finally {
            libraryLock.readLock().unlock();
        }
    }

    /** The library's items, read from the database on first use (see getOrLoadItems). */
    public ArrayList<LibraryItem> getItems() {
        return getOrLoadItems();
    }

    /**
     * Double-checked loading: concurrent first callers serialize on the libraryLock monitor, and
     * only the first one loads. The returned list is the live shared one, so callers in this class
     * iterate it under the read lock and change it under the write lock.
     */
    public ArrayList<LibraryItem> getOrLoadItems() {
        if (items == null) {
            synchronized (libraryLock) {
                if (items == null) {
                    // loadItems assigns the field only after every row is read, so other threads
                    // see either null or the complete list.
                    loadItems();

                    refreshAsync();
                }
            }
        }

        return items;
    }

    /**
     * Synchronized on the catalog, so syncs of different services run one after another. It starts
     * with empty purchase and updates lists and passes false, so a changed library also refreshes
     * the subscription store.
     */
    public synchronized boolean sync(final Service service) {
        return syncWithServer(service, new ArrayList<>(), new ArrayList<>(), false);
    }

    /**
     * Sends unreported open stats, parses the server's messages into purchase and updates through
     * listeners sharing lastItem, then merges both lists into the database and the in-memory list.
     * It returns false only when the request threw. The merge still runs after a failure, using
     * whatever the parse had collected.
     */
    public synchronized boolean syncWithServer(final Service service, final ArrayList<LibraryItem> purchase, final ArrayList<LibraryItem> updates, final boolean isSyncProductsCall) {
        final MutableRef<LibraryItem> lastItem = new MutableRef<>();
        final ArrayList<String> openedIssueIds = new ArrayList<>();

        boolean result = true;
        ApiRequest request = new ApiRequest("get-messages", false);

        StringBuilder reportsXml = new StringBuilder();
        final HashMap<UUID, String> reportGuids = new HashMap<>();

        String[] fields = new String[] {"issue_id", "open_time"};
        String selection = "reported=0";
        Cursor statsCursor = DatabaseQueries.query(AppContainer.getInstance().databaseHelper.getDatabase(), "my_library_stats", fields, selection, null, null);
        if (statsCursor != null ) {
            try {
                // With no unreported rows, no print-reports element is written and the body
                // carries only the thumbnail-width element.
                if (statsCursor.getCount() > 0) {
                    reportsXml.append("<print-reports>");

                    int issueIdIndex = statsCursor.getColumnIndex("issue_id");
                    int openTimeIndex = statsCursor.getColumnIndex("open_time");
                    while (statsCursor.moveToNext()) {
                        String issueId = statsCursor.getString(issueIdIndex);
                        String openTime = statsCursor.getString(openTimeIndex);

                        // Each open row gets a random GUID mapped to its issue id, so the open
                        // elements in the response can be matched back to issues by
                        // ReportedStatusListener.
                        UUID guid = UUID.randomUUID();
                        String guidStr = guid.toString();
                        reportGuids.put(guid, issueId);

                        reportsXml.append("<open guid=\"" + guidStr + "\" issueid=\"" + issueId + "\" datetime=\"" + openTime + "\" />");
                    }
                    reportsXml.append("</print-reports>");
                }
            } catch (Throwable e) {
                statsCursor.close();
                throw e;
            }
        }

        if (statsCursor != null)
            statsCursor.close();

        reportsXml.append("<thumbnail-width>768</thumbnail-width>");
        request.fallbackContent = reportsXml.toString();

        // Answers arrive under open-reports-result/open, and the listener receives the GUID map
        // built above.
        request.responseElement.getChild("open-reports-result").getChild("open").setStartElementListener(new ReportedStatusListener(this, reportGuids));

        MutableRef<Long> lastUpdateTime = new MutableRef<>();
        lastUpdateTime.value = System.currentTimeMillis();
        // Created per call, so this parser is never shared between concurrent syncs.
        final SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

        Element messageElement = request.responseElement.getChild("message");

        // The start listener of each message receives the lists it fills: purchase, updates and
        // openedIssueIds. It also receives lastItem, which the end-text listeners below write
        // into.
        messageElement.setStartElementListener(new IssueStartListener(lastUpdateTime, purchase, lastItem, openedIssueIds, updates, parseFormat, service));

        messageElement.getChild("issue-id").setEndTextElementListener(new IssueIdDateListener(lastItem, 0));
        messageElement.getChild("title").setEndTextElementListener(new XmlStringListener(lastItem, 1));
        messageElement.getChild("pages").setEndTextElementListener(new XmlIntListener(lastItem, 1));
        messageElement.getChild("enable-smart").setEndTextElementListener(new XmlBooleanListener(lastItem, 1));
        messageElement.getChild("parent-name").setEndTextElementListener(new XmlStringOrIntListener(1, lastItem));
        messageElement.getChild("supplement-name").setEndTextElementListener(new SupplementNameListener(0, lastItem));
        messageElement.getChild("parent-cid").setEndTextElementListener(new TextEndListener3(1, lastItem));
        messageElement.getChild("country").setEndTextElementListener(new CountryListener(0, lastItem));
        messageElement.getChild("language").setEndTextElementListener(new LanguageListener(0, lastItem));
        messageElement.getChild("sound-disabled").setEndTextElementListener(new XmlMultiTextListener(1, lastItem));
        messageElement.getChild("smartflow-disabled").setEndTextElementListener(new SmartflowDisabledListener(0, lastItem));
        messageElement.getChild("replica-disabled").setEndTextElementListener(new ReplicaDisabledListener(0, lastItem));
        messageElement.getChild("bookmarks-restricted").setEndTextElementListener(new BookmarksRestrictedListener(0, lastItem));
        messageElement.getChild("page-printing-disabled").setEndTextElementListener(new PagePrintingDisabledListener(0, lastItem));
        messageElement.getChild("article-printing-disabled").setEndTextElementListener(new ArticlePrintingDiggitListener(lastItem, 1));
        messageElement.getChild("comments-disabled").setEndTextElementListener(new CommentsDisabledListener(lastItem));
        messageElement.getChild("article-email-sharing-disabled").setEndTextElementListener(new EmailSharingDeliciousListener(lastItem, 1));
        messageElement.getChild("diggit-disabled").setEndTextElementListener(new ArticlePrintingDiggitListener(lastItem, 0));
        messageElement.getChild("delicious-disabled").setEndTextElementListener(new EmailSharingDeliciousListener(lastItem, 0));
        messageElement.getChild("facebook-disabled").setEndTextElementListener(new ValueElementListener(1, lastItem));
        messageElement.getChild("twitter-disabled").setEndTextElementListener(new FlagFListener(lastItem, 1));
        messageElement.getChild("livejournal-disabled").setEndTextElementListener(new FlagGListener(lastItem, 1));
        messageElement.getChild("wordpress-disabled").setEndTextElementListener(new TimeoutElementListener(1, lastItem));
        messageElement.getChild("evernote-disabled").setEndTextElementListener(new RectTextListener(lastItem, 2));
        messageElement.getChild("instapaper-disabled").setEndTextElementListener(new InstapaperDisabledListener(0, lastItem));
        messageElement.getChild("onenote-disabled").setEndTextElementListener(new TextEndListener4(2, lastItem));
        messageElement.getChild("translation-disabled").setEndTextElementListener(new TranslationDisabledListener(lastItem, 0));
        messageElement.getChild("translation-disabled-by-publisher").setEndTextElementListener(new PublisherTranslationDisabledListener(0, lastItem));
        messageElement.getChild("copy-article-disabled").setEndTextElementListener(new FlagNListener(lastItem, 1));
        messageElement.getChild("vote").setEndTextElementListener(new FlagOListener(lastItem, 1));
        messageElement.getChild("get-license-url3").setEndTextElementListener(new ReplicaUrlListener(this, lastItem, service));
        messageElement.getChild("expiration-date").setEndTextElementListener(new XmlDateListener(lastItem, 1));

        try {
            // Issues the request and runs the listeners during parsing. The ServiceTask gets its
            // own copy of openedIssueIds because the original list is cleared right after this
            // block.
            request.request(service, null);
            if (!openedIssueIds.isEmpty()) {
                final ArrayList<String> openedIssueList = new ArrayList<>(openedIssueIds);
                TaskExecutor.DEFAULT.submit(new ServiceTask(service, openedIssueList));
            }
        } catch (Throwable ex) {
            logging.Logger.e(ex);
            result = false;
        }

        openedIssueIds.clear();

        boolean libraryChanged = false;
        if (!purchase.isEmpty()) {
            Collections.sort(purchase, new IssueComparator(0));
            for (int i = 0; i < purchase.size(); ++i) {
                LibraryItem purchasedItem = purchase.get(i);
                // When the catalog knows the cid, the purchase takes its type and schedule,
                // languageSupport becomes 1 or 0, and pageBackgroundColor takes pageCount, with
                // zero or negative counts giving 0. Example: pageCount 5 gives 5, and -3 gives 0.
                Publication2 cat = AppContainer.getInstance().getBookRepository().findPublication(service, purchasedItem.getCid());
                if (cat != null) {
                    purchasedItem.catalogEntry = cat.type;
                    purchasedItem.schedule = cat.schedule;
                    purchasedItem.languageSupport = cat.isLanguageSupported() ? 1 : 0;
                    purchasedItem.pageBackgroundColor = cat.pageCount > 0 ? cat.pageCount : 0;
                }

                LibraryItem existItem = findByIdPrefix(purchasedItem.issueCode.substring(0, 12));
                // Only an advice item is replaced. If the existing match is a regular item, the
                // purchase is left out of the library.
                if (existItem != null) {
                    if (existItem.advice) { // replace the advice item
                        // The advice item's row id, message id and any positive messageDate and
                        // sentTime carry over, so updateItem rewrites the same database row and
                        // findByRowId still finds it.
                        purchasedItem.modifiedTime = existItem.modifiedTime;

                        purchasedItem.id = existItem.id;
                        if (existItem.messageDate > 0)
                            purchasedItem.messageDate = existItem.messageDate;

                        if (existItem.sentTime > 0)
                            purchasedItem.sentTime = existItem.sentTime;

                        MyLibraryItemDbAdapter.updateItem(purchasedItem);

                        purchasedItem.deleteCacheFiles();

                        // The remove and add happen inside one write-lock section, so readers
                        // never see the list without either item.
                        libraryLock.writeLock().lock();
                        getOrLoadItems().remove(existItem);
                        getOrLoadItems().add(purchasedItem);
                        libraryLock.writeLock().unlock();
                    }
                } else {
                    purchasedItem.initStorageDir();
                    // insertItem's return becomes modifiedTime, the value findByRowId matches on.
                    purchasedItem.modifiedTime = MyLibraryItemDbAdapter.insertItem(purchasedItem);
                    purchasedItem.deleteCacheFiles();
                    // A new issue the server delivered: its notification shows once it has downloaded
                    purchasedItem.isPendingNotification = true;

                    purchase.add(purchasedItem);

                    libraryLock.writeLock().lock();
                    getOrLoadItems().add(purchasedItem);
                    libraryLock.writeLock().unlock();
                }
            }

            // Set whenever purchases arrived, even if every one matched a regular item and nothing
            // was stored.
            libraryChanged = true;
        }

        if (!updates.isEmpty()) {
            Collections.sort(updates, new IssueComparator(0));
            for (int i = 0; i < updates.size(); ++i) {
                LibraryItem updateItem = updates.get(i);
                // Updates with no item sharing their first 12 characters are dropped.
                LibraryItem existItem = findByIdPrefix(updateItem.issueCode.substring(0, 12));
                if (existItem != null) {
                    if (existItem.getIssueCode().equals(updateItem.getIssueCode())) {
                        if (existItem.isDownloading())
                            existItem.stopDownload();

                        existItem.getLayoutDir().delete();

                        // Clears bits 1 and 8 and keeps the rest. Example: a state of 13 (1+4+8)
                        // becomes 13 & ~9 = 4. The download is stopped and the layout directory
                        // deleted first.
                        existItem.state.set(existItem.state.get() & ~(1 | 8));
                        if (!existItem.isArticleFlagSet())
                            existItem.setPaused(true);
                    } else {
                        if (existItem.messageDate > 0)
                            updateItem.messageDate = existItem.messageDate;

                        if (existItem.sentTime > 0)
                            updateItem.sentTime = existItem.sentTime;

                        libraryLock.writeLock().lock();
                        existItem.removeFromLibrary();

                        updateItem.modifiedTime = MyLibraryItemDbAdapter.insertItem(updateItem);

                        getOrLoadItems().add(updateItem);
                        libraryLock.writeLock().unlock();
                    }

                    libraryChanged = true;
                }
            }
        }

        // Ads are fetched for the core service manager's current service, which need not be the
        // service being synced, and attached to every item under the write lock. Fetch errors are
        // logged and do not fail the sync.
        if (AppContainer.getInstance().getAppConfiguration().plasticBagConfig.enabled) {
            libraryLock.writeLock().lock();
            try {
                ArrayList adList = AdPlasticBagApi.fetchAdPlasticBags(AppContainer.getInstance().getCoreServiceManager().getCurrentService(), getOrLoadItems());
                for (LibraryItem item: getOrLoadItems()) {
                    EditionInfo.attachEdition(adList, item);
                }
            } catch (Exception e) {
                logging.Logger.e(e);
            }
            libraryLock.writeLock().unlock();
        }

        // Only a changed library is pruned and announced. LibraryRefreshedEvent and
        // ItemsUpdatedEvent also need non-empty updates, while LibraryChangedEvent is posted
        // whenever this branch runs.
        if (libraryChanged) {
            removeExpired(new ArrayList<>(getOrLoadItems()));
            if (!updates.isEmpty()) {
                EventBus.instance.post(new LibraryRefreshedEvent());
                EventBus.instance.post(new ItemsUpdatedEvent());
            }

            EventBus.instance.post(new LibraryChangedEvent());

            if (!isSyncProductsCall)
                AppContainer.getInstance().getSubscriptionStore().refresh(-1L);
        }

        return result;
    }

    /**
     * Brings the library up to date with the server when its screen starts or is told the library
     * changed; a sync already running is left to finish.
     */
    public void start() {
        fetchUpdates();
    }

    /**
     * Runs one completable per reachable service, each built by PanelCallback. flatMapCompletable
     * subscribes to them together. A failure in any of them ends the whole chain with onError,
     * which only logs. ClearFlagTask runs only when every completable finishes normally.
     */
    public void fetchUpdates() {
        if (syncing)
            return;

        syncing = true;

        ArrayList<Service> list = AppContainer.getInstance().getServiceReachability().getServices(true);
        if (list.isEmpty()) {
            syncing = false;
            return;
        }

        io.reactivex.Observable<Service> source = io.reactivex.Observable.fromIterable(list);
        PanelCallback mapper = new PanelCallback(12, this);
        io.reactivex.Completable completable = source.flatMapCompletable(service -> (io.reactivex.Completable) mapper.apply(service));
        ClearFlagTask onComplete = new ClearFlagTask();
        io.reactivex.functions.Consumer<Throwable> onError = logging.Logger::e;
        completable.subscribe(new io.reactivex.internal.observers.CallbackCompletableObserver(onError, onComplete));
    }

    /**
     * Posted by removeExpired, by syncWithServer when the library changed, and by addItem and
     * removeItem depending on their flag.
     */
    public final static class LibraryChangedEvent {
    }

    /**
     * Posted only by syncWithServer, and only when the server sent updates.
     */
    public final static class LibraryRefreshedEvent {
    }

    /** Items of the library were updated by a sync with the server. */
    public final static class ItemsUpdatedEvent {
    }

    /** Items were taken out of the library. */
    public final static class ItemsRemovedEvent {
    }

    /**
     * Reads every row of my_library_items with its ROWID, builds one item per row, and publishes
     * the list only after the cursor is closed. An exception that escapes the loop leaves items
     * unset. A null cursor leaves the field untouched.
     */
    public void loadItems() {
        ThreadLocal dateFormatLocal = MyLibraryItemDbAdapter.dateFormatLocal;
        Cursor cursor = DatabaseQueries.query(AppContainer.getInstance().databaseHelper.getDatabase(), "my_library_items",
                new String[] {"ROWID", "*"}, null, null, null);

        if (cursor != null) {
            ArrayList<LibraryItem> items = new ArrayList<>();
            try {
                int rowIdIndex = cursor.getColumnIndex("rowid");
                int issueIdIndex = cursor.getColumnIndex("issue_id");
                int titleIndex = cursor.getColumnIndex("title");
                int pagesCountIndex = cursor.getColumnIndex("pages_count");
                int enableSmartIndex = cursor.getColumnIndex("enable_smart");
                int parentNameIndex = cursor.getColumnIndex("parent_name");
                int countryIndex = cursor.getColumnIndex("country");
                int languageIndex = cursor.getColumnIndex("language");
                int stateIndex = cursor.getColumnIndex("state");
                int licenseUrlsIndex = cursor.getColumnIndex("license_urls");
                int currentPageNumberIndex = cursor.getColumnIndex("current_page_number");
                int certificateIndex = cursor.getColumnIndex("certificate");
                int adviceIndex = cursor.getColumnIndex("advice");
                int rightToLeftIndex = cursor.getColumnIndex("is_right_to_left");
                int messageIdIndex = cursor.getColumnIndex("message_id");
                int downloadDateIndex = cursor.getColumnIndex("download_date");
                int expirationDateIndex = cursor.getColumnIndex("expiration_date");
                int preventCleanupIndex = cursor.getColumnIndex("prevent_cleanup");
                int serviceNameIndex = cursor.getColumnIndex("service_name");
                int layoutVersionIndex = cursor.getColumnIndex("layout_version");
                int languageSupportIndex = cursor.getColumnIndex("language_support");
                int soundDisabledIndex = cursor.getColumnIndex("sound_disabled");
                int openedIndex = cursor.getColumnIndex("is_opened");
                int smartFlowDisabledIndex = cursor.getColumnIndex("is_smartflow_disabled");
                int replicaDisabledIndex = cursor.getColumnIndex("is_replica_disabled");
                int bookmarksRestrictedIndex = cursor.getColumnIndex("is_bookmarks_restricted");
                int pagePrintingDisabledIndex = cursor.getColumnIndex("is_page_printing_disabled");
                int articlePrintingDisabledIndex = cursor.getColumnIndex("is_article_printing_disabled");
                int commentsDisabledIndex = cursor.getColumnIndex("is_comments_disabled");
                int articleEmailSharingDisabledIndex = cursor.getColumnIndex("is_article_email_sharing_disabled");
                int diggitDisabledIndex = cursor.getColumnIndex("is_diggit_disabled");
                int deliciousDisabledIndex = cursor.getColumnIndex("is_delicious_disabled");
                int facebookDisabledIndex = cursor.getColumnIndex("is_facebook_disabled");
                int twitterDisabledIndex = cursor.getColumnIndex("is_twitter_disabled");
                int livejournalDisabledIndex = cursor.getColumnIndex("is_livejournal_disabled");
                int wordpressDisabledIndex = cursor.getColumnIndex("is_wordpress_disabled");
                int evernoteDisabledIndex = cursor.getColumnIndex("is_evernote_disabled");
                int instapaperDisabledIndex = cursor.getColumnIndex("is_instapaper_disabled");
                int onenoteDisabledIndex = cursor.getColumnIndex("is_onenote_disabled");
                int translationDisabledIndex = cursor.getColumnIndex("is_translation_disabled");
                int translationDisabledByPublisherIndex = cursor.getColumnIndex("is_translation_disabled_by_publisher");
                int copyArticleDisabledIndex = cursor.getColumnIndex("is_copy_article_disabled");
                int voteDisabledIndex = cursor.getColumnIndex("is_vote_disabled");
                int encTypeIndex = cursor.getColumnIndex("enc_type");
                int supplementNameIndex = cursor.getColumnIndex("supplement_name");
                int parentCidIndex = cursor.getColumnIndex("parent_cid");
                int backgroundColorIndex = cursor.getColumnIndex("background_color");
                int pageFlagsIndex = cursor.getColumnIndex("width");
                int articleCountIndex = cursor.getColumnIndex("height");
                int messageDateIndex = cursor.getColumnIndex("message_date");
                int expungeVersionIndex = cursor.getColumnIndex("expunge_version");
                int sentTimeIndex = cursor.getColumnIndex("sent_time");
                int typeIndex = cursor.getColumnIndex("mylibrary_type");
                int baseDirIndex = cursor.getColumnIndex("base_dir");
                int scheduleIndex = cursor.getColumnIndex("schedule");
                int disableFeature1Index = cursor.getColumnIndex("disable_feature1");
                int itemStringIndex = cursor.getColumnIndex("additional_raw_data");
                int sampleContentIndex = cursor.getColumnIndex("is_sample_content");
                int renewErrorIndex = cursor.getColumnIndex("renew_error");

                while (cursor.moveToNext()) {
                    LibraryItem item;

                    // The item class is chosen from the mylibrary_type column read as an enum
                    // ordinal. Document rows and Book rows build their item from
                    // additional_raw_data, and every other type becomes a plain LibraryItem.
                    Publication2.PublicationType type = Publication2.PublicationType.values()[cursor.getInt(typeIndex)];
                    if (type == Publication2.PublicationType.Document) {
                        item = new LibraryDocument(cursor.getString(itemStringIndex));
                    } else if (type == Publication2.PublicationType.Book) {
                        item = new LibraryBookItem(cursor.getString(itemStringIndex));
                    } else {
                        item = new LibraryItem();
                    }

                    item.modifiedTime = cursor.getLong(rowIdIndex);
                    item.issueCode = cursor.getString(issueIdIndex);
                    item.title = cursor.getString(titleIndex);
                    item.size = cursor.getInt(pagesCountIndex);
                    item.enableSmart = cursor.getInt(enableSmartIndex) == 1;
                    item.parentName = cursor.getString(parentNameIndex);

                    item.cidText = cursor.getString(countryIndex);
                    // The language column fills both languageCode and issueLabel.
                    item.languageCode = item.issueLabel = cursor.getString(languageIndex);

                    // An AtomicInteger, so the sync can clear state bits in place on a shared
                    // item.
                    item.state = new AtomicInteger(cursor.getInt(stateIndex));

                    String licenseUrls = cursor.getString(licenseUrlsIndex);
                    if (!TextUtils.isEmpty(licenseUrls)) {
                        // URLs are stored newline-separated, and empty parts are skipped. Example:
                        // a value of a, two newlines and b gives two URLs.
                        String[] parts = licenseUrls.split("\n");
                        for (String part : parts) {
                            if (!TextUtils.isEmpty(part))
                                item.licenseUrls.add(part);
                        }
                    }

                    item.downloadMode = cursor.getInt(currentPageNumberIndex);
                    item.sectionName = cursor.getString(certificateIndex);

                    // A separate stats lookup for each row.
                    item.lastOpened = MyLibraryStatsDbAdapter.getOpenTime(item.issueCode);

                    item.advice = cursor.getInt(adviceIndex) == 1;
                    item.rightToLeft = cursor.getInt(rightToLeftIndex) == 1;
                    item.id = cursor.getLong(messageIdIndex);
                    item.sentTime = cursor.getLong(sentTimeIndex);

                    // A date that fails to parse is logged and leaves the field unset. An item
                    // without completedDate is skipped by the advice age check and the
                    // short-licence pass in removeExpired.
                    try {
                        String dateString = cursor.getString(downloadDateIndex);
                        if (!TextUtils.isEmpty(dateString))
                            item.completedDate = MyLibraryItemDbAdapter.dateFormatLocal.get().parse(dateString);
                    } catch (Exception exc) {
                        logging.Logger.e(exc);
                    }

                    try {
                        String dateString = cursor.getString(expirationDateIndex);
                        if (!TextUtils.isEmpty(dateString))
                            synchronized (MyLibraryItemDbAdapter.expirationFormat) {
                                item.expirationDate = MyLibraryItemDbAdapter.expirationFormat.parse(dateString);
                            }
                    } catch (Exception exc) {
                        logging.Logger.e(exc);
                    }

                    item.preventCleanup = cursor.getInt(preventCleanupIndex) == 1;
                    item.serviceName = cursor.getString(serviceNameIndex);
                    try {
                        // Integer.parseInt throws NumberFormatException for null or non-numeric
                        // text. The error is logged and the field keeps whatever value the item
                        // already had. The same applies to the next three fields.
                        item.soundDisabled = Integer.parseInt(cursor.getString(soundDisabledIndex));
                    } catch (NumberFormatException exc) {
                        logging.Logger.e(exc);
                    }
                    try {
                        item.languageSupport = Integer.parseInt(cursor.getString(languageSupportIndex));
                    } catch (NumberFormatException exc) {
                        logging.Logger.e(exc);
                    }
                    try {
                        item.pageBackgroundColor = Integer.parseInt(cursor.getString(backgroundColorIndex));
                    } catch (NumberFormatException exc) {
                        logging.Logger.e(exc);
                    }
                    try {
                        item.layoutVersion = Integer.parseInt(cursor.getString(layoutVersionIndex));
                    } catch (NumberFormatException exc) {
                        logging.Logger.e(exc);
                        // An unparsable layout version becomes 1 for smart-enabled items. Other
                        // items keep their existing value.
                        if (item.enableSmart)
                            item.layoutVersion = 1;
                    }

                    item.expungeVersion = cursor.getString(expungeVersionIndex);
                    // A null or empty expunge version becomes "0".
                    if (TextUtils.isEmpty(item.expungeVersion))
                        item.expungeVersion = "0";

                    item.isOpened = cursor.getInt(openedIndex) == 1;
                    item.smartflowDisabled = cursor.getInt(smartFlowDisabledIndex) == 1;
                    // Guarded against a missing column: an index of -1 yields false without
                    // reading the cursor.
                    item.replicaDisabled = (replicaDisabledIndex >= 0) && cursor.getInt(replicaDisabledIndex) == 1;
                    item.bookmarksRestricted = cursor.getInt(bookmarksRestrictedIndex) == 1;
                    item.pagePrintingDisabled = cursor.getInt(pagePrintingDisabledIndex) == 1;
                    item.articlePrintingDisabled = cursor.getInt(articlePrintingDisabledIndex) == 1;
                    item.commentsDisabled = cursor.getInt(commentsDisabledIndex) == 1;
                    item.articleEmailSharingDisabled = cursor.getInt(articleEmailSharingDisabledIndex) == 1;
                    item.diggitDisabled = cursor.getInt(diggitDisabledIndex) == 1;
                    item.deliciousDisabled = cursor.getInt(deliciousDisabledIndex) == 1;
                    item.facebookDisabled = cursor.getInt(facebookDisabledIndex) == 1;
                    item.twitterDisabled = cursor.getInt(twitterDisabledIndex) == 1;
                    item.livejournalDisabled = cursor.getInt(livejournalDisabledIndex) == 1;
                    item.wordpressDisabled = cursor.getInt(wordpressDisabledIndex) == 1;
                    item.evernoteDisabled = cursor.getInt(evernoteDisabledIndex) == 1;
                    item.instapaperDisabled = cursor.getInt(instapaperDisabledIndex) == 1;
                    item.onenoteDisabled = cursor.getInt(onenoteDisabledIndex) == 1;
                    item.translationDisabled = cursor.getInt(translationDisabledIndex) == 1;
                    item.translationDisabledByPublisher = cursor.getInt(translationDisabledByPublisherIndex) == 1;
                    item.copyArticleDisabled = cursor.getInt(copyArticleDisabledIndex) == 1;
                    item.voteDisabled = cursor.getInt(voteDisabledIndex) == 1;
                    item.encType = cursor.getInt(encTypeIndex);
                    item.supplementName = cursor.getString(supplementNameIndex);
                    item.parentCid = cursor.getString(parentCidIndex);
                    item.pendingVersion = cursor.getInt(disableFeature1Index);

                    item.issueName = cursor.getString(itemStringIndex);
                    // The width and height columns are read only when present, as thumbnailWidth
                    // and thumbnailHeight.
                    if (pageFlagsIndex >= 0)
                        item.thumbnailWidth = cursor.getInt(pageFlagsIndex);
                    if (articleCountIndex >= 0)
                        item.thumbnailHeight = cursor.getInt(articleCountIndex);
                    item.messageDate = cursor.getLong(messageDateIndex);

                    // With no type value, the type comes from the catalog looked up with a null
                    // service. A NullPointerException falls back to Newspaper, and an unknown cid
                    // leaves catalogEntry as it was.
                    if ((typeIndex < 0) || cursor.isNull(typeIndex)) {
                        try {
                            Publication2 cat = AppContainer.getInstance().getBookRepository().findPublication(null, item.getCid());
                            if (cat != null)
                                item.catalogEntry = cat.type;
                        } catch (NullPointerException exc) {
                            logging.Logger.e(exc);
                            item.catalogEntry = Publication2.PublicationType.Newspaper;
                        }
                    } else {
                        item.catalogEntry = Publication2.PublicationType.values()[cursor.getInt(typeIndex)];
                    }

                    String cacheDir = cursor.getString(baseDirIndex);
                    // An empty or missing base_dir leaves cacheDir null rather than a File for an
                    // empty path.
                    item.cacheDir = TextUtils.isEmpty(cacheDir) ? null : new File(cacheDir);

                    item.updateProgress(0, false);

                    item.schedule = cursor.getString(scheduleIndex);

                    // When either getter reports zero or less, the bounds come from
                    // Page.loadBounds, are stored as thumbnail width and height, and are saved
                    // with updateDimensions. A null result leaves the values unchanged.
                    if (item.getPageFlags() <= 0 || item.getArticleCount() <= 0) {
                        LayoutRect info = Page.loadBounds(item);
                        if (info != null) {
                            item.thumbnailWidth = info.width;
                            item.thumbnailHeight = info.height;
                            MyLibraryItemDbAdapter.updateDimensions(item);
                        }
                    }

                    item.sampleContent = cursor.getInt(sampleContentIndex) == 1;
                    item.renewError = cursor.getInt(renewErrorIndex) == 1;
                    items.add(item);
                }
            } finally {
                cursor.close();
            }

            // Assigned only after all rows are read and the cursor is closed. getOrLoadItems
            // depends on this to show readers a complete list.
            this.items = items;

            // Runs after items is published and outside any lock. A value of -1 for
            // languageSupport or pageBackgroundColor is filled from the catalog and saved. Items whose cid
            // the catalog does not know keep -1.
            for (LibraryItem item : items) {
                // Example: an item with languageSupport -1 whose catalog entry has pageCount 7
                // ends with pageBackgroundColor 7 and languageSupport 1 or 0, and its row is
                // rewritten with updateItem.
                if ((item.languageSupport == -1) || (item.pageBackgroundColor == -1)) {
                    Publication2 cat = AppContainer.getInstance().getBookRepository().findPublication(null, item.getCid());
                    if (cat != null) {
                        item.languageSupport = cat.isLanguageSupported() ? 1 : 0;
                        item.pageBackgroundColor = cat.pageCount > 0 ? cat.pageCount : 0;
                        MyLibraryItemDbAdapter.updateItem(item);
                    }
                }
            }
        }
    }
}
