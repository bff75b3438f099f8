package app.analytics3

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.article.Article
import app.article.PageMedia
import app.library.LibraryItem
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Listener to analytics actions
 */
interface AnalyticsListener {

    // region **><** Lifecycle **><** //

    /**
     * Reset the current context.
     */
    fun onReset() {}

    /**
     * Called when the app is resumed
     */
    fun onAppResumed() {}

    /**
     * Called when the session ends
     */
    fun onSessionEnded() {}

    /**
     * Called when a fragment is created
     */
    fun onFragmentCreated(fragment: FragmentActivity?) {}

    /**
     * Called when a fragment view is created
     */
    fun onFragmentViewCreated(fragment: FragmentActivity?) {}

    /**
     * Called when a fragment is resumed
     */
    fun onFragmentResumed(fragment: FragmentActivity?) {}

    /**
     * Called when a fragment is paused
     */
    fun onFragmentPaused(fragment: FragmentActivity?) {}

    /**
     * Called when a fragment is destroyed
     */
    fun onFragmentDestroyed(fragment: FragmentActivity?) {}

    /**
     * Called when a fragment is started
     */
    fun onFragmentStarted(fragment: FragmentActivity?) {}

    /**
     * Called when a fragment is stopped
     */
    fun onFragmentStopped(fragment: FragmentActivity?) {}

    /**
     * Called when a fragment is hidden
     */
    fun onFragmentHidden(fragment: FragmentActivity?) {}

    /**
     * Called when back button is pressed
     */
    fun onBackPressed() {}

    /**
     * Transition animated between fragments
     */
    fun onTransitionAnimated(from: String, to: String) {}

    // endregion

    // region **><** Titled **><** //

    /**
     * Screen shown with a title
     */
    fun onScreenNamed(fragment: FragmentActivity?, title: String?) {}

    // endregion

    // region **><** On Service Called **><** //

    /**
     * Service invoked method
     */
    fun onServiceCalled(service: Service, method: String) {}

    // endregion

    // region **><** Bookmarks **><** //

    /**
     * Article added / removed to bookmarks
     */
    fun onArticleBookmarked(fragment: FragmentActivity?, article: Article?, add: Boolean) {}

    // endregion

    // region **><** Pairs **><** //

    /**
     * Key / value pair tracked
     */
    fun onPairTracked(key: String?, value: String?) {}

    /**
     * Book details screen shown: the book's id as a key/value pair
     */
    fun logBookDetails(bookId: String?, author: String?, title: String) = onPairTracked("book_details", bookId)

    // endregion

    // region **><** Interaction **><** //

    /**
     * Notifications toggled
     */
    fun onNotificationsToggled(enabled: Boolean) {}

    /**
     * Contents Shared
     */
    fun onContentShared(content: ContentType, title: String) {}

    /**
     * Link clicked
     */
    fun onLinkClicked(from: String?, fromId: String?, to: String, url: String?) {}

    /**
     * Method invoked
     */
    fun onMethodInvoked(method: String) {}

    /** A dialog action that AnalyticsTracker.onActionPerformed takes (no caller names one yet). */
    enum class DialogAction

    /**
     * Unlike the other enums here, ContentType has no value string, so renaming a constant changes
     * its name, which is the only text it carries.
     */
    enum class ContentType {
        Article, Issue, Comment, Campaign,
    }

    // endregion

    // region **><** Authentication **><** //

    /**
     * User has been signed out
     */
    fun onSignedOut() {}

    // endregion

    // region **><** App rating **><** //

    /**
     * User has given the app a rating
     */
    fun onRated() {}

    /**
     * Called when prompt for Rate The App triggered.
     */
    fun onPresented() {}

    /**
     * Called when Rate The App prompt is dismissed by user.
     */
    fun onDismissed() {}

    // endregion

    // region **><** Push Notifications **><** //

    /**
     * Email entered
     */
    fun onEmailEntered(token: String?) {}

    // endregion

    // region **><** Onboarding **><** //

    /**
     * Push permission prompt state changed
     */
    fun onPermissionResult(action: PermissionDecision) {}

    /**
     * Code entered
     */
    fun onCodeEntered(code: String?) {}

    // endregion

    // region **><** Referrer **><** //

    /**
     * Switch changed
     */
    fun onSwitchChanged(changed: Boolean) {}

    // endregion

    // region **><** Library **><** //

    /**
     * Issue downloaded
     */
    fun onIssueDownloaded(issue: LibraryItem?) {}

    /**
     * Issue (cover) opened
     */
    fun onIssueOpened(issue: LibraryItem?) {}

    /**
     * Issue shared
     */
    fun onIssueShared(fragment: Activity?, newspaper: LibraryItem, type: String?) {}

