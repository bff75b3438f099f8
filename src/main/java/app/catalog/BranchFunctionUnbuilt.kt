package app.catalog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.datastore.preferences.SharedPreferencesMigration
import app.account3.AccountEffect
import app.account3.AccountViewModel
import app.article2.DispatchingCallback
import app.articles2.IssueRadioPlayer
import app.authorization.AuthState
import app.authorization.AuthorizationViewModel
import app.books2.BookEntry
import app.events.PaymentEvent
import app.highlights.HighlightList
import app.issue.model.IssueIndex
import app.category.FilterOrLoadCallback
import app.palette.BookSearchResult
import app.prefs.PreferencesStore
import app.reader.BookReaderViewModel
import app.reading.geometry.PageSliderItem
import app.repository.DefaultBooksRepository
import app.sharing.BookmarkError
import app.subscription.PaymentViewModel
import app.ui2.Resource
import com.evsanor.pressreader.android.books.BooksCatalogFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import java.text.SimpleDateFormat
import java.util.Locale

// Branches of BranchFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 4, 5, 7, 8, 9, 10, 11, 12, 13, 15, 17

            4 -> {
                val result = arg1 as BookSearchResult
                (target as BookReaderViewModel).contentState.setValue(Resource.Loaded(result, false))
                return Unit
            }
            5 -> {
                val context = arg1 as Context
                val preferencesName = (target as PreferencesStore).preferencesName
                // The migration reads the SharedPreferences file named after this store, so both
                // names must stay the same.
                return listOf(SharedPreferencesMigration(context, preferencesName))
            }
            7 -> {
                arg1 as BookEntry
                // arg1 is only type-checked; its value is not read. availabilityState must already
                // be Resource.Loaded here. Any other state throws ClassCastException instead of
                // returning a default.
                return ((target as DefaultBooksRepository).availabilityState as Resource.Loaded<Boolean>).data
            }
            9 -> {
                val error = arg1 as Throwable
                (target as AuthorizationViewModel).updateState(AuthState.RecoveryStateError(error))
                return Unit
            }
            10 -> {
                val error = arg1 as Throwable
                // The message resource is chosen from the error's message text, not from its
                // class.
                val errorResId = BookmarkError.getErrorResId(error.message)
                val activity = target as Activity
                val message = activity.getString(errorResId)
                val dialogs = AppContainer.getInstance().storageManager
                val title = activity.getString(R.string.error_dialog_title)
                dialogs.createDefaultAlertDialog(activity, title, message).show()
                return Unit
            }
            11 -> {
                val event = arg1 as PaymentEvent
                val viewModel2 = target as PaymentViewModel
                // The loading flag goes up before either path is taken.
                viewModel2.isLoading.setValue(true)
                // With a known issue cid, only that issue is reloaded. Otherwise the full payment
                // data is requested with false.
                if (viewModel2.getIssuesResponse().issueCid != null) {
                    val issueCid = viewModel2.getIssuesResponse().issueCid
                    val issueDate = viewModel2.getIssuesResponse().issueDate
                    val response = viewModel2.getIssuesResponse()
                    val service = viewModel2.getIssuesResponse().service
                    val single = viewModel2.paymentRepository.loadIssue(service, issueCid, issueDate, response.issueExtras)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    val observer = io.reactivex.internal.observers.BiConsumerSingleObserver<Any?>(DispatchingCallback(15, FilterOrLoadCallback(1, viewModel2)))
                    single.subscribe(observer)
                    // The observer is registered in the view model's disposables so it can be
                    // disposed together with the rest.
                    viewModel2.disposables.add(observer)
                } else {
                    viewModel2.loadPaymentData(false)
                }
                return Unit
            }
            12 -> {
                val pageIndex = arg1 as Int
                // pageIndex must be a valid index into the HighlightList, and the element there
                // must be a PageSliderItem.
                return ((target as HighlightList).get(pageIndex) as PageSliderItem).displayIndex
            }
            13 -> {
                val json = arg1 as JsonElement
                // The JSON must be an object whose "issue" member is a primitive. A missing member
                // throws NullPointerException, and a non-object or array value throws from the
                // Gson accessors.
                val asString = json.asJsonObject.get("issue").asString
                val request = RestRequest(target as Service, "IssueInfo/GetIssueInfo/")
                request.addQueryParameter("issue", asString)
                return request.get()
            }
            15 -> {
                val resource = arg1 as Resource.Error<*>
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText((target as BooksCatalogFragment).requireContext(), resource.message, 0).show()
                return Unit
            }
            17 -> {
                val disposable = arg1 as io.reactivex.disposables.Disposable
                (target as AccountViewModel).sendEffect(AccountEffect.LoadingEffect(true))
                return Unit
            }

import app.results.ResultMapHolder
// Kinds: else
            else -> {
                val map = arg1 as HashMap<*, *>
                (target as ResultMapHolder).result = map
                return Unit
            }
