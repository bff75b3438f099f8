/*
 * Container fragment for the local store hub. It hosts either a catalog hub or a publications list
 * as its single child and turns filter callbacks from that child into navigation. Dependencies are
 * injected in onAttach before onCreateView creates the view model and observes banner and loading
 * state. onViewCreated installs the child and registers a back-stack listener, which onDestroyView
 * removes again. The listener links every PublicationsFragment created later back to this hub.
 * isHome decides which navigation-bar button is highlighted on resume and is passed to the child.
 */
package publications.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.catalog.PublicationsCatalogFragment
import app.device.ReaderSettings
import app.di5.AppComponentHolder
import app.di5.AppContainer
import app.download2.FragmentLifecycleCallbacks
import app.fragments.ControllerFragment
import app.navigation2.NavigationBar
import app.navigation2.Navigator2
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import dagger.internal.Preconditions
import publications.hub.SubscriptionViewModel
import kotlin.jvm.internal.FunctionAdapter

class LocalStoreHubFragment : RouterFragment(), BasePublicationsFragment.FilterCallbacks {

    /**
     * Each PublicationsFragment created while this listener is registered gets this hub as its
     * prefilterListener, so its filter choices arrive at onFilterSelected and navigateToFilter.
     */
    private val fragmentListener = FragmentLifecycleCallbacks().apply {
        onCreatedAction = { fragment, _ ->
            if (fragment is PublicationsFragment) {
                fragment.prefilterListener = this@LocalStoreHubFragment
            }
        }
    }

    /**
     * Both properties are set in onAttach; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var userSettings: ReaderSettings

    /**
     * On the hub's first screen (the publications list or catalog), back closes the activity when the
     * catalog is the user's start tab, and is handed on otherwise.
     */
    override fun isResultRequired(): Boolean {
        val current = getTopFragment()
        if (current is PublicationsFragment || current is PublicationsCatalogFragment) {
            if (userSettings.startDeepLinkItem is DeepLinkItem.PublicationsCatalog) {
                requireActivity().finish()
                return true
            }
            return false
        }
        return super.isResultRequired()
    }

    /**
     * Evaluated once at construction. The presence of the IS_HOME key alone counts, not its value,
     * so IS_HOME=false still gives true. Otherwise the hub is home when navigation is disabled, or
     * when in SDK mode with navigation hidden.
     */
    private val isHome: Boolean = run {
        if (argsBundle.containsKey("IS_HOME")) return@run true
        val options = AppContainer.getInstance().appConfiguration
        return@run !options.navigationOptions.isEnabled || (options.appMode.isSdk && !options.sdkModeOptions.isNavigationShown)
    }
    lateinit var viewModel: SubscriptionViewModel

    override fun onFilterSelected(filter: NewspaperFilter) {
        // With a single cid or a non-empty cid list, showTitle is true and requests stay closed.
        // With neither, for example a cid of null and an empty list, openRequests becomes true.
        val showTitle = filter.cid != null || filter.cidList.isNotEmpty()
        navigationController.openSearchCatalog(
            this,
            openQuestionsPage = false,
            filter = filter,
            openRequests = !showTitle,
            initialQuery = "",
            callback = null
        )
    }