    /**
     * Item selected
     */
    fun onItemSelected(item: LibraryItem) {}

    /**
     * Issue opening tracked
     */
    fun trackIssueOpened(type: PageMedia.MediaType, issueName: String?, issueDate: String, issueSlug: String, pageNumber: String) {}

    // endregion

    // region **><** Newspaper (Replica) **><** //

    /**
     * Page changed
     */
    fun onPageChanged(page: Int) {}

    /**
     * Article changed
     */
    fun onArticleChanged(context: String?, type: String?, article: Article?, next: Article?, forward: Boolean) {}

    /**
     * Text selection changed
     */
    fun onSelectionChanged(selection: String) {}

    /**
     * Issue navigation
     */
    fun onFlowNavigated(to: String, from: String, flowType: FlowType) {}

    /**
     * Issue navigation animated
     */
    fun onFlowChanged(animated: Boolean, to: String, from: String, flowType: FlowType) {}

    /**
     * Open by section or collection
     */
    fun onCollectionOpened(fragment: FragmentActivity?, collection: Collection?) {}

    // endregion

    // region **><** Collections (HomeTab) **><** //

    /**
     * Homepage topic selected
     */
    fun onTopicSelected(topic: String?) {}

    /**
     * Homepage refresh
     */
    fun onRefresh() {}

    /**
     * Article opened
     */
    fun onArticleOpened(article: Article) {}

    /**
     * Article shared
     */
    fun onArticleShared(context: Activity, article: Article) {}

    /**
     * The values are snake_case while the constants are upper case. The value, not the name, is
     * the string this enum exposes, so renaming a constant leaves it unchanged.
     */
    enum class FlowType(val value: String) {

        DOWNLOADED_ARTICLE("downloaded_article"),

        DOWNLOADED_ISSUE("downloaded_issue"),

        SETTINGS("settings"),
    }

    // endregion

    // region **><** Newspapers + Hotspot (Publications) **><** //

    /**
     * Publication viewed
     */
    fun onNewspaperViewed(view: NewspaperView?, newspaper: LibraryItem) {}

    /**
     * Publication flag changed
     */
    fun onNewspaperFlagged(newspaper: Publication2, favorite: Boolean) {}

    /**
     * Publication accessed
     */
    fun onNewspaperAccessed(newspaper: Publication2?, source: EventSource) {}

    /**
     * Publication library refreshed
     */
    fun onCatalogRefreshed() {}

    /**
     * Filter toggled
     */
    fun onFilterToggled(category: String?, flag: Boolean) {}

    /**
     * Publication downloaded
     */
    fun onNewspaperDownloaded(newspaper: Publication2) {}

    /**
     * Publication opened
     */
    fun onNewspaperOpened(newspaper: Publication2) {}

    /**
     * Publication favoured
     */
    fun onNewspaperFavorited(fragment: FragmentActivity?, newspaper: Publication2) {}

    /**
     * Publication removed
     */
    fun onNewspaperRemoved(newspaper: Publication2?) {}

    // endregion

    // region **><** Global Search **><** //

    /**
     * Search keyword searched
     */
    fun onSearchStarted(context: Activity, keyword: String?, term: String) {}

    /**
     * Search is being typed
     */
    fun onQueryChanged(query: String?) {}

    /**
     * Search is submitted
     */
    fun onSearchSubmitted(context: Activity, term: String) {}

    /**
     * Search screen is opened
     */
    fun onSearchOpened() {}

    // endregion

    // region **><** Onboarding **><** //

    /**
     * Context entered
     */
    fun onContextEntered(fragment: FragmentActivity?, event: String?, contextName: ContextName) {}

    /**
     * ForYou and Publications carry the same strings as the HomeTab constants of the same names,
     * so both enums yield identical text for those two.
     */
    enum class ContextName(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        /**
         * The value is plural ("Interests") while the constant name is singular.
         */
        OnboardingInterest("Onboarding Interests"),
        /**
         * The value "Issue replica" shares no words with the constant name Newspaper.
         */
        Newspaper("Issue replica")
    }

    /**
     * Onboarding tutorial completed
     */
    fun onTutorialCompleted() {}

    /**
     * Onboarding intro shown
     */
    fun onOnboardingIntroShown(activity: Activity) {}

    /**
     * A screen attached to its activity
     */
    fun onAttached(activity: FragmentActivity) {}


    // endregion

    // region **><** Voice Player **><** //

    /**
     * Voice player started
     */
    fun onPlayerStarted(article: String?, playerType: PlayerType, NavigationType: Int, sections: Int?) {}

    /**
     * Voice player action
     */
    fun onListenEvent(event: ListenEvent?) {}

