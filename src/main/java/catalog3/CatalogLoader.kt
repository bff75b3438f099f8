/*
 * Keeps one service's stored catalog in the local SQLite database up to date. refreshIfStale runs
 * from the constructor and compares saved timestamps and the device language against refresh
 * periods to choose a full reload (loadCatalog) or a latest-issues-only refresh
 * (fetchCatalogItems). loadCatalog chains RxJava singles that parse the catalog, wait for
 * subscriptions and then fetch latest-issue data, and saveCatalogItems writes that data into the
 * newspapers table in batches. The volatile flags catalogUpdating, itemsInProgress and
 * pendingReload are shared between the main thread and Rx worker threads. They stop loads from
 * overlapping and hold back resetCatalog until a running load finishes.
 */
package catalog3

import com.evsanor.pressreader.android.core.MainHandler
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log
import androidx.datastore.preferences.protobuf.s0_2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.core.net.RestRequest
import app.database.DatabaseQueries
import app.database.NewspaperDao
import app.database.NewspaperSupplementDao
import app.di5.AppContainer
import app.bus.EventBus
import app.events.ItemList
import app.data.IssueInfoTask
import app.ui2.NetworkUtils
import app.subscriptions.SubscriptionManager
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.Callable

class CatalogLoader(val service: Service, refresh: Boolean) {
    /**
     * Holds the subscriptions of running loads; resetCatalog clears it, which disposes any load
     * still in flight so its callbacks do not run afterwards.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * True from the start of a full load until its success or error callback; loadCatalog ignores
     * calls while it is set, and resetCatalog defers instead of deleting. Volatile because the
     * callbacks run on Rx scheduler threads.
     */
    @Volatile
    var catalogUpdating = false
    /**
     * Set by fetchCatalogItems and cleared by saveCatalogItems or an error callback; while it is
     * set, a further fetchCatalogItems returns an empty list, which saveCatalogItems then skips.
     */
    @Volatile
    private var itemsInProgress = false
    /**
     * Set when resetCatalog is called during a load; the load's success callback then runs
     * resetCatalog instead of posting CatalogItemsEvent.
     */
    @Volatile
    var pendingReload = false
    /**
     * Only resetCatalog sets this; once it is true, a disconnected loadCatalog stops rescheduling
     * itself and retryLoadCatalog does nothing.
     */
    private var started = false
    /**
     * Cache for checkHasNewspapers, where true means no newspaper row is stored for the service;
     * null makes the next check query the database.
     */
    var hasNewspapers: Boolean? = null

    init {
        // Construction can start network loads right away, because the staleness check may call
        // loadCatalog or fetchCatalogItems.
        refreshIfStale(refresh)
    }

    fun resetCatalog() {
        // A reset during a load only records the request; the load's success callback calls this
        // method again once catalogUpdating is false.
        if (this.catalogUpdating) {
            pendingReload = true
            return
        }
        disposables.clear()
        started = true
        pendingReload = false
        val db: SQLiteDatabase? = AppContainer.getInstance().databaseHelper!!.getDatabase()
        if (db != null) {
            try {
                // The deletes commit together, or roll back together if one throws outside the
                // inner try blocks.
                db.beginTransaction()
                AppContainer.getInstance().getBookRepository()
                db.delete("newspapers", "service_id=" + service.serviceId, null)
                AppContainer.getInstance().libraryProvider.get()
                db.delete("newspapers_to_countries", "newspaper_service_id=" + service.serviceId, null)
                db.delete("countries", "service_id=" + service.serviceId, null)
                NewspaperSupplementDao.deleteByServiceId(db, service.serviceId)
                db.delete("categories", "service_id=?", arrayOf(service.serviceId.toString()))
                db.delete("bundles", "service_id=?", arrayOf(service.serviceId.toString()))
                db.delete("newspapers_to_bundles", "service_id=" + service.serviceId, null)
                db.delete("newspaper_group", "service_id=" + service.serviceId, null)
                AppContainer.getInstance().editionRepoProvider.get().deleteForService(db, service.serviceId)
                val latestDateServiceId = service.serviceId
                // These two deletes catch their own errors so that a failure in either still lets
                // the rest of the transaction commit.
                try {
                    db.delete("newspapers_latest_date", "service_id=?", arrayOf(latestDateServiceId.toString()))
                } catch (e: Exception) {
                    logging.Logger.e(e)
                }
                val recentOrdersServiceId = service.serviceId
                try {
                    db.delete("my_library_recent_orders", "service_id=?", arrayOf(recentOrdersServiceId.toString()))
                } catch (e: Exception) {
                    logging.Logger.e(e)
                }
                db.setTransactionSuccessful()
                AppContainer.getInstance().dbHelper.notifyChanged()
                // True here marks the catalog as empty, so the next checkHasNewspapers answers
                // without a query and refreshIfStale reloads an online service.
                this.hasNewspapers = true
            } catch (e2: Exception) {
                val logger = logging.Logger.Forest
                logger.tag("Catalog")
                logger.e(e2)
            } finally {
                db.endTransaction()
            }
        }
        // Removing the stamp makes the stored date read as 0, so the next refreshIfStale finds the
        // catalog stale; this runs even when no database was available.
        AppContainer.getInstance().getUserSettings().preferences.edit().remove("CatalogUpdateDate_" + this.service.serviceId).apply()
    }

