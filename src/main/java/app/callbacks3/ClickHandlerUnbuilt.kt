package app.callbacks3

import io.reactivex.schedulers.Schedulers
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

import callbacks.SwitchCallback
import closures.CapturedFunction
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import app.article2.DispatchingCallback
import app.fragments.MyLibraryFragment
import functions.IndexedConsumer
import functions.IndexedFunction
import app.authorization.PushNotificationsPermissionFragment
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.paymentflow.ui.PaymentState
import app.paymentflow.ui.PremiumLandingFragment
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleCreate
import app.callbacks4.TaskCallback

// Branches of ClickHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 1 (plain callback), 3 (My Library search catalog), 4 (notifications permission request) and 7 (premium landing purchase pipeline); built: 0 (BookReaderFragment), 2 (SearchView), 5 (ClearHistoryItem), 6 (LocalStoreToolBar); the else stays
            1 -> {
                val callback = target as () -> Any?
                callback.invoke()
            }
            3 -> {
                val fragment = target as MyLibraryFragment
                fragment.navigationController2.openSearchCatalog(fragment.findParentRouter(), true, NewspaperFilters.createAllFilter(), false, "", null)
            }
            4 -> {
                val fragment = target as PushNotificationsPermissionFragment
                fragment.permissionHelper.requestPermissions(fragment.requireActivity(), "android.permission.POST_NOTIFICATIONS")
            }
            7 -> {
                val fragment = target as PremiumLandingFragment
                val viewModel = fragment.viewModel
                
                // 1. Analytics tracking
                viewModel.getCatalogEntry()?.let { entry ->
                    val cid = entry.cid
                    val slug = entry.slug
                    viewModel.analyticsTracker.track(cid, slug)
                }
                
                // 2. Loading state dispatch
                viewModel.dispatchEffect(PaymentState.Loading(true))
                
                // 3. Trigger payment workflow pipeline
                val billingService = viewModel.billingService
                val purchaseCallback = SwitchCallback(21, billingService)
                
                val productSource = SingleCreate<Any?>(purchaseCallback)
                val productDetailsSingle = SingleMap<Any?, Any?>(productSource, DispatchingCallback(18, IndexedFunction(10, billingService)))

                val premiumDetails = SingleMap<Any?, Any?>(productDetailsSingle, TaskCallback(26, CapturedFunction(7, viewModel)))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                val observer = ConsumerSingleObserver(
                    SwitchCallback(29, ReaderAction(5, viewModel)),
                    IndexedConsumer(24, IndexedFunction(16, viewModel))
                )
                premiumDetails.subscribe(observer)
                // Registering the observer with the view model's disposables lets it be released
                // with the view model.
                viewModel.disposables.add(observer)
            }

// Also unbuilt (moved later): the else (an ArticleDetailsView presenter action); no code builds ClickHandler with a kind other than 0, 2, 5 and 6.
            else -> {
                val view = target as ArticleDetailsView
                view.presenter.onAction(view.article)
            }
