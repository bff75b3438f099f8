/*
 * Builds an email-consent screen in code: an image, a title, text, switches for news digest and
 * offers, and a continue button. Dependencies are injected in onAttach, which must run before the
 * lazily created view model is first read. The switches start from the account values held by the
 * view model, and their listeners are detached during every programmatic change. While the view is
 * resumed, the fragment collects the view model's option-state flow. That flow carries only
 * reverts after failed updates, so each value puts a switch back and shows a network-error toast.
 */
package app.authorization

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.callbacks4.ClickDispatcher
import app.device.AppConfig
import app.di4.ComponentHolder
import app.fragments.BaseFragment
import app.di5.AppContainer
import app.text.util.DeviceInfo
import app.callbacks6.ViewRowBuilder
import com.evsanor.pressreader.android.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EmailConsentFragment : BaseFragment() {

    /**
     * Set in onAttach; reading viewModel earlier throws, because the lazy delegate calls this
     * factory on first access.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var appConfiguration: AppConfig

    /**
     * Created on first access through viewModelFactory and scoped to this fragment, so it outlives
     * configuration changes.
     */
    val viewModel: EmailConsentViewModel by viewModels { viewModelFactory }

    /**
     * Kept so the flow collector can revert them; they are null before onCreateView or if the
     * container lacks the ids.
     */
    private var newsSwitch: CompoundButton? = null
    private var offersSwitch: CompoundButton? = null
    /**
     * Created once per fragment and reused both by the row builder and by every reattach after a
     * programmatic change.
     */
    private val offersCheckListener = PromoCheckedListener(this)
    private val newsCheckListener = NewsCheckedListener(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = ComponentHolder.component
        viewModelFactory = component.viewModelFactoryProvider.get()
        appConfiguration = component.coreComponent.appConfiguration()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        val builder = ViewRowBuilder(context, 14)
        val newsTitle = context.resources.getString(R.string.news_digest)
        val newsDescription = context.resources.getString(R.string.news_digest_description)
        val offersTitle = context.resources.getString(R.string.offers_and_promotions)
        // The offers description is a format string that takes the app name as its one argument.
        val offersDescription = String.format(
                context.resources.getString(R.string.offers_and_promotions_description),
                context.resources.getString(R.string.app_name)
        )

        val textColor: Int
        // The app mode flag picks on-secondary over on-primary; this colour is used for the image,
        // title, text and both switch rows, not the button.
        textColor = if (appConfiguration.appMode.isEnabled) {
            ContextCompat.getColor(context, R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(context, R.color.colorOnPrimary)
        }

        builder.addImage(R.drawable.email_optin, DeviceInfo.dpToPx(20), textColor, 24)
        builder.addTitle(R.string.stay_up_to_date, 0, DeviceInfo.dpToPx(10), 0f, null, textColor, 984)
        builder.addText1(R.string.get_latest_news_updates_and_new_issue_alerts, 0, DeviceInfo.dpToPx(30), textColor, DeviceInfo.dpToPx(35), DeviceInfo.dpToPx(35), 0, 3984)
        builder.addSwitchRow(newsTitle, newsDescription, DeviceInfo.dpToPx(12), newsCheckListener, R.id.email_consent_news_switch, textColor)
        builder.addSwitchRow(offersTitle, offersDescription, DeviceInfo.dpToPx(30), offersCheckListener, R.id.email_consent_offers_and_promo_switch, textColor)
        builder.addButton(R.string.onboarding_continue, 0, DeviceInfo.dpToPx(2), ClickDispatcher(6, this), R.id.btn_yes, 48)
        val container1 = builder.container
        // Found by the ids passed to addSwitchRow above, so those ids must stay in step.
        newsSwitch = container1.findViewById(R.id.email_consent_news_switch)
        offersSwitch = container1.findViewById(R.id.email_consent_offers_and_promo_switch)
        // The account's values, set with the listeners off so that showing them sends no update.
        newsSwitch?.apply { setOnCheckedChangeListener(null); isChecked = viewModel.newsSubscribed; setOnCheckedChangeListener(newsCheckListener) }
        offersSwitch?.apply { setOnCheckedChangeListener(null); isChecked = viewModel.promoSubscribed; setOnCheckedChangeListener(offersCheckListener) }
        container1.gravity = Gravity.CENTER_VERTICAL

        container1.background = ContextCompat.getDrawable(context, R.drawable.banner_bg)
        // Fills the parent frame.
        container1.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        return container1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {
            // Collection is tied to the view lifecycle, stopping when the view is paused or
            // destroyed and restarting on each resume. collectLatest cancels an unfinished handler
            // when a newer value arrives.
            val owner = viewLifecycleOwner
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // Each pair holds the option and the state to restore; for example, a failed
                    // attempt to turn news on arrives as (NEWS, false).
                    optionState.collectLatest { (option, isChecked) ->
                        // Restore the switch state without re-triggering its listener
                        when (option) {
                            EmailConsentViewModel.ConsentOption.NEWS -> newsSwitch?.apply {
                                setOnCheckedChangeListener(null)
                                this.isChecked = isChecked
                                setOnCheckedChangeListener(newsCheckListener)
                            }
                            EmailConsentViewModel.ConsentOption.PROMO -> offersSwitch?.apply {
                                setOnCheckedChangeListener(null)
                                this.isChecked = isChecked
                                setOnCheckedChangeListener(offersCheckListener)
                            }
                        }
                        // Every emitted value is a failure revert, so each one is followed by this
                        // error toast.
                        Toast.makeText(activity,
                                AppContainer.getInstance().appContext.getString(
                                        R.string.error_network_error), Toast.LENGTH_LONG)
                                .show()
                    }
                }
            }
        }
    }

    /**
     * Single-method interface, so a lambda can stand in for a ContinueListener.
     */
    fun interface ContinueListener {
        fun onContinue()
    }
}