    /**
     * Deletes only part of the service's rows on the caller's database and opens no transaction of
     * its own, so the caller controls atomicity; bundle tables, latest dates and recent orders are
     * left in place.
     */
    fun deleteServiceRows(db: SQLiteDatabase) {
        AppContainer.getInstance().libraryProvider.get()
        val selectionArgs = arrayOfNulls<String>(1)
        db.delete("newspapers_to_countries", "newspaper_service_id=" + service.serviceId, null)
        AppContainer.getInstance().editionRepoProvider.get().deleteForService(db, service.serviceId)
        AppContainer.getInstance().getBookRepository()
        db.delete("newspapers", "service_id=" + service.serviceId, null)
        db.delete("newspaper_group", "service_id=" + service.serviceId, null)
        db.delete("countries", "service_id=" + service.serviceId, null)
        NewspaperSupplementDao.deleteByServiceId(db, this.service.serviceId)
        selectionArgs[0] = this.service.serviceId.toString()
        db.delete("categories", "service_id=?", selectionArgs)
    }

    /**
     * Starts a full catalog load unless one is already running; with no network, and before any
     * reset, it retries itself every 60 seconds.
     */
    fun loadCatalog() {
        // Check debug configuration
        if (AppContainer.getInstance().getAppConfiguration().debug.isDebugRPXAvailable && !androidx.car.app.model.AppHelpers.a().flag) {
            Log.v("Catalog", "Skip Catalog loading")
            // Clearing every flag leaves the loader idle, so a later call starts from scratch.
            this.catalogUpdating = false
            this.hasNewspapers = false
            this.itemsInProgress = false
            return
        }
        if (!this.catalogUpdating) {
            if (NetworkUtils.isConnected()) {
                // Set before the chain is built, so later calls return early until one of the
                // callbacks clears it.
                catalogUpdating = true
                val xmlLoader = CategoryParser(this)
                val catalogXmlLoader: io.reactivex.Single<List<Publication2>>
                if (AppContainer.getInstance().getAppConfiguration().debug.isDebugRPXAvailable && !androidx.car.app.model.AppHelpers.a().flag) {
                    Log.v("CatalogXmlLoader", "Skip Catalog loading")
                    catalogXmlLoader = io.reactivex.Single.just(ArrayList<Publication2>())
                } else {
                    val allItems = LinkedList<Any>()
                    val categoryMap = HashMap<String, Any>()
                    val latestIssueDateMap = HashMap<String, Any>()
                    val latestPublicationDateMap = HashMap<String, Any>()
                    val imageMap = HashMap<String, Any>(20)
                    val freshItems = ArrayList<Any>()
                    // Parsing runs on the io scheduler and the next step on computation threads;
                    // nothing runs until the subscribe below.
                    val document = io.reactivex.internal.operators.single.SingleFromCallable(Callable { xmlLoader.load() }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation())
                    // CatalogLoader2 turns the parsed result into the publication list, using the
                    // empty collections passed in here.
                    val parser = CatalogLoader2(xmlLoader, imageMap, latestIssueDateMap, freshItems, categoryMap, latestPublicationDateMap, allItems)
                    catalogXmlLoader = io.reactivex.internal.operators.single.SingleFlatMap(document, parser)
                }
                // zip also waits for the subscription fetch but keeps only the catalog; if either
                // one fails, the whole load fails.
                val catalogWithSubscriptions = io.reactivex.Single.zip(
                    catalogXmlLoader,
                    SubscriptionManager.fetchSubscriptions(),
                    { catalog: List<Publication2>, _: Any -> catalog }
                )
                // Once the catalog has been parsed, the cached emptiness answer is dropped so the
                // next check queries the database again.
                val checkedCatalog = io.reactivex.internal.operators.single.SingleFlatMap(catalogWithSubscriptions) { catalog: List<Publication2> ->
                    hasNewspapers = null
                    io.reactivex.Single.just(catalog)
                }.observeOn(io.reactivex.schedulers.Schedulers.computation())
                // An offline service fetches latest issues only after the catalog step finishes;
                // an online one runs both at once, and only the latest-issue list reaches the
                // observer.
                val catalogItemsLoader: io.reactivex.Single<List<Publication2>> = if (this.service.isOffline) {
                    io.reactivex.internal.operators.single.SingleFlatMap(checkedCatalog) { _: List<Publication2> -> fetchCatalogItems() }
                } else {
                    io.reactivex.Single.zip(
                        checkedCatalog,
                        fetchCatalogItems(),
                        { _: List<Publication2>, items: List<Publication2> -> items }
                    )
                }
                // On success it stamps the catalog date, saves the items, then either runs a
                // deferred reset or announces the new items; on error it clears both progress
                // flags so a later call can start again.
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver<List<Publication2>>(
                    { items ->
                        catalogUpdating = false
                        AppContainer.getInstance().getUserSettings().preferences.edit()
                            .putLong("CatalogUpdateDate_" + service.serviceId, Date().time)
                            .apply()
                        // saveCatalogItems clears itemsInProgress, which this success path does
                        // not do itself.
                        saveCatalogItems(items)
                        if (pendingReload) {
                            resetCatalog()
                        } else {
                            // The stored catalog changed: the hub rebuilds its sections.
                            EventBus.instance.post(app.events.CatalogItemsEvent(this, items))
                        }
                    },
                    { error ->
                        catalogUpdating = false
                        itemsInProgress = false
                        logging.Logger.e(error)
                    }
                )
                catalogItemsLoader.subscribe(observer)
                // Tracked so that resetCatalog can dispose it.
                disposables.add(observer)
                return
            }
            // Without a connection the load is retried on the main thread after 60000 ms, and this
            // repeats until a connection appears or resetCatalog has set started.
            if (!started) {
                MainHandler.init()
                MainHandler.mainHandler.postDelayed({ loadCatalog() }, 60000L)
            }
        }
    }


