/*
 * Turns callbacks from four listener interfaces into one-line debug log messages and returns
 * nothing. Each override calls logging.Logger.tag with "Analytics" and then logging.Logger.d with
 * an event string. That string is a fixed event name, sometimes followed by values taken from the
 * arguments. Most messages are built with string templates, so a null argument appears as the text
 * null. The purchase and item-list events build their line with a StringBuilder and put
 * angle-bracketed placeholders where publication fields are missing. The only state is the hotspot
 * manager passed to the constructor, and nothing is kept between calls, so the callbacks may
 * arrive in any order.
 */
package app.analytics3

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.article.Article
import app.hotspot3.HotspotManager
import app.library.LibraryItem
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Every callback issues logging.Logger.tag("Analytics") first and then a single a_2.a.a call with the event
 * text. The hotspot manager is read only by the two sponsor events.
 */
class AnalyticsTracker(val hotzoneController: HotspotManager) :
    AnalyticsListener, TitledListener, SearchAnalyticsTracker, GamesAnalyticsTracker {

    // explore
    override fun onFragmentStarted(fragment: FragmentActivity?) {
        // Every method keeps the tag call directly before d, with no other logging between them,
        // so each message is written right after the Analytics tag is set; a new callback should
        // follow the same two-step pattern.
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_explore_publication_details")
    }

    // explore
    override fun onFragmentDestroyed(fragment: FragmentActivity?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_explore_supplement_screen")
    }

    /**
     * Only the constant event name is logged; none of the four arguments are placed into the
     * message.
     */
    override fun onFlowChanged(previousTracked: Boolean, to: String, from: String, flowType: AnalyticsListener.FlowType) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Auto_Translation_Pair")
    }

    override fun onSelectionChanged(selection: String) {
        logging.Logger.tag("Analytics")
        // The selection follows the event name after a single space, so selection "home" gives
        // "PR_Main_Menu home".
        logging.Logger.d("PR_Main_Menu $selection")
    }

    override fun onFlowNavigated(to: String, from: String, flowType: AnalyticsListener.FlowType) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Auto_Translation_Pair_Remove")
    }

    override fun onCodeEntered(code: String?) {
        logging.Logger.tag("Analytics")
        // A null code is rendered by the string template as the text null, giving
        // "screen_PR_Settings null".
        logging.Logger.d("screen_PR_Settings $code")
    }

    override fun onAccountOpened() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_auth_sign_up")
    }

    override fun onAccountsScreenShown() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Accounts")
    }

    override fun onTutorialCompleted() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("articleClosed")
    }

    override fun onFragmentCreated(fragment: FragmentActivity?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_welcome")
    }

    override fun onPairTracked(flowName: String?, languageName: String?) {
        logging.Logger.tag("Analytics")
        // Both values are joined by single spaces; flowName "a" with a null languageName gives
        // "PR_Payment_Restore a null".
        logging.Logger.d("PR_Payment_Restore $flowName $languageName")
    }

    override fun onCollectionOpened(fragment: FragmentActivity?, collection: Collection?) {
        logging.Logger.tag("Analytics")
        // The !! makes a null collection throw NullPointerException after the tag call but before
        // d, so nothing is logged in that case.
        logging.Logger.d("screen_PR_Bookmarks ${collection!!.title}")
    }

    override fun onScreenNamed(fragment: FragmentActivity?, name: String?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Catalog $name")
    }

    override fun onFilterToggled(name: String?, isSelected: Boolean) {
        logging.Logger.tag("Analytics")
        // isSelected is printed as true or false, so name "news" selected gives
        // "PR_Email_Permission news true".
        logging.Logger.d("PR_Email_Permission $name $isSelected")
    }

    /**
     * currentStatus is read when the callback runs, so the logged sponsor values reflect the
     * hotspot manager's status at that moment, not when the tracker was built.
     */
    override fun onDialogShown(context: Activity?, position: Int, title: String) {
        // empty sponsor values are reported as "0"
        val sponsorID = if (hotzoneController.currentStatus.id.isEmpty()) "0" else hotzoneController.currentStatus.id
        // The category test is written the other way round from the id test but has the same
        // effect: an empty category becomes "0" and a non-empty one is kept, so id "" with
        // category "news" yields hotspotId=0, industry=news.
        val sponsorAttributes = if (hotzoneController.currentStatus.category.isNotEmpty()) hotzoneController.currentStatus.category else "0"

        logging.Logger.tag("Analytics")
        // Title and position come straight from the arguments, and the line ends with a space
        // after the industry value; title "T" at position 2 gives "... for T, listPosition=2,
        // ...".
        logging.Logger.d("PR_SponsorPDF_tap_Carousel for $title, listPosition=$position, hotspotId=${sponsorID}, industry=${sponsorAttributes} ")
    }

    override fun onPlayerStarted(articleId: String?, playerType: AnalyticsListener.PlayerType, currentPosition: Int, totalDuration: Int?) {
        logging.Logger.tag("Analytics")
        // playerType contributes its value property rather than its toString, and a null
        // totalDuration prints as duration=null.
        logging.Logger.d("PR_Listen_Progress articleId=$articleId playerType=${playerType.value} position=$currentPosition duration=$totalDuration")
    }

    override fun onMenuOpened() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_All_Payment_Options")
    }

    override fun onCatalogRefreshed() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_SingleIssuePurchased")
    }

    override fun onPremiumSubscriptionPurchased() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_PremiumSubscriptionPurchased")
    }

    override fun onBundleSubscriptionPurchased() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_BundleSubscriptionPurchased")
    }

    override fun onTrialSubscriptionStarted() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_TrialSubscriptionStarted")
    }

    override fun onContextEntered(fragment: FragmentActivity?, subject: String?, contextName: AnalyticsListener.ContextName) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Search $subject on $contextName")
    }

    override fun onArticleChanged(
        oldArticleId: String?, newArticleId: String?,
        oldArticle: Article?, newArticle: Article?, continuously: Boolean
    ) {
        logging.Logger.tag("Analytics")
        // Only the two id strings reach the log, and a null id appears as null; the Article
        // objects and the continuously flag are not part of the message.
        logging.Logger.d("storiesNavigation $oldArticleId $newArticleId")
    }

    override fun onIssueShared(activity: Activity?, newspaper: LibraryItem, pageNumber: String?) {
        logging.Logger.tag("Analytics")
        // newspaper is non-null, so the display name is read from getIssue() on the given
        // LibraryItem without a null check.
        logging.Logger.d("screen_PR_Replica ${newspaper.getIssue().displayName}")
    }

    override fun onNewspaperDownloaded(newspaper: Publication2) {
        logging.Logger.tag("Analytics")
        // The non-null publication's displayCid follows the event name after a space.
        logging.Logger.d("PR_Favorite_Removed ${newspaper.displayCid}")
    }

    override fun onSwitchChanged(isOn: Boolean) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Auto_Translated_On")
    }

    override fun onAppResumed() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Threshold_10issuesopen")
    }

    override fun onNewspaperViewed(activity: NewspaperView?, newspaper: LibraryItem) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Issue_Flow ${newspaper.getIssue().displayName}")
    }

    override fun onTopicSelected(topic: String?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_UI_SubscribeToReadButton $topic")
    }

    override fun onSignedOut() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("event_PR_Signup_Form")
    }

    override fun onReset() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Threshold_10articlesFeed")
    }

    override fun onLinkClicked(category: String?, name: String?, to: String, source: String?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Translated_Issue")
    }

    override fun onSearchOpened() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("app_opened")
    }

    /**
     * item is dereferenced with !!, so a null item throws NullPointerException before d is
     * reached, while a null publication2 is allowed and replaced by placeholders.
     */
    override fun onPurchaseCompleted(item: AnalyticsListener.PurchaseItem?, publication2: Publication2?) {
        logging.Logger.tag("Analytics")
        // Fields are appended in a fixed order with single spaces between them. Each missing
        // publication value gets its own placeholder, so a null publication2 ends the line with
        // "<NO CONTENT_ID> <NO CONTENT_NAME> <NO CONTENT_CATEGORY>". The category placeholder is
        // also used when the type or its analyticsName is null.
        val message = StringBuilder("view_item ")
            .append(item!!.itemId).append(' ')
            .append(item.itemName).append(' ')
            .append(item.itemCategory.value).append(' ')
            .append(publication2?.cid ?: "<NO CONTENT_ID>").append(' ')
            .append(publication2?.displayCid ?: "<NO CONTENT_NAME>").append(' ')
            .append(publication2?.type?.analyticsName ?: "<NO CONTENT_CATEGORY>")
        logging.Logger.d(message.toString())
    }

    override fun onArticleOpened(article: Article) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Bookmark_Changed added for ${article.slug}")
    }

    override fun onNewspaperFlagged(newspaper: Publication2, isFlagged: Boolean) {
        logging.Logger.tag("Analytics")
        // The flag is printed after the publication's displayCid, e.g. "PR_AutoDownload_Switched
        // Daily true".
        logging.Logger.d("PR_AutoDownload_Switched ${newspaper.displayCid} $isFlagged")
    }

    override fun onPermissionResult(action: AnalyticsListener.PermissionDecision) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Auto_Translation_Pair_PopUp")
    }

    override fun onIssueDownloaded(item: LibraryItem?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("trackReplicaPage")
    }

    override fun onReplicaPageImpression(item: LibraryItem?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("BE_Replica_Page_Impression")
    }

    override fun onIssueDateChanged(age: Int) {
        logging.Logger.tag("Analytics")
        // age is printed as a plain integer, so 3 gives "PR_Issue_Date_Changed age=3".
        logging.Logger.d("PR_Issue_Date_Changed age=$age")
    }

    override fun onArticleShared(context: Activity, article: Article) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Comments ${article.slug}")
    }

    override fun onFragmentHidden(fragment: FragmentActivity?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Feed_Flow")
    }

    override fun onCyveVanShown(fragment: FragmentActivity?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Hotspot_Map")
    }

    override fun onDismissed() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Onboarding_Finished")
    }

    override fun onTransitionAnimated(from: String, to: String) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Translate $from to $to")
    }

    /**
     * Follows the same layout as onPurchaseCompleted, but price, currency, quantity and value sit
     * between the item fields and the publication fields, giving ten space-separated fields after
     * the event name.
     */
    override fun onPurchaseStarted(item: AnalyticsListener.PurchaseItem?, context: Publication2?) {
        logging.Logger.tag("Analytics")
        // String.format without a Locale uses the default locale, so the two-decimal price and
        // value may use a comma separator: 4.5 gives "4.50" in an English locale and "4,50" in a
        // German one. item!! throws on a null item before d runs.
        val message = StringBuilder("add_to_cart ")
            .append(item!!.itemId).append(' ')
            .append(item.itemName).append(' ')
            .append(item.itemCategory.value).append(' ')
            .append(String.format("%.2f", item.price)).append(' ')
            .append(item.currency).append(' ')
            .append(item.quantity).append(' ')
            .append(String.format("%.2f", item.value)).append(' ')
            .append(context?.cid ?: "<NO CONTENT_ID>").append(' ')
            .append(context?.displayCid ?: "<NO CONTENT_NAME>").append(' ')
            .append(context?.type?.analyticsName ?: "<NO CONTENT_CATEGORY>")
        logging.Logger.d(message.toString())
    }

    override fun onFragmentViewCreated(fragment: FragmentActivity?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Onboarding_Interests")
    }

    override fun onContentShared(content: AnalyticsListener.ContentType, title: String) {
        logging.Logger.tag("Analytics")
        // content is inserted through its toString, unlike onCardAction, which logs each
        // argument's value property.
        logging.Logger.d("PR_Shared $content $title")
    }

    override fun onListenEvent(event: AnalyticsListener.ListenEvent?) {
        logging.Logger.tag("Analytics")
        // A null event prints as "PR_Listen null"; otherwise the event's toString supplies the
        // text.
        logging.Logger.d("PR_Listen $event")
    }

    override fun onNewspaperRemoved(newspaper: Publication2?) {
        logging.Logger.tag("Analytics")
        // With a null newspaper all three placeholders are used, giving "view_item_list <NO
        // CONTENT_ID> <NO CONTENT_NAME> <NO CONTENT_CATEGORY>".
        val message = StringBuilder("view_item_list ")
            .append(newspaper?.cid ?: "<NO CONTENT_ID>").append(' ')
            .append(newspaper?.displayCid ?: "<NO CONTENT_NAME>").append(' ')
            .append(newspaper?.type?.analyticsName ?: "<NO CONTENT_CATEGORY>")
        logging.Logger.d(message.toString())
    }

    override fun onArticleBookmarked(activity: FragmentActivity?, article: Article?, fromNotification: Boolean) {
        logging.Logger.tag("Analytics")
        // article!! throws on null before d runs, and fromNotification is logged under the label
        // fromWidget.
        logging.Logger.d("screen_PR_Article_Text ${article!!.slug} fromWidget=$fromNotification")
    }

    override fun onNotificationsToggled(isEnabled: Boolean) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Account_Delete")
    }

    override fun onFragmentPaused(fragment: FragmentActivity?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Onboarding_Titles")
    }

    override fun onNewspaperOpened(newspaper: Publication2) {
        logging.Logger.tag("Analytics")
        // The non-null publication's displayCid is appended after the event name.
        logging.Logger.d("PR_Favorite_Added ${newspaper.displayCid}")
    }

    override fun onFragmentResumed(fragment: FragmentActivity?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Downloaded")
    }

    override fun onNewspaperFavorited(fragment: FragmentActivity?, newspaper: Publication2) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("screen_PR_Issue_Order ${newspaper.displayCid}")
    }

    /**
     * Only price and currency make up the message. Price is formatted with two decimals in the
     * default locale, so 9.9 and "USD" give "ecommerce_purchase 9.90 USD" in an English locale.
     */
    override fun onPurchaseTracked(price: Double, currency: String, productId: String?, itemId: String?) {
        logging.Logger.tag("Analytics")
        val message = StringBuilder("ecommerce_purchase ")
            .append(String.format("%.2f", price)).append(' ')
            .append(currency)
        logging.Logger.d(message.toString())
    }

    override fun onItemSelected(item: LibraryItem) {
        logging.Logger.tag("Analytics")
        // The issue's display name comes from getIssue() on the non-null item.
        logging.Logger.d("PR_DownloadCompleted ${item.getIssue().displayName}")
    }

    override fun onMethodInvoked(method: String) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("event_sign_up  method=$method")
    }

    override fun onEmailEntered(question: String?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Interest_Added $question")
    }

    override fun onCardAction(card: AnalyticsListener.CardType, action: AnalyticsListener.CardAction, context: AnalyticsListener.HomeTab) {
        logging.Logger.tag("Analytics")
        // Each argument contributes its value property, in the order card, action, context.
        logging.Logger.d("PR_Banner ${card.value} ${action.value} ${context.value}")
    }

    override fun onServiceCalled(service: Service, method: String) {
        logging.Logger.tag("Analytics")
        // Only the method string is logged; the Service argument does not appear in the message.
        logging.Logger.d("event_login method=$method")
    }

    override fun onNewspaperAccessed(newspaper: Publication2?, source: AnalyticsListener.EventSource) {
        logging.Logger.tag("Analytics")
        // newspaper!! throws NullPointerException for a null newspaper before d runs; the source
        // is logged through its value property.
        logging.Logger.d("screen_PR_Listen ${newspaper!!.displayCid} source=${source.value}")
    }

    override fun onStart() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("event_PR_Signin_Form")
    }

    override fun onQueryChanged(question: String?) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Interest_Removed $question")
    }

    override fun onRated() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Threshold_30articlesFeed")
    }

    /**
     * Uses the same sponsor fallback as onDialogShown with a different event name; id "h1" with an
     * empty category gives hotspotId=h1, industry=0.
     */
    override fun onTitleSet(position: Int, title: String) {
        // empty sponsor values are reported as "0"
        val sponsorID = if (hotzoneController.currentStatus.id.isEmpty()) "0" else hotzoneController.currentStatus.id
        val sponsorAttributes = if (hotzoneController.currentStatus.category.isNotEmpty()) hotzoneController.currentStatus.category else "0"

        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_SponsorPDF_tap_WelcomeMessage for $title, listPosition=$position, hotspotId=${sponsorID}, industry=${sponsorAttributes} ")
    }

    override fun onSearchPublicationClick(isSearchActivated: Boolean) {
        logging.Logger.tag("Analytics")
        // isSearchActivated prints as true or false after the event name.
        logging.Logger.d("PR_Search_Publication_Click $isSearchActivated")
    }

    override fun onSearchSubmitted(context: Activity, term: String) {
        logging.Logger.tag("Analytics")
        // The search term is appended verbatim after a space, so an empty term leaves only the
        // trailing space.
        logging.Logger.d("PR_Search_Activated $term")
    }

    override fun onArticleAccessed(isSearchActivated: Boolean) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_Article_Click $isSearchActivated")
    }

    override fun onSearchResults() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_Results")
    }

    override fun onSearchArticleTabClick() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_Article_Tab_Click")
    }

    override fun onSearchPublicationTabClick() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_Publication_Tab_Click")
    }

    override fun onSearchArticleSeeAllClick() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_Article_SeeAll_Click")
    }

    override fun onSearchPublicationSeeAllClick() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_Publication_SeeAll_Click")
    }

    override fun onSearchBookSeeAllClick() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_BookSeeAllClick")
    }

    override fun onSearchBookClick(isSearchActivated: Boolean) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_SearchBookClick $isSearchActivated")
    }

    override fun onSearchInterestSeeAll() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_Interest_SeeAll_Click")
    }

    override fun onSearchInterestClick(isSearchActivated: Boolean) {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_Interest_Click $isSearchActivated")
    }

    override fun onSearchInterestTabClick() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_Interest_Tab_Click")
    }

    override fun onArticleLoaded(articlesCount: Int, isSearchActivated: Boolean) {
        logging.Logger.tag("Analytics")
        // The count and the flag are separated by a space, so 12 and false give
        // "PR_Search_Article_Loaded 12 false".
        logging.Logger.d("PR_Search_Article_Loaded $articlesCount $isSearchActivated")
    }

    override fun onSearchStarted(context: Activity, screenName: String?, term: String) {
        logging.Logger.tag("Analytics")
        // A null screenName prints as null, giving for example "PR_Search_Dropdown_Clicked null
        // news".
        logging.Logger.d("PR_Search_Dropdown_Clicked $screenName $term")
    }

    override fun onSearchHistoryQueryTap() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_Search_History_Term_Click")
    }

    override fun onSearchBookTabClick() {
        logging.Logger.tag("Analytics")
        logging.Logger.d("PR_SearchBookTabClick")
    }

    override fun onGameLanguageSelected(gameLanguage: String?) {
        logging.Logger.tag("Analytics")
        // A null gameLanguage is rendered as gameLanguage=null.
        logging.Logger.d("PR_GameLanguageSelector gameLanguage=$gameLanguage")
    }

    override fun onPuzzleDetails(categoryId: Int?, gameSlug: String?, gameTitle: String?, gameLanguage: String?) {
        logging.Logger.tag("Analytics")
        // The slug gets a "/games/" prefix through a template, so a null slug becomes
        // "/games/null", and the other nullable values are appended as null when absent. Slug
        // "sudoku", title "Sudoku", categoryId 4 and language "en" give "PR_PuzzleDetails
        // slug=/games/sudoku, gameTitle=Sudoku, categoryId=4, gameLanguage=en".
        val message = StringBuilder("PR_PuzzleDetails slug=")
            .append("/games/$gameSlug")
            .append(", gameTitle=").append(gameTitle)
            .append(", categoryId=").append(categoryId)
            .append(", gameLanguage=").append(gameLanguage)
        logging.Logger.d(message.toString())
    }

    override fun onGamePlay(issueId: Int, categoryId: Int, gameSlug: String, gameTitle: String, gameLanguage: String) {
        logging.Logger.tag("Analytics")
        // Same layout as onPuzzleDetails, with issueId inserted before categoryId. Every parameter
        // here is non-null, so the text null never appears in this message.
        val message = StringBuilder("PR_Game_Play slug=")
            .append("/games/$gameSlug")
            .append(", gameTitle=").append(gameTitle)
            .append(", issueId=").append(issueId)
            .append(", categoryId=").append(categoryId)
            .append(", gameLanguage=").append(gameLanguage)
        logging.Logger.d(message.toString())
    }
}
