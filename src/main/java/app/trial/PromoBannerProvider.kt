/*
 * Builds the promo card shown to users who have accounts but are not signed in, and reports
 * whether that case holds. `createView` inflates the card, picks the text and colours, sizes the
 * card for a list or a grid, and sets up a type 0 `BannerClickListener`. It then logs Presented.
 * `getState` and `retryWhenReady` both answer straight away from `isReady`.
 */
package app.trial

import app.analytics3.AnalyticsListener
import app.analytics3.CompositeAnalyticsTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.callbacks3.MultiActionFunction
import com.evsanor.pressreader.android.R
import app.common.AppUtils
import app.device.ReaderSettings
import app.di5.AppContainer
import app.text.util.DeviceInfo
import app.navigation2.Navigator2
import app.ui2.Resource
import kotlin.math.min

class PromoBannerProvider constructor(
    readerSettings: ReaderSettings,
    val analyticsTracker: CompositeAnalyticsTracker,
    val router: Navigator2,
) : TrialStateHandler {

    override fun createView(parent: ViewGroup?, item: Any?, trackingPageName: AnalyticsListener.HomeTab): View {
        // `bannerStyle` 1 selects the humanised title and text.
        val improveType = AppContainer.getInstance().appConfiguration.onboarding.bannerStyle == 1

        val context = parent!!.context

        val inflater = LayoutInflater.from(context)
        val rootView: View = inflater.inflate(R.layout.promo_banner_card, parent!!, false)

        // The text container's background follows night mode.
        val backgroundColor = if(AppUtils.isNightMode(context!!)) com.evsanor.pressreader.android.R.color.colorOverlays else com.evsanor.pressreader.android.R.color.colorSecondaryVariant

        val titleContainer = rootView.findViewById<View>(R.id.llTextContainer)
        val titleTv = rootView.findViewById<TextView>(R.id.titleTextView)
        val descriptionTv = rootView.findViewById<TextView>(R.id.descriptionTextView)
        val ivImage = rootView.findViewById<ImageView>(R.id.backgroundImage)
        val rootCL = rootView.findViewById<ConstraintLayout>(R.id.cardRootConstraintLayout)

        titleContainer.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))

        // `takeIf` gives null when `improveType` is true, so the elvis picks the humanised string
        // id instead.
        val description = R.string.onboarding_open_banner_text.takeIf {!improveType} ?: R.string.onboarding_open_banner_text_humanised
        titleTv.setText(R.string.onboarding_open_banner_title.takeIf {!improveType} ?: R.string.onboarding_open_banner_title_humanised)
        descriptionTv.setText(description)
        ivImage.setImageResource(R.drawable.improve_illustration)

        // Inside a `ListView`, the card fills the width and wraps its height. Any other parent
        // gets a fixed size.
        rootCL.layoutParams = when(parent) {
            is ListView -> {
                FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
            else -> {
                val displaySize = DeviceInfo.getRealDisplaySize(context)
                // Uses the shorter side of the display, so the width does not change with
                // rotation.
                val displayWidth = min(displaySize.x, displaySize.y)
                val widgetWidth = context.resources.getDimensionPixelOffset(R.dimen.publication_banner_cell_width)
                val margin = context.resources.getDimensionPixelOffset(R.dimen.publication_banner_cell_spacing)
                val doubledWidget = widgetWidth * 2
                // Example: widget 150, margin 10, display 360. On a phone this gives 10 + min(300,
                // 360 − 40) = 310. With a 300 display it gives 10 + min(300, 260) = 270. On a
                // tablet it is always 300 + 10 = 310.
                val bannerWidth =
                    if (DeviceInfo.isTablet()) {
                        doubledWidget + margin
                    } else {
                        margin + kotlin.math.min(doubledWidget, displayWidth - margin * 4)
                    }
                val bannerHeight = context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)

                FrameLayout.LayoutParams(bannerWidth, bannerHeight)
            }
        }

        // The arguments follow the type 0 order that `BannerClickListener` casts: provider,
        // Context, HomeTab.
        rootView.setOnClickListener(BannerClickListener(this, context, trackingPageName, type = 0))

        // Logged each time a view is created, not when the card is clicked.
        analyticsTracker.onCardAction(AnalyticsListener.CardType.Personalization, AnalyticsListener.CardAction.Presented, trackingPageName)

        return rootView
    }

    override fun getState(): Resource<EligibilityResult>? {
        // Makes a new result on each call, so it reflects the user settings at that moment.
        return Resource.Success<EligibilityResult>(FixedBooleanState(isReady()), false)
    }

    override fun isReady(): Boolean {
        val hasAccounts = AppContainer.getInstance().userSettings.hasAccounts()
        val isSigned = AppContainer.getInstance().userSettings.isSignedIn()

        // True only when accounts exist and none is signed in.
        return hasAccounts && !isSigned
    }


    override fun retryWhenReady(action: MultiActionFunction) {
        // Does not wait: it calls `action` at once with the current state.
        action(getState())
    }
}