    /**
     * Returns the service's latest-issue list; a call made while another is in progress gets an
     * empty list at once instead of a second request.
     */
    fun fetchCatalogItems(): io.reactivex.Single<List<Publication2>> {
        if (this.itemsInProgress) {
            return io.reactivex.Single.just(ArrayList<Publication2>())
        }
        this.itemsInProgress = true
        // Offline services first move onto a computation thread with an empty list and then load
        // latest issues; online services call loadLatestIssues directly.
        if (this.service.isOffline) {
            val localItems = io.reactivex.internal.operators.single.SingleFromCallable(Callable<List<Publication2>> { ArrayList() })
            val scheduler = io.reactivex.schedulers.Schedulers.computation()
            val localItemsOnScheduler = localItems.subscribeOn(scheduler).observeOn(scheduler)
            return io.reactivex.internal.operators.single.SingleFlatMap(localItemsOnScheduler) { items: List<Publication2> -> loadLatestIssues(items) }
        }
        return loadLatestIssues(ArrayList())
    }

    fun saveCatalogItems(items: List<Publication2>) {
        itemsInProgress = false
        // An empty list writes nothing, keeps the old ItemsUpdateDate and posts no event, so the
        // hourly check in refreshIfStale will try again.
        if (items.isNotEmpty()) {
            AppContainer.getInstance().getUserSettings().preferences.edit()
                .putLong("ItemsUpdateDate_" + service.serviceId, Date().time)
                .apply()
            AppContainer.getInstance().getBookRepository()
            val serviceId = service.serviceId
            if (items.isNotEmpty()) {
                val db = AppContainer.getInstance().databaseHelper!!.getDatabase()
                if (db != null) {
                    try {
                        db.beginTransaction()
                        // One ContentValues is reused, and every key is put again for each item,
                        // so no value carries over from the previous row.
                        val values = ContentValues()
                        val iterator = items.iterator()
                        // Commit every 500 updated rows and pause briefly before the next batch
                        batches@ while (true) {
                            var count = 0
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                val latestDate = item.issueDate
                                // Items missing either date are skipped and do not count towards
                                // the batch of 500.
                                if (latestDate != null && item.publishedDate != null) {
                                    values.put("date_latest", latestDate.time)
                                    values.put("date_activated", item.publishedDate.time)
                                    values.put("expunge_version", item.expungeVersion)
                                    values.put("layout_version", item.radioStreams)
                                    values.put("radio_disabled", item.radioDisabled)
                                    values.put("issue_version", item.issueVersion)
                                    values.put("preview_width", item.pageTotal)
                                    values.put("preview_height", item.downloadStatus)
                                    // Only existing rows matched by cid and service are changed;
                                    // an item with no stored row updates nothing.
                                    db.update("newspapers", values, "cid=? AND service_id=?", arrayOf(item.cid, serviceId.toString()))
                                    // For 1200 qualifying items this commits after the 500th and
                                    // 1000th updates, each followed by a 100 ms sleep, and the
                                    // last 200 commit at the break; the labeled continue resets
                                    // count while the iterator keeps its place.
                                    if (++count >= 500) {
                                        db.setTransactionSuccessful()
                                        db.endTransaction()
                                        Thread.sleep(100L)
                                        db.beginTransaction()
                                        continue@batches
                                    }
                                }
                            }
                            db.setTransactionSuccessful()
                            break
                        }
                    } catch (e: Exception) {
                        logging.Logger.e(e)
                    } finally {
                        // Closes whichever transaction is open last: the final batch, or the one a
                        // thrown error interrupted.
                        db.endTransaction()
                    }
                }
            }
            // Posted for any non-empty list, even when no database was available or the update
            // failed.
            EventBus.instance.post(ItemList(this, items))
        }
    }

    /** The service's root categories in the stored catalog, as the category lists read them (BitmapTask kind 0). */
    fun getCategories(): List<Category> {
        val filter = com.evsanor.pressreader.android.core.catalog.NewspaperFilters.createDefault()
        filter.setServices(service)
        return AppContainer.getInstance().bookRepository.listCategories(filter)
    }

    /**
     * Runs IssueInfoTask on the io scheduler and turns its result into publications with
     * CatalogCallable, while user/getlatestreadissues is requested in parallel; the zip returns
     * only the publication list but fails if either request fails.
     */
    fun loadLatestIssues(items: List<Publication2>): io.reactivex.Single<List<Publication2>> {
        val getLatestIssueInfo = IssueInfoTask(service, items)
        val latestIssueInfoSubscribeOn = io.reactivex.internal.operators.single.SingleFromCallable(getLatestIssueInfo).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val scheduler = io.reactivex.schedulers.Schedulers.computation()
        val latestIssueInfoObserveOn = latestIssueInfoSubscribeOn.observeOn(scheduler)
        val latestIssues = io.reactivex.internal.operators.single.SingleFlatMap(latestIssueInfoObserveOn) { node: Any -> io.reactivex.Single.fromCallable(CatalogCallable(0, node)) as io.reactivex.Single<List<Publication2>> }
        val latestReadIssuesOn = RestRequest(service, "user/getlatestreadissues").get().observeOn(scheduler)
        val latestReadIssuesMap = io.reactivex.internal.operators.single.SingleMap(latestReadIssuesOn) { response: Any -> response }
        val latestReadIssuesOnMain = io.reactivex.internal.operators.single.SingleMap(latestReadIssuesMap) { response: Any -> response }
        return io.reactivex.Single.zip(
            latestIssues,
            latestReadIssuesOnMain,
            { latest: List<Publication2>, _: Any -> latest }
        )
    }

    fun refreshIfStale(force: Boolean) {
        var refresh = force
        val preferences = AppContainer.getInstance().getUserSettings().preferences
        val catalogUpdate = "CatalogUpdateDate_" + service.serviceId
        val itemsUpdate = "ItemsUpdateDate_" + service.serviceId
        val languageUpdate = "ITEMS_UPDATE_DATE_LANGUAGE_" + service.serviceId
        val languageCode = getLanguageCode()
        // A change in the device language, for example from eng to fra, forces the same refresh as
        // the force flag.
        if (languageCode != preferences.getString(languageUpdate, "")) {
            refresh = true
        }
        if (refresh) {
            // Removing both dates makes them read as 0 below, so the catalog counts as stale.
            preferences.edit().remove(catalogUpdate).remove(itemsUpdate).remove(languageUpdate).apply()
            s0_2.e(AppContainer.getInstance().getUserSettings().preferences, languageUpdate, languageCode)
        }
        val catalogUpdateDate = preferences.getLong(catalogUpdate, 0L)
        // Offline services use a fixed period of 120000 ms (two minutes) instead of the configured
        // one.
        var refreshCatalogPeriod = AppContainer.getInstance().getAppConfiguration().catalog.refreshPeriod
        if (service.isOffline) {
            refreshCatalogPeriod = 120000L
        }

        val isBeaconsEnabled = AppContainer.getInstance().getAppConfiguration().beacons.enabled
        val ratingProvider = AppContainer.getInstance().getRatingProvider()
        // Any one of these lets the refresh go ahead: a forced refresh, beacons disabled, Wi-Fi
        // scanning disabled, or an expiration time (in seconds) that has passed; otherwise nothing
        // is loaded.
        if (refresh || !isBeaconsEnabled || !ratingProvider.wifiScanEnabled || ratingProvider.currentStatus.radiantExpiration <= System.currentTimeMillis() / 1000L) {
            // Math.abs treats a stored date in the future like a past one. Example: with a 2-hour
            // period and a catalog saved 3 hours ago, 10800000 >= 7200000 and a full load starts;
            // an online service with no stored newspapers also reloads.
            if (Math.abs(System.currentTimeMillis() - catalogUpdateDate) >= refreshCatalogPeriod || !service.isOffline && checkHasNewspapers()) {
                loadCatalog()
                return
            }
            val itemsUpdateDate = preferences.getLong(itemsUpdate, 0L)
            // When the catalog is recent but the items are at least an hour (3600000 ms) old, only
            // the latest issues are refreshed.
            if (Math.abs(System.currentTimeMillis() - itemsUpdateDate) >= 3600000L) {
                val itemsLoader = fetchCatalogItems().observeOn(io.reactivex.schedulers.Schedulers.computation())
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver<List<Publication2>>(
                    { list ->
                        saveCatalogItems(list)
                    },
                    {
                        // If the items refresh fails, the flag is cleared so loadCatalog's own
                        // item fetch is not answered with an empty list, and a full load is tried
                        // instead.
                        itemsInProgress = false
                        loadCatalog()
                    }
                )
                itemsLoader.subscribe(observer)
                disposables.add(observer)
            }
        }
    }

    /**
     * Answers from the cached flag when it is set; otherwise it runs one EXISTS query for the
     * service and caches the answer until the flag is reset.
     */
    fun checkHasNewspapers(): Boolean {
        if (hasNewspapers == null) {
            AppContainer.getInstance().getBookRepository()
            val serviceIds = arrayOf(service.serviceId)
            val cursor = DatabaseQueries.rawQuery(
                StringBuilder("SELECT EXISTS(SELECT 1 FROM newspapers WHERE ")
                    .append(NewspaperDao.buildInClause(serviceIds, "service_id"))
                    .append(" LIMIT 1)")
                    .toString(),
                null
            )
            // True unless the query reports that a newspaper row exists
            var result = false
            // A null cursor leaves the result false, which is cached like a real answer.
            if (cursor != null) {
                try {
                    if (cursor.moveToNext() && cursor.getLong(0) != 1L) {
                        result = true
                    }
                } finally {
                    cursor.close()
                }
            }
            hasNewspapers = result
        }
        return hasNewspapers!!
    }

    /**
     * Does nothing after a reset; while a load runs it checks again every 100 ms on the main
     * thread, then starts a new load.
     */
    fun retryLoadCatalog() {
        if (!started) {
            if (catalogUpdating) {
                MainHandler.init()
                MainHandler.mainHandler.postDelayed({ retryLoadCatalog() }, 100L)
                return
            }
            loadCatalog()
        }
    }



    companion object {
        /**
         * Returns the default locale's three-letter ISO code, such as eng. If that throws or is
         * empty, it returns the two-letter language, and if that is also empty, the full locale
         * string.
         */
        @JvmStatic
        fun getLanguageCode(): String {
            var langCode: String

            try {
                langCode = Locale.getDefault().getISO3Language()
            } catch (err: Throwable) {
                logging.Logger.e(err)
                langCode = ""
            }

            if (TextUtils.isEmpty(langCode)) {
                langCode = Locale.getDefault().language
            }

            return if (TextUtils.isEmpty(langCode)) Locale.getDefault().toString() else langCode
        }
    }

}