    /**
     * Every ListenEvent holds one of these, since its playerType field is non-null.
     */
    enum class PlayerType(val value: String) {
        Inline("inline"), Focus("focus")
    }

    /**
     * Each value currently equals its constant name, but the two are separate, so renaming a
     * constant keeps the old value unless it is edited too.
     */
    enum class PlayerAction(val value: String) {
        Start("Start"),
        Stop("Stop"),
        Pause("Pause"),
        Resume("Resume"),
        FastForward("FastForward"),
        Rewind("Rewind"),
        SeekTo("SeekTo"),
        SwitchSpeed("SwitchSpeed"),
        PlayerTypeTransition("PlayerTypeTransition")
    }

    /**
     * Values are title case with spaces. ArticleDetails and PublicationDetails also exist in
     * ViewSource with lowercase values, so the enum type decides which string is used.
     */
    enum class EventSource(val value: String) {
        MyLibrary("My Library"),
        Order("Order"),
        PublicationDetails("Publication Details"),
        /**
         * This constant is referenced as EventSource.NewspaperView. The unqualified NewspaperView
         * in this file is the imported view class.
         */
        NewspaperView("Newspaper View"),
        ArticleDetails("Article Details"),
        HomeFeed("Home Feed")
    }

    /**
     * Same constant names as in EventSource for ArticleDetails and PublicationDetails, but with
     * lowercase values.
     */
    enum class ViewSource(val value: String) {
        Replica("replica"),
        TextFlow("text flow"),
        ArticleDetails("article details"),
        PublicationDetails("publication details")
    }

    /**
     * goToSection is camelCase, unlike the other lowercase values. The NavigationType parameter of
     * onPlayerStarted is an Int, not this enum.
     */
    enum class NavigationType(val value: String) {
        Auto("auto"),
        Manual("manual"),
        Next("next"),
        Previous("previous"),
        GoToSection("goToSection")
    }

    /**
     * Only action and playerType are non-null. The other ten fields have no defaults, so every
     * construction must pass them, using null where they don't apply. Equality and hashCode cover
     * all twelve fields.
     */
    data class ListenEvent(
        val action: PlayerAction,
        val playerType: PlayerType,
        val articleId: String?,
        val source: EventSource?,
        val viewSource: ViewSource?,
        val navigationType: NavigationType?,
        val sectionName: String?,
        val duration: Int?,
        val position: Int?,
        val completed: Boolean?,
        val speed: Int?,
        val previousSpeed: Int?
    )

    // endregion

    // region **><** Purchases **><** //

    /**
     * Purchase tracked
     */
    fun onPurchaseTracked(price: Double, currency: String, id: String?, title: String?) {}

    /**
     * Purchase started
     */
    fun onPurchaseStarted(model: PurchaseItem?, newspaper: Publication2?) {}

    /**
     * Purchase completed
     */
    fun onPurchaseCompleted(model: PurchaseItem?, newspaper: Publication2?) {}

    /**
     * Purchase model
     */
    data class PurchaseItem(
        val itemId: String,
        val itemName: String,
        val itemCategory: ItemCategory,
        val price: Double,
        val currency: String,
        val quantity: Int = 1,
        val value: Double,
        val isPremium: Boolean,
        var offerPosition: Int? = null,
        var offerText: String? = null
    ) {
        /** The form the product mappers build: the value is the USD price, premium means a subscription. */
        constructor(
            cid: String,
            title: String,
            category: ItemCategory,
            price: Double,
            currency: String,
            priceInUSD: Double,
            isSubscription: Boolean,
            offerPosition: Int? = null,
            offerId: String? = null
        ) : this(cid, title, category, price, currency, 1, priceInUSD, isSubscription, offerPosition, offerId)
    }

    /**
     * The value of SingleCopy is written with an underscore, "single_copy", unlike the constant
     * name.
     */
    enum class ItemCategory(val value: String) {
        Subscription("subscription"), SingleCopy("single_copy"), Unknown("unknown")
    }

    // endregion

    // region **><** Settings **><** //

    /**
     * Settings opened
     */
    fun onSettingsOpened() {}

    /**
     * Settings menu opened
     */
    fun onMenuOpened() {}

    /**
     * Account page opened
     */
    fun onAccountOpened() {}

    // endregion

    // region **><** Home **><** //

    /**
     * Home Page Card Action
     */
    fun onCardAction(card: CardType, action: CardAction, context: HomeTab) {}

    /**
     * Accounts exists only here. ForYou and Publications match the ContextName strings exactly.
     */
    enum class HomeTab(val value: String) {
        ForYou("For You"), Publications("Publications"), Accounts("Accounts")
    }

