package app.puzzles

import android.util.Pair
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.MainActivity
import app.insets.InsetsListener
import app.insets.InsetsSnapshot

// Branches of CallbackDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// accept kinds 3, 8, 10, 15 (the other version's main activity hotspot status), 16, 18, 19, 21, 26, 27 and its else; apply kinds 1, 5, 11, 23, 25 and its else; built: 6, 7, 9, 12, 13, 14, 20, 24 (every app.puzzles.CallbackDispatcher(n, ...) in the tree)
            3 -> (target as app.callbacks3.CallbackDispatcher).invoke(b1)
            8 -> (target as app.callback.BranchedFunction).invoke(b1)
            10 -> (target as app.palette.DispatchFunction).invoke(b1)
            15 -> {
                val c1 = target as MainActivity
                val n = b1 as Pair<*, *>
                val status = n.first as app.geo.StatusItem
                val presenter = c1.hotzonePopupPresenter
                presenter.showWelcome(status) 
                c1.setCyveVanVisible(status.isActive) 
                if (status.isActive) {
                    c1.showHotspotProgress(false)
                }
                // Catalog and book-details screens are replaced only when the hotspot is inactive
                // and the pair's second value is true.
                if (!status.isActive && n.second as Boolean) {
                    val routerOfContainer = app.navigation2.Navigator2.HostLookup.findRootRouter(c1)
                    if (routerOfContainer != null) {
                        val l11 = routerOfContainer.getFragments()
                        for (f in l11) {
                            if ((f is publications.ui.PublicationsListFragment) || 
                                (f is publications.ui.SearchFragment) ||
                                (f is com.evsanor.pressreader.android.books.BooksCatalogFragment)) { 
                                routerOfContainer.replaceFragment(f as app.fragments.ControllerFragment) 
                            }
                        }
                    }
                    val routerOfContainer1 = app.navigation2.Navigator2.HostLookup.findRouter(c1) 
                    if (routerOfContainer1 != null) {
                        val l12 = routerOfContainer1.getFragments()
                        for (f in l12) {
                            if (f is com.evsanor.pressreader.android.books.BookDetailsFragment) { 
                                routerOfContainer1.replaceFragment(f) 
                            }
                        }
                    }
                }
                val l = c1.needToShowExpiredHotSpotPopupUseCase
                val hotspotManager = l.session
                // The expired-hotspot popup needs a hotspot name, wifi scanning, and the account
                // flag all set.
                if (hotspotManager.hotspotName != null && hotspotManager.wifiScanEnabled && l.account.hotspot.expiredPopupEnabled) {
                    val now = System.currentTimeMillis()
                    val lastTimeExpiredHotspotPopupShown = l.settings.prefs.getLong("last_time_expired_hotspot_popup_shown", 0L)
                    val expiredHotspotPopupShowCount = l.settings.prefs.getLong("expired_hotspot_popup_shown_count", 0L)
                    // A stored time of 0 means never shown, so the first check passes at once.
                    // After that there must be 24 hours between shows. The count test is <=, so
                    // with a max of 3 the popup can show for stored counts 0 through 3, which is
                    // four times.
                    if ((expiredHotspotPopupShowCount <= l.account.hotspot.expiredPopupMaxCount) && ((now - lastTimeExpiredHotspotPopupShown >= java.util.concurrent.TimeUnit.HOURS.toMillis(24L)) || (lastTimeExpiredHotspotPopupShown == 0L))) {
                        // Count and time are saved before the dialog is shown. If the fragment
                        // manager is missing, the attempt is still counted.
                        l.settings.prefs.edit().putLong("expired_hotspot_popup_shown_count", expiredHotspotPopupShowCount + 1L).apply()
                        l.settings.prefs.edit().putLong("last_time_expired_hotspot_popup_shown", now).apply()
                        MainActivity.onExpiredHotspotPopup()
                        val routerFragment = c1.dialogRouterFragment
                        val d = hotspot.HotspotWelcomeFragment()
                        d.arguments = bundleOf("use_as_expired" to true)
                        val fragmentManager = routerFragment.childFragmentManager
                        if (fragmentManager != null) {
                            d.show(fragmentManager, null)
                        }
                    }
                }
                val a1 = app.analytics.AnalyticsSetup.AnalyticsHelper
                val a2 = status.id
                val analytics = app.analytics.AnalyticsSetup.AnalyticsHelper.getFirebaseAnalytics(c1)
                // A null or empty id sets the HotspotID property to "0" and logs b2c. Any other id
                // is sent as is and logs b2b.
                if (!android.text.TextUtils.isEmpty(a2)) {
                    analytics.setUserProperty(app.analytics.AnalyticsSetup.AnalyticsEvent.HotspotID.value, a2)
                    val a3 = logging.Logger.forest
                    a3.tag("FirebaseUserProperties")
                    a3.log("Enroll to b2b")
                } else {
                    analytics.setUserProperty(app.analytics.AnalyticsSetup.AnalyticsEvent.HotspotID.value, "0")
                    val a3 = logging.Logger.forest
                    a3.tag("FirebaseUserProperties")
                    a3.log("Enroll to b2c")
                }
            }
            16 -> {
                val e = b1 as Throwable
                val c1 = target as com.evsanor.pressreader.android.NewspaperView 
                c1.getErrorReporter().reportException(e)
                val a1 = logging.Logger.forest
                a1.tag("LoadLayout")
                a1.error(e)
            }
            18 -> {
                val booleanValue = b1 as Boolean
                val h = com.evsanor.pressreader.android.core.downloading.DownloadService.FLAG_NONE
                val c1 = target as com.evsanor.pressreader.android.core.downloading.DownloadService
                c1.startDownloads(booleanValue)
            }
            19 -> {
                val items = b1 as List<*>
                val c1 = target as catalog3.CatalogLoader
                c1.saveCatalogItems(items as List<com.evsanor.pressreader.android.core.catalog.Publication2>)
            }
            21 -> (target as app.bus.EventSubscriber).value = b1
            26 -> (target as app.callbacks3.MultiActionFunction).invoke(b1)
            27 -> {
                (target as app.callbacks3.MultiActionFunction).invoke(b1)
            }
            else -> (target as app.callbacks3.MultiActionFunction).invoke(b1)
            1 -> {
                val collection = o1 as com.evsanor.pressreader.android.reading.nativeflow.model.Collection
                val repository = target as app.article3.CollectionRepository
                // The whole cache file is read and parsed. openFileInput throws if the file does
                // not exist, and getAsJsonArray throws if the root is not an array.
                val element = com.google.gson.JsonParser().parse(app.cache.file.IoUtils.readFully(app.di5.AppContainer.instance.appContext.openFileInput("collections_cache")).toString())
                val asJsonArray = element.getAsJsonArray()
                val obj = com.google.gson.JsonObject()
                obj.addProperty("type", collection.position)
                obj.addProperty("name", collection.title)
                obj.addProperty("isPublic", collection.selected)
                // A non-empty key is written as id. Only collections without one get offline_id
                // from the timestamp, and if both are missing neither field is written.
                if (!android.text.TextUtils.isEmpty(collection.key)) {
                    obj.addProperty("id", collection.key)
                } else {
                    val i = collection.getLocalId()
                    if (i != null) {
                        obj.addProperty("offline_id", i)
                    }
                }
                // The entry is appended to the parsed array, so the element written back and
                // returned holds the old entries plus the new one.
                asJsonArray.add(obj)
                repository.writeCollectionsCache(element)
                element
            }
            5 -> {
                val a = o1 as com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile
                val c1 = target as com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfileRepository
                c1.getProfile(a.id, a.version, c1.profileStore).toObservable()
            }
            11 -> (target as app.repository.FeaturedFilterFunction).invoke(o1) as io.reactivex.Single<*>
            23 -> (target as app.callbacks3.MultiActionFunction).invoke(o1) as List<*>
            25 -> (target as app.callbacks3.MultiActionFunction).invoke(o1) as app.books2.BookPagedResult
            else -> (target as app.callback.BranchedFunction).invoke(o1) as io.reactivex.Single<*>
