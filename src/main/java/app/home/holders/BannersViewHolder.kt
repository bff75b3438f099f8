/*
 * Binds the banner strip in the home feed. It chooses the banner list from location-permission
 * facts and two eligibility states taken from the app container. When an eligibility state has not
 * loaded yet, it binds with a false eligibility and registers a callback that repeats the whole
 * bind once loading finishes. After choosing the list, it installs a BannerAdapter and applies
 * fixed padding, the theme card background and elevation to the view.
 */
package app.home.holders

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Color
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BannersHolder
import com.evsanor.pressreader.android.publications.view.BannersView
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.theme.ArticleTheme
import app.feed.item.PlaceholderItem
import app.trial.EligibilityResult
import app.trial.FixedBooleanState
import app.articlepreview.ParallaxViewHolder
import app.localstore.BannerAdapter
import app.di5.AppContainer
import app.search2.FeedSource
import app.text.util.DeviceInfo
import app.device.AppConfig as PreferencesConfig
import app.ui2.UiState

class BannersViewHolder(private val bannersView: BannersView) :
    ParallaxViewHolder<PlaceholderItem>(bannersView) {

    override fun bind() {}

    override fun bindArticle(
        service: Service,
        model: PlaceholderItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        pickerSizing: PickerSizing,
        mode: FeedSource
    ) {
        bannersView.apply {
            val application = context.applicationContext as Application
            // Rebinds once a pending eligibility state has been loaded
            val rebind = { bindArticle(service, model, listener, theme, pickerSizing, mode) }

            val serviceLocator = AppContainer.getInstance().serviceLocator
            // A null or not-ready locator gives `!= true`, so in that case the banners are built
            // with both eligibilities null and no reload callback is registered.
            val banners = if (serviceLocator?.isReady() != true) {
                buildBanners(application, null, null)
            } else {
                val trialStateHandler = AppContainer.getInstance().serviceLocatorOrNull
                val promoBannerProvider = AppContainer.getInstance().getServiceLocator()

                val trialState = trialStateHandler?.state
                // Only a `UiState.Success` state is read, and its data is cast to
                // EligibilityResult. Any other state, or a null handler, falls through to the else
                // branch.
                val trialTrialEligibility: EligibilityResult =
                    if (trialState is UiState.Success<*>) trialState.data as EligibilityResult
                    else {
                        // The callback calls bindArticle again with the same arguments. Until that
                        // happens, this eligibility is `FixedBooleanState(false)`.
                        trialStateHandler?.whenLoaded { rebind() }
                        FixedBooleanState(false)
                    }

                val promoState = promoBannerProvider?.state
                val promoTrialEligibility: EligibilityResult =
                    if (promoState is UiState.Success<*>) promoState.data as EligibilityResult
                    else {
                        promoBannerProvider?.whenLoaded { rebind() }
                        FixedBooleanState(false)
                    }
                buildBanners(application, trialTrialEligibility, promoTrialEligibility)
            }

            // A new adapter is created on every bind, so banners from an earlier bind are replaced
            // and not merged.
            adapter = BannerAdapter(banners).apply {
                publicationsView = BannersHolder(bannersView)
            }
            val padding14 = DeviceInfo.dpToPx(14)
            val padding16 = DeviceInfo.dpToPx(16)
            setPadding(padding14, padding16, padding14, padding16)
            val background: Int
            // Reads the theme's feedCardBackground colour, falling back to white when it does not
            // resolve. The TypedArray is recycled straight after the read.
            with(context.obtainStyledAttributes(intArrayOf(R.attr.feedCardBackground))) {
                background = getColor(0, Color.WHITE)
                recycle()
            }
            setBackgroundColor(background)
            // Elevation is 2 dp converted to pixels; for example, a density of 3.0 gives 6 px.
            elevation = 2 * DeviceInfo.density
        }
    }

    /**
     * Collects whether fine location is already granted and whether it can still be requested,
     * then passes both flags and the two eligibilities to `HubItem.buildBannerList`.
     */
    private fun buildBanners(
        application: Application,
        trialState: EligibilityResult?,
        promoEligibility: EligibilityResult?
    ): List<HubItem> {
        val canAccessFineLocation = ContextCompat.checkSelfPermission(
            application,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        var context: Context = bannersView.context
        var activity: Activity? = null
        // The view's context may be wrapped, so this unwraps baseContext until it reaches an
        // Activity or a context that is not a ContextWrapper. If no Activity is found, activity
        // stays null.
        while (context is ContextWrapper) {
            if (context is Activity) {
                activity = context
                break
            }
            context = context.baseContext
        }

        // False when the permission was already asked for and may no longer be requested
        val canRequestLocation = if (activity != null) {
            val preferences = activity.applicationContext
                .getSharedPreferences(PreferencesConfig.databaseName, Context.MODE_PRIVATE)
            // For example, a stored asked flag of true with no rationale to show gives false,
            // while an asked flag of false gives true whatever the rationale says.
            !(preferences.getBoolean("Permission.Asked." + Manifest.permission.ACCESS_FINE_LOCATION, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ))
        } else {
            // Without an Activity the rationale cannot be checked, so requesting location is
            // treated as not possible.
            false
        }

        return HubItem.buildBannerList(
            canAccessFineLocation,
            canRequestLocation,
            null,
            trialState,
            promoEligibility,
        )
    }
}
