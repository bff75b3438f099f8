package app.onboarding

import app.errors.ErrorReportingComponent
import app.events.ServicePair
import app.tortenex.TorteNexLoader
import android.text.TextUtils
import androidx.fragment.app.FragmentTransaction
import app.repository.DispatchingFunction
import app.article2.DispatchingHandler
import app.articles4.UiExtensions
import app.localstore.BookItem
import app.device.AppConfig
import app.device.ServiceConfigManager
import app.events.CatalogItemsEvent
import app.events.IssueSnapshot
import app.fragments.MyLibraryFragment
import app.library.LibraryItem
import app.library4.IssueDownloadState
import app.paymentflow.ui.PaymentState
import app.paymentflow.ui.PremiumLandingState
import app.paymentflow.ui.PremiumLandingViewModel
import app.permissions.PermissionUtils
import app.services2.AppServices
import app.services2.ArticleListTypeToken
import app.settings6.SettingsFragment
import app.ui2.ErrorResult
import catalog3.CatalogManager
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import h2.n_2
import r1.c_2
import androidx.compose.runtime.MutableState

// Branches of CallbackDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 9, 10, 2, 3, 4, 7, 11, 12, 13, 15, 16, 17, else

            2 -> {
                val event = arg as CatalogItemsEvent
                val vm = target as NewspaperViewModel
                val services = vm.uiState.services
                val iterator = services.iterator()
                // Search results reload only if every service has a catalog that has finished
                // updating and holds no newspapers. An empty service list reloads at once.
                while (iterator.hasNext()) {
                    val service = iterator.next() as Service
                    val catalog = CatalogManager.getCatalog(service, false)
                    if (catalog == null || catalog.hasNewspapers() || catalog.isCatalogUpdating) {
                        return Unit
                    }
                }
                vm.loadSearchResults()
            }
            3 -> {
                val value = arg as Boolean
                val fn = target as (Boolean) -> Unit
                fn.invoke(value)
            }
            4 -> {
                // A null item ends the call before the panel or navigation is touched.
                val item = arg as LibraryItem? ?: return Unit
                val fragment = target as MyLibraryFragment
                fragment.viewModel.itemsLiveData.k(null)
                // The inline panel is hidden when its container exists; otherwise the popup, if
                // any, is dismissed.
                if (fragment.hasFilterPanelContainer) {
                    fragment.setFilterPanelVisible(false)
                } else {
                    fragment.filterPopup?.dismiss()
                }
                val nav = app.di5.AppContainer.instance.navigationController
                val router = fragment.findParentRouter()
                // The opened library screen receives the item's cid and title under the keys "cid"
                // and "title".
                val args = h4.d_2.a(
                    Pair("cid", item.getCid()),
                    Pair("title", item.getTitle())
                )
                nav.openMyLibrary(router, args, null)
            }
            7 -> {
                val jsonElement = arg as JsonElement
                val services = target as AppServices
                // Gson needs the full generic list type here, because List<Any>::class loses the
                // element type to erasure.
                val listType = ArticleListTypeToken().type
                return services.gson.fromJson<List<Any>>(jsonElement, listType)
            }
            11 -> {
                val timeSource = arg as n_2
                val markSource = timeSource.P(0L)
                val state = target as MutableState<c_2>
                state.setValue(c_2(markSource))
            }
            12 -> {
                val bookItem = arg as BookItem
                val single = (target as BookDetailsViewModel).booksRepository.loadBook(bookItem)
                val mapper = DispatchingFunction(9, bookItem)
                return io.reactivex.internal.operators.single.SingleMap(single, DispatchingHandler(19, mapper))
            }
            13 -> {
                val throwable = arg as Throwable
                val vm = target as PremiumLandingViewModel
                // Loading is switched off before the error is stored. copy keeps every other field
                // of the current state.
                vm.dispatchEffect(PaymentState.Loading(false))
                // The state flow must currently hold a PremiumLandingState, or this cast throws.
                val newState = vm.state.value as PremiumLandingState
                vm.setState(newState.copy(actionState = ErrorResult(throwable)))
            }
            15 -> {
                val transactionStep = arg as FragmentTransaction
                val animation = target as Navigator2.FragmentAnimation?
                if (animation != null) {
                    // Custom animations only apply to operations added after this call, so it has
                    // to run before the fragment is added or replaced.
                    transactionStep.setCustomAnimations(
                        animation.enter,
                        animation.exit,
                        animation.popEnter,
                        animation.popExit
                    )
                }
            }
            16 -> {
                val granted = arg as Boolean
                val fragment = target as SettingsFragment
                // A refusal goes straight to the app settings screen.
                if (granted) {
                    val permission = "android.permission.POST_NOTIFICATIONS"
                    // If the notification permission is already granted, nothing happens.
                    if (!fragment.permissionHelper.isGranted(permission)) {
                        val prefs = fragment.requireActivity().getSharedPreferences(
                            AppConfig.databaseName,
                            0
                        )
                        val asked = prefs.getBoolean("Permission.Asked." + permission, false)
                        // Once the flag "Permission.Asked.<permission>" is set, the user is sent
                        // to app settings instead of being asked again.
                        if (asked) {
                            UiExtensions.openAppSettings(fragment.requireActivity())
                        } else {
                            PermissionUtils.requestPermissions(fragment.requireActivity(), permission)
                        }
                    }
                } else {
                    UiExtensions.openAppSettings(fragment.requireActivity())
                }
            }
            17 -> {
                val snapshot = arg as IssueSnapshot
                val cache = target as IssueDownloadState
                cache.state.b(cache.stateOf(snapshot.issue))
            }
            else -> {
                // Every opcode above 17 lands here, and its arg must be a Resource.
                val publicationsResult = arg as Resource<*>
                (target as publications.hub.SearchViewModel).postItems(publicationsResult)
            }

            9 -> {
                val pair = arg as ServicePair
                val loader = target as TorteNexLoader
                loader.disposables.clear()
                // The new service must be set before loadTorteNex so the load queries it.
                loader.service = pair.first
                loader.loadTorteNex()
            }
            10 -> {
                // A null throwable still reaches the first call but makes the !! below throw
                // NullPointerException.
                val throwable = arg as Throwable?
                logging.Logger.e(throwable)
                (target as ErrorReportingComponent).errorReporter.reportException(throwable!!)
            }
