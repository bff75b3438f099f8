package app.callbacks4

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import app.ui2.ClickOnceListener
import app.ui2.SubscriptionInfo
import app.account.UiThread
import app.article.Tag as IssueSchedule
import app.bundles.BundleStatus
import app.actions.ArticleActionListener
import app.hotzone.CallbackDispatcher
import app.catalog2.CatalogUiLambda
import app.catalog2.HotzoneHolder
import app.menu.MenuAdapter
import app.elnolia.PopupCallback
import app.library.ServiceTask
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.Date

// Interface sides and a kind of PanelCallback that no code in this part of the program constructs, kept verbatim:
// TagsPanel.TagClickListener, MenuAdapter.Listener, ObservableOnSubscribe (hotzone events) and apply's kind 16 (bundle
// inclusion check); built: the Consumer, Function, BiFunction and BiConsumer sides.
    ObservableOnSubscribe<Any?>,
    TagsPanel.TagClickListener,
    MenuAdapter.Listener {

    /**
     * Wraps the chosen tag in a section so the listener handles it like any other section
     * selection.
     */
    override fun onTagClick(tag: IssueSchedule?) {
        val homeFeedSection = HomeFeedSection(tag)
        val articleActionListener = target as ArticleActionListener
        articleActionListener.onSectionSelected(homeFeedSection)
    }

    /**
     * The index is ignored; every selection closes the popup and then refreshes its host.
     */
    override fun onItemSelected(i: Int) {
        val popupCallback = target as PopupCallback
        popupCallback.dismiss()
        popupCallback.host.refresh()
    }

            // Target is a product id. The result is true only when some bundle with that productId
            // exists and its bundleId is included by at least one bundle whose expiration is after
            // now. The matching bundle itself may be expired. No match or an empty list gives
            // false.
            16 -> {
                val subscriptionInfo = param as SubscriptionInfo
                val slotNumber = subscriptionInfo.bundles
                val name: String = target as String
                var nextObject: BundleStatus?
                val iterator = slotNumber.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if ((next as BundleStatus).productId == name) {
                        nextObject = next
                        nextObject?.let { bundleStatus ->
                            val time = Date().time
                            // Example: product bundleId 7, one unexpired bundle listing [7, 9]
                            // gives true; if only expired bundles list 7, the result is false.
                            return slotNumber.filter {
                                it.expirationTime > time
                            }.flatMap { it.includedBundleIds }.contains(bundleStatus.bundleId)
                        }
                        return false
                    }
                }
                return false
            }

    /**
     * The hotzone events are wired to the emitter before the task is posted to the UI thread, so
     * the emitter is connected when the posted task runs. TaskCallback kind 1 emits only the first
     * value of each Pair.
     */
    override fun subscribe(emitter: ObservableEmitter<Any?>) {
        val hotzoneHolder = target as HotzoneHolder
        hotzoneHolder.events.observe(TaskCallback(1, emitter))
        val task = CatalogUiLambda(0, emitter, hotzoneHolder)
        UiThread.post(CallbackDispatcher(0, task))
    }

