package app.callbacks6

import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import filters.FilterHolder
import menus.PublicationContextMenu
import app.paymentflow.ui.PremiumLandingFragment
import products.ProductConverter

// Branches of ClickHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 2 (premium landing product purchase), 3 (filter category pick) and the else (publication context menu); built: 0 (CalendarView) and 1 (BookLinkAdapter)
            2 -> {
                val fragment = receiver as PremiumLandingFragment
                val viewModel = fragment.getViewModel()
                val activity = fragment.requireActivity()
                val product = arg as IapProduct
                viewModel.selectedSku = product.sku
                // Subscription products ("subs") are recorded with purchase source 8 and all
                // others with 5. Both fields are set before purchase() is called.
                viewModel.purchaseSource = if (product.type == "subs") 8 else 5
                // A failure to start the purchase is only passed to the handler. The
                // purchase-started analytics event below is still sent.
                try {
                    viewModel.billingManager.purchase(activity, product)
                } catch (e: Exception) {
                    logging.Logger.e(e)
                }
                val analyticsProduct = ProductConverter.toAnalyticsProduct(product)
                val publication = viewModel.getPublication()
                viewModel.analyticsTracker.trackPurchaseStarted(analyticsProduct, publication)
            }
            3 -> {
                val holder = receiver as FilterHolder
                val controller = holder.filterController
                // Without a controller the click does nothing.
                if (controller != null) {
                    val category = (arg as HubItem.Category).category
                    val filter = holder.filter
                    // Copy of the filter whose root category slot takes the filter's category
                    val newFilter = NewspaperFilter(
                        filter.mode, filter.title, filter.sort, filter.path, filter.searchScope,
                        filter.publicationType, filter.country, filter.parentCategory, filter.language,
                        filter.category, filter.region, filter.isFree, filter.searchText, filter.publisherId,
                        filter.publication, filter.isFavorite, filter.isDownloaded, filter.isBooks,
                        filter.startDate, filter.endDate, filter.includeSupplements, filter.serviceName,
                        filter.isLocal, filter.isFeatured, filter.limit, filter.cidList, filter.columns,
                        filter.services, filter.featuredByHotSpotCidList, filter.category,
                        filter.parentPublication, filter.group
                    )
                    val listener = controller.filterView.listener
                    // If the filter view has no listener, the new filter is dropped.
                    listener?.onItemSelected(category, newFilter)
                }
            }
            else -> {
                // Every delegateType outside 0 to 3 lands here. view must be non-null, or the !!
                // throws.
                val context = (arg as PublicationListItemView).context
                (receiver as PublicationContextMenu).show(context, view!!, true)
            }
