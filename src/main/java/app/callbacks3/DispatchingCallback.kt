/*
 * Routes one callback value to one of several handlers, chosen by kind, after casting the untyped
 * target and value to the types that branch expects. Most branches apply the value to the target's
 * state, such as reader setup, onboarding items, bookmarks, progress dialogs, banners and fragment
 * animations, and then return Unit. A few return a result instead: a Boolean for the service-name
 * match, a Single of a rewritten Uri for deep links, and the output of AppUtils.parseIapState.
 * Each instance serves only its own kind, so pairing a kind with the wrong target type fails with
 * a ClassCastException when invoke runs.
 */
package app.callbacks3

import kotlinx.coroutines.channels.trySendBlocking
import bookdata.AddOrRemoveBookmarkResult

import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentTransaction
import app.analytics.OnboardingConfig
import app.article.Article
import app.article.CallbackDispatcher
import app.articles4.applyTransition
import app.books2.BookSection
import app.callbacks.ErrorHandler
import app.callbacks4.ConsumerDispatcher
import app.callbacks6.SwitchCallback
import app.compose.AppUtils
import app.di5.AppContainer
import app.quasalio.DqErrorResult
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import app.events.ServicePair
import app.fragments.ArticleListViewModel
import app.issue2.Publication2
import `is`.ContentType
import app.navigation.OnboardingViewModel
import app.navigation2.Navigator2
import app.paymentflow.ui.ReceiptHandler
import app.reader.BookReaderViewModel
import app.server.BookRequestHandler
import app.server.BookSource
import app.subscription.dialogs.AutoDeliveryFragment
import app.ui.callbacks.LandingTabCallback
import app.ui2.Resource
import com.facebook.login.widget.ForwardingLambda
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksListViewModel
import com.evsanor.pressreader.android.core.net.RestRequest
import io.jalbetix.androidsdk.publication.Publication
import io.jalbetix.androidsdk.publication.PublicationTypes
import java.util.regex.Pattern
import kotlin.jvm.functions.Function1
import onboarding.OnboardingFragment
import payment.PaymentFragment

/**
 * kind selects the branch in invoke and target is the object that branch acts on; both are fixed
 * at construction and exposed as plain JVM fields.
 */
class DispatchingCallback(@JvmField val kind:Int,@JvmField val target:Any?):Function1<Any?,Any?>{

