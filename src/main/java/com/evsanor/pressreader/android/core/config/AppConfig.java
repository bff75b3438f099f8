package com.evsanor.pressreader.android.core.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The feature switches of the older screens. Each starts from the app's configuration where that holds the same
 * switch; a deep link (shared mode, exit button, wake lock) changes them for the running process.
 */
public class AppConfig {

    public boolean embeddedMode;
    public boolean cyveVanEnabled;
    public boolean bookmarksEnabled;
    public boolean socialSignInEnabled;
    public boolean newsfeedEnabled;
    public boolean helpCenterEnabled;
    public boolean inAppBillingEnabled;
    public boolean commentsEnabled;
    public boolean sharingEnabled;
    public boolean showRegistration;
    public boolean showSignIn;
    public boolean signInDisabled;
    public boolean hideAccountMenu;
    public boolean opinionsEnabled;
    public boolean opinionTrendsEnabled;
    public boolean opinionEnabled;
    public boolean monitorsEnabled;
    public boolean exitItemEnabled;
    public String exitItemTitle;
    public boolean exitButtonEnabled;
    public String exitButtonLabel;
    public boolean installHidden;
    public boolean homeRequired;
    public boolean socialProfileEnabled;
    public boolean splashEnabled;
    public boolean keepScreenOn;
    public boolean supplementsEnabled;
    public int trialIssueLimit;
    public boolean fullVersion;
    public boolean radiantEnabled;
    public boolean serverSelectionEnabled;
    public boolean sharedMode;
    public boolean personalized;
    public boolean guestAccess;
    public boolean accountsEnabled;

    private final SharedPreferences preferences;

    public AppConfig(app.device.AppConfig config, SharedPreferences preferences) {
        this.preferences = preferences;
        embeddedMode = config.getAppMode().isSdkMode();
        cyveVanEnabled = config.getNavigationOptions().isCyveVanEnabled();
        helpCenterEnabled = config.getNavigationOptions().isHelpEnabled();
        bookmarksEnabled = config.getFeatureFlags().isBookmarksEnabled();
        socialSignInEnabled = config.getFeatureFlags().isSocialSigninEnabled();
        newsfeedEnabled = config.getFeatureFlags().isNewsfeedEnabled();
        inAppBillingEnabled = config.getFeatureFlags().getBillingEnabled();
        commentsEnabled = config.getFeatureFlags().isCommentsEnabled();
        sharingEnabled = !config.getFeatureFlags().isHideSharing();
        showRegistration = !config.getFeatureFlags().isHideRegister();
        accountsEnabled = config.getSettingsOptions().isAccountManagementEnabled();
        showSignIn = true;
        personalized = true;
    }

    public boolean isAccountsEnabled() {
        return accountsEnabled && !hideAccountMenu;
    }

    public boolean isSignInEnabled() {
        return showSignIn && !signInDisabled;
    }

    public boolean isAuthorizationEnabled() {
        return isSignInEnabled();
    }

    public boolean isRegistrationEnabled() {
        return showRegistration;
    }

    public boolean isFullFeatured() {
        return fullVersion;
    }

    /** The start panel: the one saved under {@code key}, else the build's default ({@code defaultResId}). */
    public int getDefaultPanel(Context context, int defaultResId, String key) {
        return preferences.getInt(key, context.getResources().getInteger(defaultResId));
    }
}
