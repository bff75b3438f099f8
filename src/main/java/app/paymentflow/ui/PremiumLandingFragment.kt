/*
 * Builds the premium purchase landing screen from the view model's payment state and sends
 * product, sign-in and access choices back to the view model as actions. bindView collects the
 * state flow while the view is started. It hands a single-issue state to LandingInvoker and any
 * other state to bindPaymentState, which fills the subscription header and order button, while
 * purchase effects go to PremiumStateCollector. The add* helpers inflate one row per product into
 * a caller-supplied LinearLayout, and bindFooter sets the legal text and the restore link.
 * onCreate sets the view model factory and the pricing mapper, so both exist before bindView first
 * reads the view model.
 */
package app.paymentflow.ui

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.paymentflow.databinding.FragmentPremiumLandingBinding
import app.payment.PaymentProductBundleBinding
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import app.fragments.BaseDialogBindingFragment
import app.purchase.mapping.BundlePricingMapper
import app.trial.TrialPresenter
import app.subscription.PaymentData
import app.subscription.PurchaseScreen
import app.ui2.Resource
import app.injection.ComponentHolder
import app.arguments.hide as gone
import app.arguments.show as visible
import app.bundle.issues.IssueAdapter
import app.di5.AppContainer
import app.navigation2.ActivityResultListener
import app.bundle.pricing.ProductOffer
import widget.ClickableLinkMovementMethod
import app.text.util.DeviceInfo
import app.reader2.IssueLoader
import app.articles4.Constants
import kotlinx.coroutines.launch
import actions.ActionClickListener

class PremiumLandingFragment : BaseDialogBindingFragment<FragmentPremiumLandingBinding>(), ActivityResultListener {
    /**
     * Assigned in onCreate from the injection component; the viewModels delegate reads it only on
     * first access of viewModel, so viewModel must not be touched before onCreate has run.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /** The factory under the name the view-model lookups (ViewThunk kind 3) read it by. */
    val viewModelProvider: ViewModelProvider.Factory get() = viewModelFactory
    /**
     * Carries per-call settings (isSkipInAppFooter, productPrice) that addProducts sets before
     * each mapping and resets right after, so one instance serves every row in turn.
     */
    lateinit var iapMapper: BundlePricingMapper

    val viewModel: PremiumLandingViewModel by viewModels { viewModelFactory }

    /**
     * False until bindPaymentState has filled an offer once; while it is false the container's
     * layout transition is taken off during binding, so the first fill appears without animation
     * and later rebinds animate.
     */
    var adsShown = false
    var issueLoader: IssueLoader? = null
    var trialPresenter: TrialPresenter? = null

    /** A running request of this screen; disposed with the view. */
    var subscription: io.reactivex.disposables.Disposable? = null

