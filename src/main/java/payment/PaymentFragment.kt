/*
 * Shows the purchase options for an issue and passes purchases, sign-ins and their outcomes
 * between the screen and PaymentViewModel. onAttach sets the view-model factory and the price
 * mapper. That has to happen before onCreateView first reads the lazy viewModel. onCreateView
 * initializes the view model from the arguments and inflates one of two layouts, chosen by the
 * enable_purchase_options flag. It then reads the issue response and observes purchase actions and
 * payment results, building product rows or falling back to local bundles. Activity results reach
 * the view model through both result callbacks. onDestroyView releases the local-bundle handle,
 * the disposables and the presenter.
 */
package payment

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.iap.IapProduct
import app.di5.AppContainer
import io.reactivex.disposables.CompositeDisposable
import app.fragments.BaseFragment
import app.injection.ComponentHolder
import app.insets.installInsetsListener
import app.navigation2.ActivityResultListener
import app.bundle.pricing.ProductOffer
import app.purchase.mapping.BundlePricingMapper
import app.reader2.IssueLoader
import app.subscription.PaymentViewModel
import app.subscription.PurchaseAction
import app.trial.TrialPresenter

class PaymentFragment() :
    BaseFragment(),
    ActivityResultListener {

    lateinit var paymentManager: ProductOffer
    private var presenter: IssueLoader? = null
    /**
     * Handle returned by setupLocalBundles; it is disposed before being replaced and again in
     * onDestroyView, so the previous one is always released.
     */
    var subscription: TrialPresenter? = null
    /**
     * Issue response read from the "get_issues_result" argument in onCreateView; until then it is
     * null, so matchesService accepts every event and isPurchaseAllowed sees no service name.
     */
    var issuesResponse: GetIssuesResponse? = null

    /**
     * Created lazily, and the factory is read on first access, which is why viewModelFactory must
     * already be set in onAttach when onCreateView touches viewModel.
     */
    val viewModel: PaymentViewModel by viewModels { viewModelFactory }

    /**
     * Built from the attached context in onAttach and used to turn each product into its displayed
     * price.
     */
    private lateinit var paymentService: BundlePricingMapper

    private lateinit var productsItemsView: ViewGroup
    private var productTitle: TextView? = null
    private lateinit var productsView: ViewGroup

    lateinit var viewModelFactory: ViewModelProvider.Factory

    /** The factory under the name the view-model lookups (ThunkAction kind 4) read it by. */
    val viewModelProvider: ViewModelProvider.Factory get() = viewModelFactory

    /** A sign-in event for the service this payment is for (any, while the issue has none). */
    fun matchesService(event: app.events.ServicePair): Boolean {
        // With no issue response, or no service on it, every sign-in event counts as a match.
        val current = issuesResponse?.service ?: return true
        // Services are compared only by name.
        return event.first?.name == current.name
    }

    /** After a sign-in the payment goes on with the signed-in service, as after the sign-in result. */
    fun onServiceChanged(event: app.events.ServicePair) {
        // Events that carry no service leave the payment unchanged.
        val service = event.first ?: return
        viewModel.getIssueResponse().service = service
        viewModel.registerService(service)
    }

    /** The error view's retry: the payment data is loaded again. */
    fun retry() = viewModel.loadPaymentData(false)

    private lateinit var loadingProgress: ProgressBar
    private lateinit var toolbar: Toolbar

    /**
     * Results delivered through the navigation listener reach the view model the same way as the
     * framework results below.
     */
    override fun deliverResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Purchasing is allowed when there is no service or the service is a device account,
     * and purchases are not disabled in the app configuration.
     */
    fun isPurchaseAllowed(): Boolean {
        val appConfiguration = AppContainer.getInstance().appConfiguration
        val disabledExternalLink = appConfiguration.store.isPurchaseDisabled
        val coreServiceManager = AppContainer.getInstance().coreServiceManager
        val serviceName = issuesResponse?.service?.name
        val service = coreServiceManager.getServiceOrDefault(serviceName)
        // A null service counts as authorized, so no service with isPurchaseDisabled false gives
        // true; a service that is not a device account, or a true flag, gives false.
        val authorizedService = service == null || service.isDeviceAccount()

        return authorizedService && !disabledExternalLink
    }

    /**
     * Runs before onCreateView, so the factory and the price mapper are ready before the lazy
     * viewModel and the product rows need them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ComponentHolder.component.let {
            viewModelFactory = it.viewModelFactory.get()
            paymentService = BundlePricingMapper(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Missing arguments become an empty bundle, so initialize always receives one.
        val arguments = arguments ?: Bundle()

        // The view model is initialized before any observer below is attached.
        viewModel.initialize(arguments)

        // Only this branch assigns productTitle. The paymentResult observer reads loadingProgress
        // when products arrive.
        val rootView: View = if (resources.getBoolean(R.bool.enable_purchase_options)) {
            // Purchase layout: the only one with the product title that the payment-result
            // observer fills.
            val rootView = inflater.inflate(R.layout.payment_options, container, false)

            setupToolbar(rootView, getString(R.string.select_product))

            productTitle = rootView.findViewById<TextView>(R.id.product_title)

            productsItemsView = rootView.findViewById(R.id.products_items_view)
            productsView = productsItemsView.findViewById(R.id.products_view)

            val productsParentView: ViewGroup = rootView.findViewById(R.id.products_parent_view)
            loadingProgress = rootView.findViewById(R.id.products_loading_view)

            // Null when the argument is absent.
            issuesResponse = this.arguments?.getParcelable("get_issues_result")

            rootView
        } else {
            // Layout without purchasing: productTitle stays null, and two fixed rows, nearby
            // access and sign-in, are set up instead.
            val rootView = inflater.inflate(R.layout.payment_options_nopayment, container, false)

            setupToolbar(rootView, getString(R.string.premium_content))

            productsItemsView = rootView.findViewById(R.id.products_items_view)
            productsView = productsItemsView.findViewById(R.id.products_view)

            val productsParentView: ViewGroup = rootView.findViewById(R.id.products_view)
            loadingProgress = rootView.findViewById(R.id.products_loading_view)

            issuesResponse = this.arguments?.getParcelable("get_issues_result")

            // Throws if this layout has no such row.
            val findAccessView = rootView.findViewById<View>(R.id.product_find_access)!!
            val findAccess = ProductViewHolder(findAccessView)
            findAccess.apply {
                logoView.isVisible = true
                titleView.setText(R.string.nearby_gifts)

                descriptionView.isVisible = true
                descriptionView.setText(R.string.nearby_gifts_description)
                logoView.setImageResource(R.drawable.i_hotspot)
                // The logo is tinted with the main green colour taken from the application
                // context's resources.
                logoView.setColorFilter(
                    AppContainer.getInstance().context.resources.getColor(R.color.pressreader_main_green)
                )

                itemView.setOnClickListener {
                    findNavController().navigate(PaymentFragmentDirections.actionToHost())
                }

                // Shown only while hotspots are enabled in the app configuration.
                findAccessView.visibility =
                    if (AppContainer.getInstance().appConfiguration.hotspots.enabled) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            val signInView = rootView.findViewById<View>(R.id.product_sign_in)!!
            val signIn = ProductViewHolder(signInView)
            signIn.apply {
                logoView.isVisible = true
                titleView.setText(R.string.sing_in)

                descriptionView.isVisible = true
                descriptionView.setText(R.string.sing_in_description)
                logoView.setImageResource(R.drawable.ic_user)
                logoView.setColorFilter(
                    AppContainer.getInstance().context.resources.getColor(R.color.pressreader_main_green)
                )

                itemView.setOnClickListener {
                    findNavController().navigate(PaymentFragmentDirections.actionSignIn())
                }

                // Reads issuesResponse, which was assigned just above, so the row follows the
                // issue's service.
                signInView.visibility =
                    if (this@PaymentFragment.isPurchaseAllowed()) View.VISIBLE else View.GONE
            }

            rootView
        }

        rootView.installInsetsListener()

        // Observed with the view lifecycle, so actions stop arriving after onDestroyView and
        // resume with the next view.
        viewModel.actions.observe(viewLifecycleOwner) {
            when (it) {
                is PurchaseAction.Confirmed -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.premium_subscription_compliete,
                        Toast.LENGTH_LONG
                    ).show()

                    // A confirmed purchase opens the article built from the action's arguments. It
                    // then reports RESULT_OK for ACTION_PURCHASE to the target fragment, if any,
                    // and leaves this screen.
                    startActivity(createArticleIntent(it.arguments))

                    targetFragment?.onActivityResult(AppNavigationDirections.ACTION_PURCHASE, RESULT_OK, null)

                    findNavController().navigateUp()
                }

                is PurchaseAction.Queued -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.premium_subscription_queued,
                        Toast.LENGTH_LONG
                    ).show()

                    // A queued purchase reports RESULT_CANCELED instead of RESULT_OK, then leaves.
                    targetFragment?.onActivityResult(AppNavigationDirections.ACTION_PURCHASE, RESULT_CANCELED, null)

                    findNavController().navigateUp()
                }

                is PurchaseAction.SignIn -> {
                    // Sign-in is opened from this fragment with the account number the action
                    // carries.
                    AppNavigationDirections.openSignIn(accountNumber = it.accountNumber)
                        .openFrom(this)
                }

                is PurchaseAction.MissingAccount -> {
                    // Same as SignIn, preceded by a toast about the missing account.
                    Toast.makeText(
                        requireContext(),
                        R.string.premium_subscription_missing_account,
                        Toast.LENGTH_LONG,
                    ).show()
                    AppNavigationDirections.openSignIn(accountNumber = it.accountNumber)
                        .openFrom(this)
                }

                else -> {}
            }
        }

        // Each emission rebuilds the list: the rows are removed first, so repeated results do not
        // stack duplicate rows.
        viewModel.paymentResult.map(PaymentViewState::of).observe(viewLifecycleOwner) {
            productsView.removeAllViews()

            // Other states only clear the rows; the progress bar keeps its current visibility.
            if (it is PaymentViewState.Products) {
                loadingProgress.isVisible = false

                // Products with any "priority" parameter are dropped, whatever its value. For
                // example, A without parameters and B with priority=1 leave only A. The rest are
                // ordered highest orderPriority first.
                val products: List<IapProduct> = it.items.filter { p ->
                    val priorityParam = p.parameters.find { pm -> pm.key == "priority" }

                    priorityParam == null
                }.sortedWith(ProductPriceComparator<IapProduct>())

                val isProductsAvailable = products.any()

                // productTitle is null in the no-payment layout, so these calls do nothing there.
                productTitle?.isVisible = isProductsAvailable

                if (isProductsAvailable) {
                    productTitle?.setText(R.string.choose_product)

                    products.forEach { product ->
                        val paymentItem = ProductViewHolder(
                            LayoutInflater.from(productsView.context)
                                .inflate(R.layout.payment_options_item, productsView, false),
                        )
                        paymentItem.apply {
                            // The "bundletitle" parameter wins over the product name when present.
                            titleView.text =
                                product.parameters.find { p -> p.key == "bundletitle" }?.value
                                    ?: product.name

                            // Without a "bundledescription" parameter the text is set to null,
                            // which a TextView shows as empty.
                            descriptionView.text =
                                product.parameters.find { p -> p.key == "bundledescription" }?.value
                            priceView.text = paymentService.userReadablePrice(product)
                            itemView.setOnClickListener(
                                PurchaseClickListener(
                                    this@PaymentFragment,
                                    product
                                )
                            )
                        }

                        productsView.addView(paymentItem.itemView)
                    }
                } else {
                    // With no store products, the previous local-bundle handle is disposed before
                    // setupLocalBundles replaces it. The new handle uses the same progress bar and
                    // list.
                    subscription?.dispose()
                    subscription =
                        setupLocalBundles(this, loadingProgress, productsView)
                }
            }
        }

        return rootView
    }

    /**
     * Stores the toolbar, sets the title text and wires the close icon to cancel through the view
     * model.
     */
    private fun setupToolbar(rootView: View, titleText: String) {
        toolbar = rootView.findViewById(R.id.toolbar)
        rootView.findViewById<TextView>(R.id.dialog_title).apply {
            text = titleText
        }
        // The close icon is looked up inside the toolbar and skipped if absent.
        toolbar.findViewById<ImageView>(R.id.dialog_close)?.run {
            setImageResource(R.drawable.ic_close)
            setOnClickListener { viewModel.cancel() }
        }
    }

    /**
     * Releases what this view created: the local-bundle handle is disposed and cleared, the base
     * disposables are emptied and the presenter is destroyed if set.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        subscription?.dispose()
        subscription = null

        disposables.clear()

        presenter?.let {
            it.destroy()
        }
    }

    /**
     * Wraps one product row's views so rows can be filled without a RecyclerView. Each lookup must
     * succeed, because the fields are non-null and a missing view throws during construction.
     */
    class ProductViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View get() = view
        val titleView: TextView = view.findViewById(R.id.product_title)
        val descriptionView: TextView = view.findViewById(R.id.product_description)
        val priceView: TextView = view.findViewById(R.id.product_price)
        val logoView: ImageView = view.findViewById(R.id.product_logo)
    }
}