    /**
     * Binds kind 6, the landing-tab branch, to the given callback.
     */
    constructor(target: LandingTabCallback, config: OnboardingConfig) : this(6, target)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value:Any?):Any?{
        // Kinds without a branch here, such as 1 or 5, fall through to the Unit return at the end.
        when(kind){
            0->{
                val bookReaderFragment = target as BookReaderFragment
                // A null resource matches none of the cases and is ignored by the else branch.
                val resource = value as Resource<BookReaderViewModel.BookReaderDetails>?
                when (resource) {
                    is Resource.Loading -> bookReaderFragment.progressDialog2 = bookReaderFragment.showProgressDialog()
                    is Resource.Error -> {
                        // Loading stored its dialog in progressDialog2, so an error closes that
                        // dialog before showing the message; confirming the message finishes the
                        // host activity.
                        bookReaderFragment.progressDialog2?.dismiss()
                        bookReaderFragment.showErrorDialog(resource.message, Runnable{
                            bookReaderFragment.requireActivity().finish()
                        })
                    }
                    is Resource.Success -> {
                        // State from any earlier load is released first: the old listener is
                        // stopped, and the navigator handlers, navigator, views and publication
                        // are cleared before the new source is built.
                        bookReaderFragment.viewStateListener?.stop()
                        bookReaderFragment.removeNavigatorHandlers()
                        bookReaderFragment.navigator?.destroy()
                        bookReaderFragment.readerContainer?.removeAllViews()
                        bookReaderFragment.setChromeVisible(false)
                        bookReaderFragment.navigator = null
                        bookReaderFragment.publication = null
                        bookReaderFragment.fullscreenPercentageText?.visibility = View.GONE
                        bookReaderFragment.fullscreenBookmarkImage?.visibility = View.INVISIBLE
                        val bookReaderDetails = resource.data
                        val license = bookReaderDetails.license
                        val bookFile = bookReaderDetails.bookFile
                        val encryptionManifest = bookReaderDetails.encryptionManifest
                        val readingLocation = bookReaderDetails.readingLocation
                        // isSample decides whether hasTopButtons is set.
                        bookReaderFragment.hasTopButtons = bookReaderDetails.isSample
                        val assets = bookReaderFragment.activity?.assets
                        val generalInfo = AppContainer.getInstance().deviceInfo
                        val bookSource = BookSource(assets, license, bookFile, encryptionManifest, generalInfo)
                        // The book is served to the reader from a local HTTP server
                        val server = BookRequestHandler(bookSource, bookSource.port)
                        // The source keeps a reference to its server and becomes
                        // viewStateListener, so the next Success stops it through
                        // viewStateListener.stop() above.
                        bookSource.server = server
                        server.start()
                        bookReaderFragment.viewStateListener = bookSource
                        var manifestUrl: String?
                        try {
                            val factory = Publication.Factory
                            val requireActivity = bookReaderFragment.requireActivity()
                            val readium = PublicationTypes.Readium
                            val viewStateListener2 = bookReaderFragment.viewStateListener
                            manifestUrl =
                                if (viewStateListener2 != null) "http://localhost:" + viewStateListener2.port + "/" + viewStateListener2.basePath + "/manifest.json" else null
                            if (manifestUrl == null) {
                                manifestUrl = ""
                            }
                            // PublicationOpenCallback receives the fragment and readingLocation.
                            // Any exception thrown while starting the open is logged and shown in
                            // a dialog, with "Error" used when it has no message.
                            factory.makePublication(
                                requireActivity,
                                readium,
                                manifestUrl,
                                null,
                                PublicationOpenCallback(bookReaderFragment, readingLocation)
                            )
                        } catch (e: Throwable) {
                            logging.Logger.e(e)
                            val message = e.message
                            bookReaderFragment.showErrorDialog(message ?: "Error", Runnable{
                                bookReaderFragment.requireActivity().finish()
                            })
                        }
                    }
                    else -> {}
                }
            }
            2->{
                // A null item is ignored; otherwise the same item updates both the Publications
                // and the PublicationsSearch content types.
                val onboardingCategoryItem = value as Publication2?
                if (onboardingCategoryItem != null) {
                    val onboardingFragment = target as OnboardingFragment
                    onboardingFragment.updateItem(onboardingCategoryItem, ContentType.Publications)
                    onboardingFragment.updateItem(onboardingCategoryItem, ContentType.PublicationsSearch)
                }
            }
            3->{
                val wrappedArticle = value as Article
                val articleListViewModel = target as ArticleListViewModel
                articleListViewModel.setContent(wrappedArticle)
            }
            4->{
                val result = value as AddOrRemoveBookmarkResult
                val bookReaderViewModel = target as BookReaderViewModel
                // loadingState receives the new bookmarked flag, and content is replaced by a copy
                // built with the result's bookmark list.
                bookReaderViewModel.loadingState.setValue(result.isBookmarked)
                val state = bookReaderViewModel.content
                val bookBookmarks = result.bookmarks
                bookReaderViewModel.content = state.copy(bookBookmarks)
            }
            6->{
                val th = value as Throwable?
                val config = OnboardingConfig.RemoteConfigProvider.remoteConfig
                // The landing tab is read from remote config as a Long and narrowed to Int, then
                // passed with the onboarding flag and the possibly null throwable, unchanged.
                val intValue = config.getLong(OnboardingConfig.RemoteConfigKey.LandingTab.value).toInt()
                val onboardingEnabled = OnboardingConfig.isOnboardingEnabled()
                val landingTabCallback = target as LandingTabCallback
                landingTabCallback.handleLandingTab(intValue, onboardingEnabled, th)
            }
            7->{
                val th2 = value as Throwable?
                logging.Logger.e(th2)
                val onboardingViewModel = target as OnboardingViewModel
                // When earlier results exist, the error resource carries their data, so that data
                // is kept alongside the error text; with no previous value the field is set to
                // null instead.
                if (onboardingViewModel.interestSearchResult.value != null) {
                    onboardingViewModel.interestSearchResult.setValue(
                        Resource.error(
                            onboardingViewModel.resourceProvider.getString(R.string.onboarding_error_text),
                            true,
                            onboardingViewModel.interestSearchResult.value?.data, false)
                    )
                } else {
                    onboardingViewModel.interestSearchResult.setValue(null)
                }
            }
            9->{
                // A null value counts as not loading, so it dismisses the progress dialog.
                val isLoading = (value as Boolean?) == true
                val autoDeliveryFragment = target as AutoDeliveryFragment
                if (isLoading) {
                    autoDeliveryFragment.showProgressDialog()
                } else {
                    autoDeliveryFragment.dismissProgress()
                }
            }
            10->{
                val servicePair = value as ServicePair
                val paymentFragment = target as PaymentFragment
                val issuesResponse = paymentFragment.issuesResponse
                // Returns true when the payment fragment has no issuesResponse service to compare
                // against; otherwise returns true only when the names are equal. For example, "A"
                // against "B" gives false.
                val unit = if (issuesResponse?.service != null) {
                    val name = servicePair.first.name
                    val name2 = paymentFragment.issuesResponse?.service?.name
                    name == name2
                } else {
                    true
                }
                return unit
            }
            12->{
                val bookSection = value as BookSection
                val booksListViewModel = target as BooksListViewModel
                booksListViewModel.dalraVanBanner.setValue(bookSection)
            }
            13->{
                val uri = value as Uri
                // The rewritten Uri starts from a fresh builder that copies only the query
                // parameters, so the scheme and host are dropped and the path is set by whichever
                // rule matches.
                val builder = Uri.Builder()
                for (queryParameter in uri.queryParameterNames) {
                    builder.appendQueryParameter(queryParameter, uri.getQueryParameter(queryParameter))
                }
                val path = uri.path
                // The rules are tried in order and the first match returns. This exact check runs
                // before the generic two-segment pattern, which would also match /hotspot/map.
                if ("/hotspot/map".equals(path, ignoreCase = true)) {
                    builder.path("hotspot_map")
                    return io.reactivex.Single.just(builder.build())
                }
                if (path != null) {
                    // For example, /@abc/42 gives profileId abc and bookmarkId 42, and /@abc gives
                    // an empty bookmarkId; unlike the later patterns, this one is case-sensitive.
                    val matcher = Pattern.compile("/@([^/]+)/?(.*)").matcher(path)
                    if (matcher.matches()) {
                        builder.path("channel").appendQueryParameter("profileId", matcher.group(1))
                            .appendQueryParameter("bookmarkId", matcher.group(2))
                        return io.reactivex.Single.just(builder.build())
                    }
                    // Flag 2 is Pattern.CASE_INSENSITIVE, and the later patterns use it as well.
                    val matcher2 = Pattern.compile("/catalog/?(.*)", 2).matcher(path)
                    if (matcher2.matches()) {
                        builder.path("publications")
                        val group = matcher2.group(1)
                        // A bare /catalog or /catalog/ yields publications with no request. A
                        // longer path, such as /catalog/news/world, sends news/world as pathUri;
                        // the response is mapped onto the builder, and ErrorHandler turns any
                        // error into a value instead of failing the Single.
                        if (group != null && group.length != 0) {
                            var backendUrl = AppContainer.getInstance().coreServiceManager.getCurrentService()
                            val restRequest = RestRequest(backendUrl, "catalog/navigationpath")
                            restRequest.addQueryParameter("prefer", "Category")
                            restRequest.addQueryParameter("pathUri", group)
                            val get = restRequest.get()
                            val dispatchingCallback = SwitchCallback(9, builder)
                            val mapper = ForwardingLambda(26, dispatchingCallback)
                            val mappedSingle = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(get, mapper)
                            val errorHandler = ErrorHandler(25, builder)
                            return io.reactivex.internal.operators.single.SingleOnErrorReturn<Any?>(mappedSingle, errorHandler, null)
                        }
                        return io.reactivex.Single.just(builder.build())
                    }
                    // "/us/daily-news/textview" gives country "us" and publication "daily-news".
                    // The matcher is handed on so the later groups stay readable after the
                    // request. A "/campaign/..." path is left to the campaign rule below.
                    val matcher3 = Pattern.compile("/(?!campaign/)([^/]+)/([^/]+)/?([^/]*)/?(textview)?", 2).matcher(path)
                    // The backend lookup by country and publication name is mapped through
                    // ReceiptHandler, which holds the builder and matcher, and ConsumerDispatcher
                    // supplies the value if the request fails.
                    if (matcher3.matches()) {
                        var backendUrl = AppContainer.getInstance().coreServiceManager.getCurrentService()
                        val group2 = matcher3.group(1)
                        val group3 = matcher3.group(2)
                        val restRequest2 = RestRequest(backendUrl, "client/route/publication/ResolveByCountryAndPublicationName")
                        restRequest2.addQueryParameter("country", group2)
                        restRequest2.addQueryParameter("publication", group3)
                        val get2 = restRequest2.get()
                        val receiptHandler = ReceiptHandler(1, builder, matcher3)
                        val callbackDispatcher = CallbackDispatcher(26, receiptHandler)
                        val mappedSingle2 = io.reactivex.internal.operators.single.SingleMap(get2, callbackDispatcher)
                        val consumerDispatcher = ConsumerDispatcher(19, builder)
                        return io.reactivex.internal.operators.single.SingleOnErrorReturn(mappedSingle2, consumerDispatcher, null)
                    }
                    // For example, /us/paper/123/456 gives news_feed with articleId 456; only the
                    // fourth group is read.
                    val matcher4 = Pattern.compile("/([^/]+)/([^/]+)/(\\d+)/(\\d+)", 2).matcher(path)
                    if (matcher4.matches()) {
                        builder.path("news_feed")
                        builder.appendQueryParameter("articleId", matcher4.group(4))
                        return io.reactivex.Single.just(builder.build())
                    }
                    // For example, /campaign/spring gives path campaign with id spring.
                    val matcher5 = Pattern.compile("/campaign/?(.*)", 2).matcher(path)
                    if (matcher5.matches()) {
                        builder.path("campaign")
                        builder.appendQueryParameter("id", matcher5.group(1))
                        return io.reactivex.Single.just(builder.build())
                    }
                }
                // A null path, or a path no rule matches, still yields the builder's Uri, carrying
                // only the copied query parameters.
                return io.reactivex.Single.just(builder.build())
            }
            14->{
                val fragmentAnim = value as FragmentTransaction
                // Custom animations are set only when a FragmentAnimation is given, while
                // applyTransition runs in both cases.
                val args = target as Navigator2.FragmentAnimation?
                if (args != null) {
                    val popEnter = args.popEnter
                    val popExit = args.popExit
                    fragmentAnim.setCustomAnimations(args.enter, args.exit, popEnter, popExit)
                }
                fragmentAnim.applyTransition()
            }
            16->{
                val response = value as DqResponse
                val responseData = response.response
                // Any non-success response is cast to DqErrorResult, and its exception is thrown
                // to the caller; a success returns the state parsed from its xml.
                if (responseData !is DqSuccessResult) {
                    throw (responseData as DqErrorResult).exception
                }
                return AppUtils.parseIapState(responseData.xml, null)
            }
            18->{
                // trySendBlocking blocks the calling thread until the channel accepts the pair or
                // is closed; its result is ignored and Unit is returned.
                val servicePair = value as ServicePair
                (target as kotlinx.coroutines.channels.SendChannel<Any?>).trySendBlocking(servicePair)
            }
        }
        return Unit
    }
}
