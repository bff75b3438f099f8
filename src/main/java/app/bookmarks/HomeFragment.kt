/*
 * Hosts the home feed as a flow router fragment, with a feed chosen by the "mode" argument, plus a
 * child router for content screens. onCreate takes the view model factory and settings, and
 * bindView resolves smartFlow and mode. onViewCreated relies on both having been set: it opens the
 * flow, installs HomeFlowCallbacks and prepares the content router. isResultRequired decides back
 * handling. A changed result from the editing screen resets the feed to top news, and the
 * permission callback can reset it too.
 */
package app.bookmarks

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import app.ads.AdvertisementViewModel
import app.data.GiftAllocation
import app.device.ReaderSettings
import app.di2.ComponentHolder
import app.di5.AppContainer
import app.elnolia.SharedItem
import app.fragments.BaseBindingFragment
import app.fragments.EmptyFragment
import app.navigation2.NavigationBar
import app.navigation2.Navigator2
import app.permissions.PermissionUtils
import app.search2.FeedSource
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.flow.databinding.ArticleFlowBinding
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class HomeFragment : BaseBindingFragment<ArticleFlowBinding>() {
    private var contentFragment: RouterFragment? = null

    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var userSettings: ReaderSettings
    /**
     * Passed by openHome and matched in onActivityResult to recognise the editing screen's result.
     */
    private val requestCode = 20005

    lateinit var smartFlow: FlowRouterFragment
    private lateinit var mode: FeedSource

    override fun isResultRequired(): Boolean {
        // A newsfeed deep link on top news finishes the activity on back instead of popping inside
        // the flow.
        if (userSettings.startDeepLinkItem is DeepLinkItem.Newsfeed && mode == FeedSource.TopNews) {
            requireActivity().finish()
            return true
        }

        // The content router's own back handling is consulted only when it holds more than one
        // fragment.
        val deepAction = (contentFragment?.getFragmentCount() ?: 0) > 1

        val topFragmentResultRequired = if (deepAction && contentFragment != null) {
            contentFragment?.isResultRequired() ?: false
        } else false

        val flowTopFragment = smartFlow.topFlowFragment
        val searchViewFocused = if (flowTopFragment == null) {
            false
        } else {
            !flowTopFragment.searchView?.query.isNullOrEmpty()
        }

        val flowStateRequired = smartFlow.getFragmentCount() > 1

        val resultRequired = flowStateRequired

        // The content router wins when it handled back. Otherwise a deeper flow stack or a
        // non-empty query pops one flow step, e.g. flow count 2 pops and returns true.
        return if (!topFragmentResultRequired && (resultRequired || searchViewFocused)) {
            smartFlow.popIfAllowed()
            true
        } else topFragmentResultRequired
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ArticleFlowBinding
        get() = ArticleFlowBinding::inflate

    override fun bindView(viewBinding: ArticleFlowBinding) {
        smartFlow = binding.webview.getFragment()

        // A missing mode argument defaults to TopNews; a name that is not a FeedSource makes
        // valueOf throw.
        mode = argsBundle.getString("mode")
                ?.let { FeedSource.valueOf(it) }
                ?: FeedSource.TopNews
        val adViewModel = ViewModelProvider(viewModelStore, viewModelFactory)
                .get(AdvertisementViewModel::class)
    }

    fun openHome(mode: String?) {
        val infoBundle = Bundle().also {
            if (mode != null) {
                it.putString("MODE_KEY", mode)
            }
            it.putString("DESTINATION_SCREEN_KEY", "DESTINATION_SCREEN_HOME")
        }
        navigationController2.openRequestFragment(findRouter(), infoBundle, requestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dependencies are set here, before bindView runs its view model lookup with
        // viewModelFactory.
        val appComponent = ComponentHolder.component
        viewModelFactory = appComponent.mapProvider.get()
        userSettings = appComponent.component.sessionInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Allocates the campaign gift passed in the launch intent
        activity?.also {
            val campaignId = it.intent?.getStringExtra("campaignId")
            if (!TextUtils.isEmpty(campaignId)) {
                GiftAllocation.allocateGift(campaignId, it.intent?.getStringExtra("cid"))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(io.reactivex.internal.observers.CallbackCompletableObserver({
                            Log.e("HomeFragment", "Gift allocation failed", it)
                        }) {

                        })
            }
        }

        val linkId = argsBundle.getString("articleId")

        val fromPush = argsBundle.getBoolean("from_widget", false)

        smartFlow.popEnabled = false

        // The article id and the widget flag reach openMode in a SharedItem, with the id stored as
        // its title.
        val eventParams = SharedItem().also {
                it.title = linkId
                it.fromWidget = fromPush
        }
        smartFlow.openMode(mode, eventParams)

        smartFlow.setFlowController(HomeFlowCallbacks(this, view))
        // The content router is reset to an empty placeholder only when it holds no fragments, so
        // existing ones are kept.
        contentFragment = binding.childFragmentContainer.getFragment<RouterFragment>().also {
            if (!it.hasFragments()) {
                it.resetToFragment(EmptyFragment())
            }
        }

        (argsBundle.getSerializable("section") as? DeepLinkItem.Newsfeed.Section2)?.also {
            // Only TopStories is handled: it selects a headlines section built from a JSON object
            // with type 0.
            when (it) {
                DeepLinkItem.Newsfeed.Section2.TopStories -> {
                    smartFlow.flowViewModel.internalListener.onSectionSelected(
                            HomeFeedSection(JsonObject().also {
                                it.addProperty("type", 0)
                                it.addProperty("id", "headlines")
                                it.addProperty("name", "Headlines")
                            })
                    )
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val context = AppContainer.instance.appContext
        // Without location permission, nothing changes if it was never asked or a rationale should
        // be shown. Otherwise, including when there is no activity, it falls through to the reset.
        if (!PermissionUtils.hasPermission(context as android.content.ContextWrapper, ACCESS_FINE_LOCATION)) {
            val activity = activity
            if (activity != null) {
                val appContext = activity.applicationContext
                if (!PermissionUtils.wasLocationPermissionAsked(appContext)) return else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)) return
            }
        }
        // The reset pops the content router to its root, sets mode back to TopNews and reloads the
        // home feed.
        contentFragment?.popToRootFragment()
        mode = FeedSource.TopNews
        smartFlow.showHomeFeedInjected(null, false, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The flow's callbacks hold this fragment and its view, so they are cleared with the view.
        smartFlow.setFlowController(null)
        contentFragment = null
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this fragment's request with RESULT_HAS_CHANGES resets the feed, yet every result
        // is still forwarded to the flow.
        if (requestCode == this.requestCode && data != null && data.getBooleanExtra("RESULT_HAS_CHANGES", false)) {
            contentFragment?.popToRootFragment()
            mode = FeedSource.TopNews

            smartFlow.showHomeFeedInjected(null, false, true)
        }
        smartFlow.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Bookmarks mode highlights the bookmarks button; every other mode highlights home.
        val buttonName = if (mode == FeedSource.Bookmarks) {
            NavigationBar.ButtonName.BOOKMARKS
        } else NavigationBar.ButtonName.HOME

        AppContainer.instance.newsFeedRepository.setActiveButton(
                this, buttonName
        )
    }

}