    override fun navigateToFilter(filter: NewspaperFilter, view: View?) {
        // A filter naming a single publication skips the catalog entirely and goes straight to
        // startNewOrder.
        if (filter.cid != null) {
            navigationController.startNewOrder(findRouter(), filter.cid, null, null, -1)
            return
        }
        // The result drives the catalog call below: a filter with a cid list or a featured
        // hot-spot cid list opens as from My Library, while any other filter opens as the full
        // catalog.
        val hasGroups = filter.cid != null || filter.cidList.isNotEmpty() || filter.featuredByHotSpotCidList.isNotEmpty()
        when (filter.type) {
            // Books open the books list only when no booksFilter is set. A Book filter that has
            // one falls through to the catalog. Puzzles always open games, and every other type
            // goes to the catalog.
            Publication2.PublicationType.Book -> {
                if (filter.booksFilter == null) {
                    navigationController.openBooksList(this, filter, false, null)
                    return
                }
            }
            Publication2.PublicationType.Puzzle -> {
                navigationController.openGames(this, filter, null)
                return
            }
            else -> Unit
        }
        Navigator2.openPublicationsCatalog(
            navigationController2 = navigationController,
            fragment = this,
            filter = filter,
            openedFromMyLibrary = hasGroups,
            isAll = !hasGroups
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The factory and settings must be in place before onCreateView builds the view model.
        // checkNotNullFromComponent throws if the component returned null settings.
        val appComponent = AppComponentHolder.component
        viewModelProvider = appComponent.appConfigProvider.get()
        val settings = appComponent.component.userSettings()
        Preconditions.checkNotNullFromComponent(settings)
        userSettings = settings
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is scoped to this fragment's ViewModelStore. Both observers are bound to
        // the view lifecycle, so they stop when the view is destroyed.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[SubscriptionViewModel::class.java]
        viewModel.bannerLiveData.observe(
            viewLifecycleOwner,
            LambdaObserver {
                // A non-null banner re-highlights the LOCAL_STORE button and is then passed to the
                // child.
                if (it != null) {
                    navBarController.setActiveButton(this, NavigationBar.ButtonName.LOCAL_STORE)
                    onUpdateBanner(it)
                }
            }
        )
        viewModel.isLoading.observe(viewLifecycleOwner, LambdaObserver(::onLoadingChanged))
        return inflater.inflate(R.layout.local_store_hub, container, false) as ViewGroup
    }


    override fun onDestroyView() {
        // Removes the same listener instance that onViewCreated registered, so no callbacks reach
        // this hub after its view is gone.
        findActivityRouter()?.removeBackStackListener(fragmentListener)
        super.onDestroyView()
    }

    private fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            // The progress indicator is shown within the view identified by
            // local_store_hub_progress.
            showProgressDialog(this, R.id.local_store_hub_progress)
        } else {
            dismissProgress()
        }
    }

    private fun onUpdateBanner(homeRemoteBanner: HomeRemoteBanner?) {
        if (homeRemoteBanner == null) return
        (childFragmentManager.fragments.firstOrNull() as? HomeWithRemoteBannerFragment)
            ?.updateBanner(homeRemoteBanner)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results go to the first PublicationsFragment child. When the catalog hub is the child,
        // nothing is forwarded.
        val fragment = childFragmentManager.fragments.firstOrNull { it is PublicationsFragment }
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so the bar stays correct after returning from other screens.
        if (isHome) {
            navBarController.setActiveButton(this, NavigationBar.ButtonName.HOME)
        } else {
            navBarController.setActiveButton(this, NavigationBar.ButtonName.LOCAL_STORE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child is created only when hasFragments() reports none, so an existing child is kept
        // rather than replaced.
        if (!hasFragments()) {
            // When the hub has arguments, that same bundle is modified and handed to the child, so
            // both fragments share it.
            val arguments = arguments ?: Bundle()
            val fragment: ControllerFragment
            if (viewModel.appConfiguration.catalogOptions.useCatalogHub) {
                arguments.putBoolean("IS_HOME", isHome)
                fragment = PublicationsCatalogFragment()
                fragment.arguments = arguments
            } else {
                arguments.putBoolean("IS_HOME", isHome)
                arguments.putString("product_id", arguments.getString("product_id"))
                fragment = PublicationsFragment()
                fragment.arguments = arguments
            }
            resetToFragment(fragment)
        }

        // Registered after the child is set up and paired with the removal in onDestroyView.
        findActivityRouter()?.addBackStackListener(fragmentListener)
    }

    /**
     * Adapts a Kotlin function to a LiveData Observer. Equality and hash code follow the wrapped
     * function, so two wrappers around the same function compare equal, for example when removing
     * an observer.
     */
    class LambdaObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function
        override fun onChanged(value: T) = function(value)
        override fun equals(other: Any?): Boolean {
            if (other !is Observer<*> || other !is FunctionAdapter) return false
            return function == other.functionDelegate
        }
        override fun hashCode(): Int = function.hashCode()
    }
}
