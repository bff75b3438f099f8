package app.puzzles

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import java.util.Date
import puzzles2.GameTitleDetail
import puzzles2.PuzzleFilter
import app.di5.AppContainer
import app.actions.FragmentClickListener
import app.analytics.BrazeAnalytics
import app.articlepreview.SectionClickListener
import app.bundle.issues.IssueAdapter
import app.client.TagRepository
import app.payment.PaymentProductBundleBinding
import app.details.Event
import app.text.util.DeviceInfo
import app.events.AccountSettingChangedEvent
import app.listeners.ActionClickListener
import payment.PaymentFragment
import payment.ProductPriceComparator
import payment.PurchaseClickListener
import payment.SpacingItemDecoration
import app.subscription.PaymentData
import app.reader.BookOpener
import widget.ClickableLinkMovementMethod
import feedback.FeedbackEmailSender
import library.LibraryBookItem
import publications.hub.HubViewModel

// Branches of StoreLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (puzzle title filter), 3 (issue date pick), 4 (account setting change), 7 (the other version's payment products observer: PaymentFragment observes paymentResult itself), 9 (feedback error mail), 10 (book pair), 11 (article tools refresh) and the interests-parsing else (kind 6 is in StoreLambdaLibCopy.kt); built: 1 (voting.VoteResponseHandler), 2, 5, 8, 12, 13 (HubViewModel's featured books load)
            0 -> {
                val newFilter = p1 as PuzzleFilter
                val fragment = capture as PuzzleTitleFragment
                val vm = fragment.viewModel
                // Re-emitting an equal filter is a no-op. Only a real change resets the filter and
                // clears retained issue ids.
                if (vm.mutableFilter.value != newFilter) {
                    vm.mutableFilter.value = newFilter
                    // Compare-and-set retry loop. If another writer replaces the title state
                    // between the read and the write, compareAndSet fails and the copy is rebuilt
                    // from the newer value, so that update is not overwritten.
                    while (true) {
                        val detailFlow = vm.mutableTitleState
                        val oldDetail = detailFlow.value
                        // Only a loaded detail is rewritten. Other states pass through unchanged,
                        // and compareAndSet with the same object then succeeds at once, ending the
                        // loop.
                        val updatedDetail = if (oldDetail is Resource.Success) {
                            val oldData = oldDetail.data as GameTitleDetail
                            // Every filter change empties retained issue ids; all other fields of
                            // the detail are copied over.
                            val newData = oldData.copy(retainedIssueIds = emptySet())
                            Resource.Success(newData, false)
                        } else {
                            oldDetail
                        }
                        if (detailFlow.compareAndSet(oldDetail, updatedDetail)) break
                    }
                }
                return Unit
            }
            3 -> {
                val date = p1 as Date
                val callback = capture as (Event) -> Unit
                // Only the date is carried; the selection result is always null here.
                val event = Event.IssueSelected(issueSelectionResult = null, date = date)
                callback(event)
                return Unit
            }
            4 -> {
                val settingEvent = p1 as AccountSettingChangedEvent
                val analytics = capture as BrazeAnalytics
                analytics.observeServices(settingEvent.service)
                return Unit
            }
            7 -> {
                // Only a resource with data rebuilds the screen; emissions without data leave the
                // current views untouched.
                val data = (p1 as Resource<*>).data as PaymentData?
                if (data != null) {
                    val fragment = capture as PaymentFragment
                    fragment.progressBar.visibility = View.GONE
                    fragment.productList.visibility = View.VISIBLE
                    val view = fragment.requireView()
                    fragment.titleText?.setText(fragment.issuesResponse?.issueTitle)
                    // Rows are cleared before re-adding, so repeated emissions do not stack
                    // duplicate products.
                    fragment.productView.removeAllViews()
                    val iapProducts = fragment.issuesResponse?.iapProducts
                    // Rows follow ProductPriceComparator order. A null or empty product list adds
                    // none.
                    val sortedProducts = iapProducts?.sortedWith(ProductPriceComparator())
                    if (!sortedProducts.isNullOrEmpty()) {
                        val iterator = sortedProducts.iterator()
                        while (iterator.hasNext()) {
                            val iapProduct = iterator.next()
                            val extraData = iapProduct.extraData as List<*>
                            val productView: View
                            // Products without extra data get a single purchase row. Products with
                            // extra data get a bundle card whose list shows that extra data.
                            if (extraData.isEmpty()) {
                                val inflater = LayoutInflater.from(fragment.productView.context)
                                val infoLayout = inflater.inflate(R.layout.payment_product_info, fragment.productView, false)
                                val holder = PaymentFragment.ProductViewHolder(infoLayout)
                                productView = holder.rootView
                                val layoutParams = productView.layoutParams as LinearLayout.LayoutParams
                                // 10 dp top margin scaled by density; at density 2.0 this is 20
                                // px.
                                layoutParams.setMargins(0, (DeviceInfo.density * 10).toInt(), 0, 0)
                                holder.titleView.setText(R.string.product_buy_with_play)
                                val productName = iapProduct.name
                                holder.descriptionView.setText(productName)
                                val price = iapProduct.productPrice
                                holder.priceView.setText(price)
                                holder.descriptionView.visibility = View.VISIBLE
                                holder.logoView.visibility = View.VISIBLE
                                holder.priceView.visibility = View.VISIBLE
                                val clickListener = SectionClickListener(1, fragment, iapProduct)
                                holder.itemView.setOnClickListener(clickListener)
                            } else {
                                val binding = PaymentProductBundleBinding.inflate(LayoutInflater.from(fragment.productView.context))
                                val billingInfo = iapProduct.billingInfo
                                // Without billing info the pricing model is null, and every text
                                // on the card is set to null.
                                val pricingModel = if (billingInfo != null) fragment.iapMapper.toPricingModel(billingInfo) else null
                                binding.title.setText(pricingModel?.title)
                                binding.description.setText(pricingModel?.description)
                                binding.paymentInfo.setText(pricingModel?.pricingInfo)
                                val padding = fragment.resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                                val width = fragment.resources.getDimensionPixelOffset(R.dimen.bundle_payment_options_publication_width)
                                binding.subscribeButton.setText(pricingModel?.actionTitle)
                                val itemDecoration = SpacingItemDecoration(padding)
                                binding.issuesList.g(itemDecoration)
                                val issuesList = binding.issuesList
                                val context2 = fragment.requireContext()
                                val extraDataList = iapProduct.extraData
                                val handler = fragment.viewModel.paymentOptions.serviceName
                                issuesList.adapter = IssueAdapter(context2, extraDataList as List<*>, handler, width)
                                binding.subscribeButton.setOnClickListener(PurchaseClickListener(fragment, iapProduct))
                                productView = binding.root
                            }
                            fragment.productView.addView(productView)
                        }
                    }
                    val featured = view.findViewById<ViewGroup>(R.id.featured_products)
                    if (featured != null) {
                        // The featured section is optional in the layout and is skipped when
                        // absent. When present it is cleared and rebuilt on each emission.
                        featured.removeAllViews()
                        val productOffers = data.products
                        val offersIterator = productOffers.iterator()
                        while (offersIterator.hasNext()) {
                            val productOffer = offersIterator.next()
                            val inflater = LayoutInflater.from(fragment.productView.context)
                            val infoLayout = inflater.inflate(R.layout.payment_product_info, fragment.productView, false)
                            val clickListener = ActionClickListener(1, fragment, productOffer)
                            val holder = PaymentFragment.ProductViewHolder(infoLayout)
                            holder.titleView.setText(productOffer.title)
                            holder.descriptionView.setText(R.string.product_unlimited_issues)
                            holder.priceView.setText(productOffer.price)
                            holder.descriptionView.visibility = View.VISIBLE
                            holder.priceView.visibility = View.VISIBLE
                            // Trial offers hide the price and show two promo lines plus a
                            // subscribe button that shares the row's click listener.
                            if (productOffer.hasTrial()) {
                                val res = infoLayout.resources
                                val msgTemplate = res.getString(R.string.pressreader_7day_trial_2018_list_description)
                                val promoText = productOffer.formatTrial(msgTemplate)
                                val promoView = infoLayout.findViewById<TextView>(R.id.promo_description)
                                promoView.setText(promoText)
                                promoView.visibility = View.VISIBLE
                                val msgTemplate2 = infoLayout.resources.getString(R.string.pressreader_7day_trial_2018_list_description_date_price)
                                val promoText2 = productOffer.formatTrial(msgTemplate2)
                                val promoView2 = infoLayout.findViewById<TextView>(R.id.promo_description_date_price)
                                promoView2.setText(promoText2)
                                promoView2.visibility = View.VISIBLE
                                holder.priceView.visibility = View.GONE
                                val subscribeBtn = infoLayout.findViewById<View>(R.id.promo_subscribe)
                                subscribeBtn.visibility = View.VISIBLE
                                subscribeBtn.setOnClickListener(clickListener)
                            }
                            holder.itemView.setOnClickListener(clickListener)
                            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                            val layoutParams = LinearLayout.LayoutParams(-1, -2)
                            layoutParams.bottomMargin = DeviceInfo.dpToPx(10)
                            featured.addView(infoLayout, layoutParams)
                        }
                    }
                    // Unlike featured_products, these views are looked up without null checks, so
                    // the layout must contain them.
                    val accessLayout = view.findViewById<View>(R.id.product_find_access)
                    val findAccessHolder = PaymentFragment.ProductViewHolder(accessLayout)
                    findAccessHolder.logoView.visibility = View.VISIBLE
                    findAccessHolder.titleView.setText(R.string.product_find_access)
                    findAccessHolder.logoView.setImageResource(R.drawable.i_hotspot)
                    val appContainer = AppContainer.instance
                    val context1 = appContainer.context
                    val pressreader_main_green = context1.resources.getColor(R.color.pressreader_main_green)
                    findAccessHolder.logoView.setColorFilter(pressreader_main_green)
                    val findAccessClickListener = FragmentClickListener(2, fragment)
                    findAccessHolder.itemView.setOnClickListener(findAccessClickListener)
                    val productFooter = view.findViewById<TextView>(R.id.product_footer)
                    val footerText = AppContainer.instance.context.getString(R.string.product_footer)
                    val spanned = Html.fromHtml(footerText)
                    // The cast lets the underline removal edit the link spans in place; links then
                    // keep the green color without underlines.
                    val spannable = spanned as Spannable
                    URLSpanNoUnderline.removeUnderlines(spannable)
                    productFooter.setText(spannable)
                    // LinkMovementMethod makes the footer links respond to taps.
                    productFooter.movementMethod = LinkMovementMethod.getInstance()
                    productFooter.setLinkTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.pressreader_main_green))
                    val allowMyLibrary = AppContainer.instance.configuration().hotspots.enabled
                    // The find-access row is shown only when hotspots are enabled in
                    // configuration.
                    view.findViewById<View>(R.id.product_find_access_layout).visibility = if (allowMyLibrary) View.VISIBLE else View.GONE
                    val signInContainer = view.findViewById<View>(R.id.product_sign_in_container)
                    signInContainer.visibility = if (fragment.isPurchaseAllowed()) View.VISIBLE else View.GONE
                    val signInText = AppContainer.instance.context.getString(R.string.sign_in_now)
                    val signInSpanned = Html.fromHtml(signInText)
                    val signInSpannable = signInSpanned as Spannable
                    URLSpanNoUnderline.removeUnderlines(signInSpannable)
                    val signIn = view.findViewById<TextView>(R.id.product_sign_in)
                    signIn.setText(signInSpannable)
                    val signInMovement = ClickableLinkMovementMethod()
                    // Taps on links in the sign-in text go to CallbackLambda case 22 with this
                    // fragment.
                    signInMovement.onLinkClick = CallbackLambda(22, fragment)
                    signIn.movementMethod = signInMovement
                    signIn.setLinkTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.pressreader_main_green))
                }
                return Unit
            }
            9 -> {
                val thrown = p1 as Throwable
                val errorAttachment = FeedbackEmailSender.LogAttachment.ErrorAttachment(thrown)
                val context = capture as Context
                FeedbackEmailSender.sendFeedbackEmail(context, errorAttachment)
                return Unit
            }
            10 -> {
                val book = p1 as LibraryBookItem
                val wrapper = capture as BookOpener.ResultWrapper
                // Book and wrapper are returned together as one value.
                return Pair(book, wrapper)
            }
            11 -> {
                val toolsBlock = capture as ArticleToolsBlock
                toolsBlock.refresh()
                return Unit
            }
            else -> {
                // Any type above 13 parses interests. Input that is not an object, or has no
                // "items" key, returns an empty list. A non-array "items" throws from asJsonArray.
                val jsonElement = p1 as JsonElement
                val allInterests = ArrayList<Any>()
                if (jsonElement.isJsonObject) {
                    val jsonObj = jsonElement.asJsonObject
                    val hasItems = jsonObj.has("items")
                    if (hasItems) {
                        val itemsArray = jsonObj.get("items").asJsonArray
                        val repo = capture as TagRepository
                        repo.parseInterests(itemsArray, allInterests)
                    }
                }
                return allInterests
            }