    /**
     * Registered with the router only on tablets, from onAttach to onDetach; its view-destroyed
     * hook has an empty body.
     */
    val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        }
    }

    /**
     * The base class calls this to inflate the layout; the unbound reference points at the
     * generated binding's inflate.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPremiumLandingBinding
        get() = FragmentPremiumLandingBinding::inflate

    /**
     * The toolbar close icon pops this fragment off the parent back stack rather than finishing
     * the activity.
     */
    override fun bindView(binding: FragmentPremiumLandingBinding) {

        binding.toolbar.setNavigationIcon(R.drawable.ic_close_white)
        binding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }

        // The arguments reach the view model before any state is collected; with no arguments,
        // init is not called.
        arguments?.let {
            viewModel.init(it)
        }

        val stateOwner = viewLifecycleOwner
        // Collection runs only while the view is at least STARTED. It is cancelled on stop and
        // restarts on the next start, so the screen is bound again with the current state: the single-issue
        // screen by LandingInvoker, the offers by bindPaymentState.
        stateOwner.lifecycleScope.launch {
            // Only a Resource.Success with non-null data is bound, so loading, error and empty
            // states leave the views as they are; SingleIssue goes to LandingInvoker with the root
            // view and a start index of 0, and any other content type goes to bindPaymentState.
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { viewModel.state.collect { state -> (state.paymentData as? Resource.Success<PaymentData>)?.data?.let { if (state.paymentContentType == PurchaseScreen.SingleIssue) LandingInvoker(this@PremiumLandingFragment, binding.root, it, 0).invoke() else bindPaymentState(it) } } }
        }
        // Effects are collected in their own coroutine, so a slow state binding never holds up
        // dialogs or progress, and both stop with the view's lifecycle.
        val effectOwner = viewLifecycleOwner
        effectOwner.lifecycleScope.launch {
            // The purchase effects (screens, dialogs, progress) are handled while the view is resumed.
            PremiumStateCollector(effectOwner, viewModel.effectFlow, this@PremiumLandingFragment).collect()
        }
    }



    /**
     * The footer string is read through the app context and parsed as HTML; the Spannable cast
     * lets removeUnderlines swap the URL spans in place, and each link click starts an ACTION_VIEW
     * intent from the text view's context.
     */
    internal fun bindFooter() {
        binding.tvProductFooter.apply {
            val footerText = Html.fromHtml(
                AppContainer.getInstance().appContext.getString(R.string.product_footer)
            ) as Spannable
            URLSpanNoUnderline.removeUnderlines(footerText)
            text = footerText
            val linkContext = context
            movementMethod = ClickableLinkMovementMethod().apply {
                linkClickListener = { url -> linkContext.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))) }
            }
            setLinkTextColor(ContextCompat.getColor(context, R.color.pressreader_main_green))
        }
        binding.tvRecoverPurchases.run {
            // The restore link appears only when payments are disabled; tapping it asks the view
            // model to re-check purchase status.
            visibility = if (!viewModel.isPaymentEnabled()) View.VISIBLE else View.GONE
            text = Html.fromHtml(getString(R.string.premium_restore_purchases))
            setOnClickListener { viewModel.checkPurchaseStatus() }
        }
    }

    /**
     * Adds one row per bundle product, and only when payments are enabled; a null product list is
     * treated as empty, so nothing is added.
     */
    internal fun addSubscriptionProducts(data: PaymentData, layout: LinearLayout) {
        viewModel.run {
            if (isPaymentEnabled())
                for (product in data.getIssuesResponse.bundleProducts.orEmpty()) {
                    val productView = LayoutInflater
                        .from(layout.context)
                        .inflate(R.layout.payment_product_info_subscription, layout, false)

                    val title = productView.findViewById<TextView>(R.id.product_title)
                    val description = productView.findViewById<TextView>(R.id.product_description)
                    val payPeriod = productView.findViewById<TextView>(R.id.product_description2)
                    val price = productView.findViewById<TextView>(R.id.product_price)
                    val logo = productView.findViewById<ImageView>(R.id.product_logo)

                    title.text = product.name
                    price.text = product.price
                    price.visibility = View.VISIBLE

                    // Description and pay period are filled only when an issue schedule exists and
                    // the product renews; otherwise those views keep their layout defaults.
                    issueSchedule?.let { issueSchedule ->
                        if (product.isRenewable) {

                            description.text = layout.resources.getString(
                                R.string.go_premium_issue_subscription_details_format, issueSchedule.toString(layout.context)
                            )
                            description.visibility = View.VISIBLE

                            payPeriod?.let { textView ->

                                val p = product.period
                                // Days use the every-N-days string, for example Days with count 7
                                // gives that string with 7; any other unit with count 12 gives the
                                // yearly string; anything else uses the month plural, so count 3
                                // picks the plural form for 3 and formats it with 3.
                                val message = when{
                                    p.unit == BundleProduct.Period.PeriodUnit.Days -> {getString(R.string.go_premium_issue_subscription_payment_period_every_days, p.count )}
                                    p.count == 12 -> {getString(R.string.go_premium_issue_subscription_payment_period_year )}
                                    else -> resources?.getQuantityString(R.plurals.go_premium_issue_subscription_payment_period_every_month, p.count , p.count )

                                }
                            textView.text = message    }
                        }
                    }

                    // The row and the price both start billing for this product, so a tap on
                    // either buys it.
                    productView.setOnClickListener { viewModel.dispatchAction(PremiumLandingViewAction.StartBillingFlow(product)) }
                    price.setOnClickListener { viewModel.dispatchAction(PremiumLandingViewAction.StartBillingFlow(product)) }

                    layout.addView(productView)
                }
        }
    }

    /**
     * Added only when the library feature is enabled; the cell shows its bottom divider and
     * dispatches FindAccess on click.
     */
    internal fun addFindAccessCell(layout: LinearLayout) {
        if (AppContainer.getInstance().appConfiguration.features.isPressReaderLibEnabled) {
            val productView = LayoutInflater
                .from(layout.context)
                .inflate(R.layout.payment_product_text_cell, layout, false)
            (productView.findViewById<View>(R.id.button) as TextView).run {
                setText(R.string.product_find_access)
                setOnClickListener {
                    viewModel.dispatchAction(PremiumLandingViewAction.FindAccess)
                }
            }
            productView.findViewById<View>(R.id.bottom_divider).visibility = View.VISIBLE
            layout.addView(productView)
        }
    }

    /** The single-issue screen's in-app products, laid out as addProducts lays them. */
    internal fun addIapProducts(itemList: List<IapProduct>, layout: LinearLayout) = addProducts(itemList, layout)

    /** Shows the issue cover once it is loaded; without one the image keeps what it shows. */
    internal fun bindCoverBitmap(image: ImageView?, cover: Bitmap?) {
        if (cover != null) {
            image?.setImageBitmap(cover)
        }
    }

    /**
     * Descriptions on plain rows are shown only when there is more than one product, so a lone
     * product in payment-enabled mode shows title and price only; rows follow the order of
     * ItemComparator.
     */
    internal fun addProducts(itemList: List<IapProduct>, layout: LinearLayout) {
        val showDescription = itemList.size > 1
        itemList.sortedWith(ItemComparator(0)).forEach { product ->

            val productView = if (product.publications.isEmpty() && !product.isBundle)
            LayoutInflater
                    .from(layout.context)
                    .inflate(R.layout.payment_product_info_google, layout, false)
                .apply {
                    val title = findViewById<TextView>(R.id.product_title)
                    val description = findViewById<TextView>(R.id.product_description)
                    val payPeriod = findViewById<TextView>(R.id.product_description2)
                    val price = findViewById<TextView>(R.id.product_price)
                    val logo = findViewById<ImageView>(R.id.product_logo)
                        when {
                            // With payments enabled the title is the fixed buy-with-store text and
                            // the logo shows; otherwise the title, description and price come from
                            // the mapped product offer and the logo is hidden.
                            viewModel.isPaymentEnabled() -> {
                                title.setText(R.string.product_buy_with_play)
                                if (showDescription) {
                                    description.text = product.description
                                    description.visibility = View.VISIBLE
                                }
                                price.text = product.price
                                price.visibility = View.VISIBLE
                                logo?.visibility = View.VISIBLE

                                setOnClickListener(IapProductClickListener(this@PremiumLandingFragment, product))
                                price.setOnClickListener(IapProductClickListener(this@PremiumLandingFragment, product))
                            }
                            else -> {
                                // The mapper is stateful: the skip-footer flag and the product's
                                // price are set before mapping and reset in also, so the next
                                // product's mapping does not inherit them; with no productDetails
                                // no mapping runs and the text views are set to null, which shows
                                // them empty.
                                val productInfo = product.productDetails?.let { details ->
                                    iapMapper.run {
                                        isSkipInAppFooter = product.skipInAppFooter
                                        productPrice = product.price
                                        mapProductOfferFrom(details).also {
                                            productPrice = null
                                            isSkipInAppFooter = false
                                        }
                                    }
                                }

                                title.text = productInfo?.title
                                description.text = productInfo?.description
                                description.visible()
                                price.text = productInfo?.price
                                price.visible()
                                logo?.gone()
                                setOnClickListener(IapProductClickListener(this@PremiumLandingFragment, product))
                                price.setOnClickListener(IapProductClickListener(this@PremiumLandingFragment, product))
                            }
                        }
                    }
                    else
                PaymentProductBundleBinding.inflate(LayoutInflater.from(layout.context))
                    .apply {

                        // Same stateful mapping as the plain row: settings go in before mapOffer
                        // and are cleared straight after.
                        val productInfo = product.productDetails?.let { details ->
                            iapMapper.run {
                                isSkipInAppFooter = product.skipInAppFooter
                                productPrice = product.price
                                mapProductOfferFrom(details).also {
                                    productPrice = null
                                    isSkipInAppFooter = false
                                }
                            }
                        }

                        title.text = productInfo?.title
                        description.text = productInfo?.description
                        payPeriod.text = productInfo?.paymentPeriod
                        button.text = productInfo?.buttonText
                        // The show-once label is visible only when the mapped offer says so; a
                        // missing offer hides it.
                        showOnce.visibility = if (productInfo?.showOnce == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                        // horMargin spaces the publication covers apart, and childWidth fixes each
                        // cover's width inside the adapter.
                        val horMargin = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                        val childWidth = resources.getDimensionPixelOffset(R.dimen.bundle_payment_options_publication_width)

                        // A bundle card with no publications hides the cover list entirely.
                        if (product.publications.isNotEmpty()) {
                            publications.run {
                                addItemDecoration(PublicationSpacingDecoration(horMargin))
                                adapter = IssueAdapter(requireContext(), product.publications, viewModel.userSettings.serviceName, childWidth)
                            }
                        } else {
                            publications.gone()
                        }

                        // Bundle purchases go through ActionClickListener with the
                        // purchase-single-product action rather than through a view-model action.
                        button.setOnClickListener(ActionClickListener(ActionClickListener.ACTION_PURCHASE_SINGLE_PRODUCT, this@PremiumLandingFragment, product))
                    }
                .root
            layout.addView(productView)
        }
    }

    /**
     * The service is looked up by the name from the issues response; the cell is added when no
     * service is found or the service is anonymous, since a null from isAnonymous also fails the
     * != false test.
     */
    internal fun addSignInCell(layout: LinearLayout, onlyWhenNeeded: Boolean) {
        val userKey = viewModel.getIssuesResponse().service?.name
        val service = viewModel.serviceManager.findService(userKey)
        val notAuthorized = service?.isAnonymous() != false
        if (notAuthorized) {
            val productView = LayoutInflater
                .from(layout.context)
                .inflate(R.layout.payment_product_text_cell, layout, false)
            (productView.findViewById<View>(R.id.button) as TextView).run {
                // onlyWhenNeeded is stored on the view model when the cell is built, not when it
                // is tapped.
                viewModel.signInOnlyWhenNeeded = onlyWhenNeeded
                setText(R.string.sing_in)
                setOnClickListener { viewModel.dispatchAction(PremiumLandingViewAction.SignIn) }
            }
            layout.addView(productView)
        }
    }

    /**
     * A selected product takes precedence: the header is replaced with that product's title,
     * description and period, the button starts billing for it, and the early return skips the
     * offer and trial logic below.
     */
    fun bindPaymentState(state: PaymentData) {
        val selected = state.selectedProduct
        if (selected != null) {
            val productInfo = iapMapper.mapProductOfferFrom(selected)
            binding.run {
                tvGoPremium.gone()
                tvProductTitle.visible()
                tvProductTitle.text = productInfo.title
                tvGoPremiumAd1.text = productInfo.description
                tvGoPremiumAd2.text = productInfo.paymentPeriod

                tvGoPremiumAd2Line2.gone()
                btnOrderBtnOk.run {
                    text = productInfo.buttonText
                    setOnClickListener { viewModel.dispatchAction(PremiumLandingViewAction.StartBillingFlow(selected)) }
                    visible()
                }
                bindFooter()
            }
            return
        }

        // The first offer is the one shown; a null or empty list, or a fragment with no view,
        // leaves the screen unchanged.
        val product: ProductOffer? = viewModel.run {
            state.products?.takeIf { it.isNotEmpty() }?.get(0)
        }

        if (product != null && view != null) {
            val isTransitionEnabled = !adsShown
            var transition: LayoutTransition? = null
            if (isTransitionEnabled) {
                transition = binding.llGoPremiumContainer.layoutTransition
                binding.llGoPremiumContainer.layoutTransition = null
            }

            // Trial wording depends on the view model's first subscription, not on the offer being
            // shown; with a trial, the offer fills the term templates and the second line, when
            // tapped, opens the free trial info.
            val bundleToShare: ProductOffer? = viewModel.getFirstSubscription()
            val hasTrial = bundleToShare?.isTrial() ?: false
            if (hasTrial) {
                val term = product.fillTemplate(resources.getString(R.string.go_premium_ad2))
                binding.tvGoPremiumAd2.text = term
                binding.tvGoPremiumAd2Line2.apply {
                    val termPeriod = resources.getString(R.string.go_premium_ad2_line2)
                    val footerText = Html.fromHtml(product.fillTemplate(termPeriod)) as Spannable
                    URLSpanNoUnderline.removeUnderlines(footerText)
                    setText(footerText)
                    setLinkTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.pressreader_main_green
                        )
                    )
                    setOnClickListener {
                        onAction(PremiumLandingViewAction.OpenFreeTrialInfo)
                    }
                    visible()
                }
            } else {
                val term = resources.getString(R.string.go_premium_ad2_notrial)
                binding.tvGoPremiumAd2.text = term
                binding.tvGoPremiumAd2Line2.visibility = View.GONE
            }

            bindFooter()
            val hasTrialBundleToShare: ProductOffer? = viewModel.getFirstSubscription()
            val hasTrialToShare = hasTrialBundleToShare?.isTrial() ?: false

            binding.btnOrderBtnOk.visibility = View.VISIBLE
            // Button text is the start-free-trial string when a trial exists, otherwise the term's
            // title resource formatted with the offer price.
            val text = binding.btnOrderBtnOk.resources?.let {
                if (hasTrialToShare) it.getString(R.string.go_premium_start_free_trial)
                else it.getString(product.term.titleRes, product.price)
            }

            binding.btnOrderBtnOk.run {
                this.text = text
                setOnClickListener { onAction(PremiumLandingViewAction.Subscribe(product)) }
            }

            // Marking the offer as shown makes later rebinds keep the container's transition; the
            // saved transition is put back only if this call removed it.
            adsShown = true
            if (isTransitionEnabled) {
                binding.llGoPremiumContainer.layoutTransition = transition
            }
        }
    }

    /**
     * Single path for actions raised by views in this fragment, such as Subscribe and
     * OpenFreeTrialInfo.
     */
    fun onAction(action: ViewAction) {
        viewModel.dispatchAction(action)
    }

    /**
     * Results that arrive through ActivityResultListener and through the fragment's own
     * onActivityResult both reach the view model with the same three values.
     */
    override fun deliverResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registration happens only on tablets and only when a router is present; onDetach undoes it
     * under the same check.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (DeviceInfo.isTablet()) {
            router?.addBackStackListener(fragmentCallbacks)
        }
    }

    /**
     * The factory comes from the component's provider, and the mapper gets the application
     * context, so it keeps no reference to the hosting activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentHolder.component.run {
            this@PremiumLandingFragment.viewModelFactory = viewModelFactory.get()
            iapMapper = BundlePricingMapper(requireContext().applicationContext)
        }
    }

    /**
     * The pending request is disposed and cleared with the view, so a recreated view starts with
     * no subscription.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.run {
            dispose()
            subscription = null
        }
    }


    /**
     * Mirrors onAttach: the callbacks are removed only on tablets and only when a router is
     * present.
     */
    override fun onDetach() {
        super.onDetach()
        if (DeviceInfo.isTablet()) {
            router?.removeBackStackListener(fragmentCallbacks)
        }
    }

    companion object {
        // Shows the issue cover, limiting the view height to the bitmap height, and reveals its card.
        @JvmStatic
        fun setIssueImage(view: ImageView, bitmap: Bitmap?) {
            if (bitmap != null) {
                view.setImageBitmap(bitmap)
                // The height only shrinks to the bitmap, never grows: a 600 px view with a 400 px
                // bitmap becomes 400, while an 800 px bitmap leaves it at 600; MATCH_PARENT and
                // WRAP_CONTENT are negative, so they are never changed. The parent must be a
                // CardView for the cast to succeed, and a null bitmap leaves both views untouched.
                if (view.layoutParams.height > bitmap.height) {
                    view.layoutParams.height = bitmap.height
                }
                (view.parent as CardView).visibility = View.VISIBLE
            }
        }
    }
}