// accept's comment, which told of the else moved above
    /**
     * Any kind without its own branch falls to else, which casts target to MultiActionFunction.
     */

// the insets listener (PuzzleTitleFragment header padding: the fragment sets its own window insets listener and has no header or overlay view), with the class line that named InsetsListener, and onAuthorizationRequested (the payment screen sign-in: nothing calls it)
class CallbackDispatcher(val kind: Int, val target: Any) : InsetsListener,
    // Keeps both header views below the top inset.
    override fun onApplyInsets(insets: InsetsSnapshot, view: View): InsetsSnapshot {
        // Only the top edge is used, and both views get the same padding so they stay aligned. The
        // insets are returned unchanged.
        val top = insets.impl.getInsets(7).top
        val c1 = target as PuzzleTitleFragment
        val headerView = c1.headerView
        if (headerView != null) {
            headerView.setPadding(0, top, 0, 0)
        }
        val overlayView = c1.overlayView
        if (overlayView != null) {
            overlayView.setPadding(0, top, 0, 0)
        }
        return insets
    }

    fun onAuthorizationRequested(s: String?) {
        val c1 = target as payment.PaymentFragment
        val bundle = android.os.Bundle()
        bundle.putBoolean("return_to_payment", true)
        val rootRouter = c1.findRouter()
        if (rootRouter != null) {
            val j = app.di5.AppContainer.instance.getNavigationController()
            // Result code 2002 together with return_to_payment brings the flow back here. Without
            // a router nothing opens.
            app.navigation2.Navigator2.openAuthorizationWithResult(j, rootRouter, bundle, 2002, c1)
        }
    }

