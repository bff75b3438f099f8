package com.evsanor.pressreader.android;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.os.Parcelable;

import app.books2.BookItem;
import app.di5.AppContainer;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;

/**
 * The intents that open the screens of the older generation (the navigation bar, the profile menu and the
 * sign-in and payment flows start their activities with these).
 */
public final class IntentFactory {

    public static final IntentFactory INSTANCE = new IntentFactory();

    private IntentFactory() {
    }

    private static Intent open(Class<?> activity) {
        return new Intent(App.instance, activity);
    }

    /** The news feed showing the section {@code mode} (a SmartFlowSection.SectionType). */
    /** The issue radio (NewOrder's listen item): the program's radio screen lives in MainActivity; the extras name the issue. */
    public static Intent createRadioIntent(String title, String cid, String issueDate, String serviceName, boolean autoPlay) {
        return open(MainActivity.class).putExtra("radio_title", title).putExtra("radio_cid", cid)
                .putExtra("radio_issue_date", issueDate).putExtra("radio_service", serviceName).putExtra("radio_autoplay", autoPlay);
    }

    public static Intent createNewsfeedIntent(Enum<?> mode) {
        return open(Newsfeed.class).putExtra("mode", mode.name());
    }

    public static Intent getNewsfeedIntent(Enum<?> mode) {
        return createNewsfeedIntent(mode);
    }

    public static Intent getSmartFlowIntent(Enum<?> mode) {
        return createNewsfeedIntent(mode);
    }

    /** The blog in the browser (null when the build names no blog address). */
    public static Intent getBlogIntent() {
        String url = App.instance.getString(R.string.url_blog);
        return TextUtils.isEmpty(url) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** A channel's feed; the caller adds the channel's "profileId". */
    public static Intent createChannelIntent() {
        return open(Newsfeed.class);
    }

    public static Intent createLocalStoreIntent() {
        return open(LocalStore.class);
    }

    public static Intent getLocalStoreIntent() {
        return createLocalStoreIntent();
    }

    public static Intent createLibraryIntent() {
        return open(MyLibrary.class);
    }

    public static Intent getMyLibraryIntent() {
        return createLibraryIntent();
    }

    public static Intent createOpinionIntent() {
        return open(OpinionTrendsActivity.class);
    }

    public static Intent getOpinionTrendsIntent() {
        return createOpinionIntent();
    }

    public static Intent createHotspotIntent() {
        return open(CyveVanActivity.class);
    }

    public static Intent getCyveVanIntent() {
        return createHotspotIntent();
    }

    public static Intent getMyAccountIntent() {
        return open(EditAccount.class);
    }

    public static Intent getAccountsIntent() {
        return getMyAccountIntent();
    }

    /** Sign-in for the order in {@code issuesResult} (a GetIssuesResponse); payment resumes after it. */
    public static Intent createAuthorizationIntent(Parcelable issuesResult) {
        return open(Authorization.class).putExtra("get_issues_result", issuesResult);
    }

    public static Intent createSignUpIntent(Parcelable issuesResult) {
        return open(CreateAccount.class).putExtra("get_issues_result", issuesResult);
    }

    public static Intent createPaymentIntent(Parcelable issuesResult) {
        return open(PaymentOptions.class).putExtra("get_issues_result", issuesResult);
    }

    /** The library, where the app lands after start-up. */
    public static Intent createMainIntent() {
        return open(MyLibrary.class);
    }

    /** The screen the user chose to start on (Settings.getStartActivity), else the main screen. */
    public static Intent createStartIntent() {
        try {
            return open(Class.forName(App.instance.getSettings().getStartActivity()));
        } catch (ClassNotFoundException e) {
            return createMainIntent();
        }
    }

    /**
     * Sign-in; {@code toLocalStore} sends the user to the local store afterwards and {@code issuesResult} (a
     * GetIssuesResponse, or null) is the order that waits for it.
     */
    public static Intent createLoginIntent(boolean toLocalStore, Parcelable issuesResult) {
        return open(Authorization.class).putExtra("toLocalStore", toLocalStore).putExtra("get_issues_result", issuesResult);
    }

    public static Intent createSignInIntent(boolean toLocalStore, Parcelable issuesResult) {
        return createLoginIntent(toLocalStore, issuesResult);
    }

    public static Intent getSignInIntent(boolean toLocalStore, Parcelable issuesResult) {
        return createLoginIntent(toLocalStore, issuesResult);
    }

    /** The app's main screen opening {@code item} (MainActivity reads it from the "openDeeplink" extra). */
    private static Intent openInMain(DeepLinkItem item) {
        return open(MainActivity.class).putExtra("openDeeplink", item);
    }

    /** The home of a user not signed in, the sign-in (sign-up's "Back to sign in"), as createLoginIntent. */
    public static Intent createHomeIntent(boolean toLocalStore, Parcelable issuesResult) {
        return createLoginIntent(toLocalStore, issuesResult);
    }

    /** The home feed. */
    public static Intent createHomeIntent() {
        return openInMain(new DeepLinkItem.Newsfeed());
    }

    /** The reader on a downloaded issue. */
    public static Intent createReadingIntent(LibraryItem item) {
        return AppContainer.getInstance().getNewsFeedService().createReaderIntent(item, null);
    }

    /** The order screen; the caller adds "new_order_cid", "new_order_date" and "forceDownload". */
    public static Intent createDownloadIntent() {
        return open(NewOrder.class);
    }

    /** The HotSpots map, where free access can be found. */
    public static Intent createFindAccessIntent() {
        return createHotspotIntent();
    }

    /** The confirmation of a subscription purchase. */
    public static Intent createSubscribeIntent(Parcelable plan, Parcelable billingInfo, Parcelable service) {
        return open(PaymentConfirmation.class).putExtra("selected_subscription", plan)
                .putExtra("billing_info", billingInfo).putExtra("extra_service", service);
    }

    /** The accounts screen of the main activity (AccountsFragment): the profile row of the navigation bar. */
    public static Intent getProfileIntent() {
        return openInMain(new DeepLinkItem.Accounts());
    }

    /** The settings screen of the main activity (SettingsFragment). */
    public static Intent getSettingsIntent() {
        return openInMain(new DeepLinkItem.Settings());
    }

    /** The about page in the main activity's web viewer (null when the build names no address). */
    public static Intent getAboutIntent() {
        String url = App.instance.getString(R.string.url_about);
        return TextUtils.isEmpty(url) ? null : openInMain(new DeepLinkItem.WebPage(url));
    }

    /** A help center page in the main activity's web viewer; null opens the help center's start page. */
    public static Intent getHelpCenterIntent(String url) {
        return openInMain(new DeepLinkItem.WebPage(TextUtils.isEmpty(url) ? App.instance.getString(R.string.url_help_center) : url));
    }

    /** The help center's page on {@code topic} (a screen's help button, e.g. "OpinionsHub"). */
    public static Intent createHelpIntent(String topic) {
        return getHelpCenterIntent(Uri.parse(App.instance.getString(R.string.url_help_center)).buildUpon()
                .appendQueryParameter("topic", topic).build().toString());
    }

    /** The details of a book in the library. */
    public Intent bookDetailsIntent(BookItem book, boolean fromLibrary) {
        return openInMain(new DeepLinkItem.BookDetails(book.getCid()));
    }
}