    /**
     * Values are title case with spaces, and "HotSpot" keeps its internal capital.
     */
    enum class CardType(val value: String) {
        PremiumTrial("Premium Trial"),
        HotSpotServices("HotSpot Services"),
        Personalization("Personalization"),
        PersonalizationCompleted("Personalization Completed"),
        Books("Books"),
        Puzzles("Puzzles"),
    }

    /**
     * "presented" is also a PermissionDecision value. The two enums stay distinct types despite
     * sharing that string.
     */
    enum class CardAction(val value: String) {
        Close("close"), Proceed("proceed"), Presented("presented"),
    }

    /**
     * Constants are upper case here while CardAction uses title case for the same word: PRESENTED
     * and Presented both give "presented".
     */
    enum class PermissionDecision(val value: String) {
        PRESENTED("presented"), ALLOWED("allowed"), DENIED("denied"),
    }

    // endregion

    // region **><** Screens and purchases **><** //

    /**
     * Accounts screen shown
     */
    fun onAccountsScreenShown() {}

    /**
     * Premium subscription purchased
     */
    fun onPremiumSubscriptionPurchased() {}

    /**
     * Bundle subscription purchased
     */
    fun onBundleSubscriptionPurchased() {}

    /**
     * Trial subscription started
     */
    fun onTrialSubscriptionStarted() {}

    /**
     * Replica page shown
     */
    fun onReplicaPageImpression(item: LibraryItem?) {}

    /**
     * Issue date changed; age is the issue's age
     */
    fun onIssueDateChanged(age: Int) {}

    /**
     * Hotspot map shown
     */
    fun onCyveVanShown(fragment: FragmentActivity?) {}

    /**
     * Tracking started
     */
    fun onStart() {}

    /**
     * Permission asked
     */
    fun onPermissionAsked() {}

    // endregion

    // region **><** Items, navigation and accounts **><** //

    /**
     * Media played
     */
    fun onMediaPlayed(mediaId: String?, playerType: PlayerType, position: Int, duration: Int?) {}

    /**
     * Library item downloaded
     */
    fun onItemDownloaded(item: LibraryItem?) {}

    /**
     * Library item deleted
     */
    fun onItemDeleted(item: LibraryItem?) {}

    /**
     * Moved from one article to another
     */
    fun onArticleNavigated(from: String?, to: String?, fromArticle: Article?, toArticle: Article?, swiped: Boolean) {}

    /**
     * Time zone updated
     */
    fun onUpdatedTimezone() {}

    /**
     * Account created
     */
    fun onAccountCreated() {}

    /**
     * Screen shown
     */
    fun onFragmentShown(fragment: FragmentActivity?) {}

    /**
     * Screen view destroyed
     */
    fun onFragmentViewDestroyed(fragment: FragmentActivity?) {}

    /**
     * News feed shown
     */
    fun onNewsfeedShown(fragment: FragmentActivity?) {}

    /**
     * Login method selected
     */
    fun onLoginMethodSelected(method: String) {}

    /**
     * Filter updated
     */
    fun onFilterUpdated(filterName: String?, enabled: Boolean) {}

    /**
     * Flow completed
     */
    fun onFlowCompleted(success: Boolean, to: String, from: String, flowType: FlowType) {}

    /** A newspaper picked from a list; where it was picked from is the [Source]. */
    fun onNewspaperSelected(newspaper: com.evsanor.pressreader.android.core.catalog.Newspaper?, source: Source) {}

    /** An event of the given [EventType] tracked elsewhere. */
    fun onEventTracked(event: EventType?) {}

    /** The first launch of the app after its install (TimeoutActivity). */
    fun trackFirstLaunch() {}

    /** The article translation changed from one language code to another. */
    fun reportTranslation(fromLanguage: String?, toLanguage: String?) {}

    /** A service authorized with the given session key (the order screen's sign-in). */
    fun logAuthorization(service: Service, sessionKey: String?) {}

    /** The subscribe/sign-in dialog of the order screen was answered. */
    fun logDialogAction() {}

    /** A popup's list-index command opened the newspaper [cid] at the given position of its list. */
    fun updateListIndex(listIndex: Int, cid: String?) {}

    /** The pending order was cancelled from its dialog (OrderHelper). */
    fun onCancelled() {}

    /** An article's comments are about to open from its popup, in the given activity. */
    fun report(activity: Activity?, article: Article?) {}

    /** Where a newspaper was selected from (no value is named by any caller yet). */
    enum class Source

    /** Kinds of event passed to [onEventTracked] (no value is named by any caller yet). */
    enum class EventType

    /** How a newspaper page was flipped, for onNewspaperFlipped (no value is named by any caller yet). */
    enum class FlipAction

    // endregion
}
