package com.evsanor.pressreader.android.core.config;

import android.content.SharedPreferences;

import java.util.Locale;

import app.device.ReaderSettings;

/**
 * The user's settings as the older screens read them. They live in the same preferences as the app's
 * {@link ReaderSettings}, and the start screen, text size and issue clean-up are the ones that class keeps.
 */
public class Settings {

    private static final String ACTIVITY_PACKAGE = "com.evsanor.pressreader.android.";

    private final ReaderSettings readerSettings;

    private final SharedPreferences preferences;

    /** The country of the device, for the local store's country filter. */
    public String countryCode;

    /** Whether the local store's filter panel stays open. */
    public boolean filterPanelPinned;

    /** The push registration token of this device. */
    public String deviceToken;

    public Settings(ReaderSettings readerSettings) {
        this.readerSettings = readerSettings;
        this.preferences = readerSettings.prefs;
        countryCode = Locale.getDefault().getCountry();
        filterPanelPinned = preferences.getBoolean("filter_panel_pinned", false);
        deviceToken = preferences.getString("device_token", null);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /** The text size step of the reading view (0 is the default size). */
    public int getFontSize() {
        return readerSettings.getTextViewScale();
    }

    /** The class name of the screen the app starts on. */
    public String getStartActivity() {
        return ACTIVITY_PACKAGE + readerSettings.getUserStartActivity();
    }

    public String getStartupScreen() {
        return getStartActivity();
    }

    public void setStartActivity(String className) {
        setDefaultPanel(className, false);
    }

    public void setDefaultPanel(String className, boolean resetAsk) {
        readerSettings.setUserStartActivity(className.substring(className.lastIndexOf('.') + 1), resetAsk);
    }

    /** -1 until the start-screen prompt is armed, 1 while armed, 0 once shown. */
    public int getStartScreenPromptState() {
        return preferences.getInt("start_screen_prompt_state", -1);
    }

    public void setStartScreenPromptState(int state) {
        preferences.edit().putInt("start_screen_prompt_state", state).apply();
    }

    /** The days downloaded issues are kept before the clean-up removes them. */
    public int getKeepIssues() {
        return readerSettings.getAutoCleanupDays();
    }

    public void setKeepIssues(int days) {
        preferences.edit().putInt("auto_cleanup", days).apply();
    }

    public <E extends Enum<E>> E getEnum(String key, E defaultValue) {
        String name = preferences.getString(key, null);
        if (name == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(defaultValue.getDeclaringClass(), name);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public <E extends Enum<E>> void putEnum(E value, String key) {
        preferences.edit().putString(key, value.name()).apply();
    }

    /** The opinion list's order (the opinions header's sort buttons); Rate until one is chosen. */
    public com.evsanor.pressreader.android.opinion.OpinionSettings.SortOrder getOpinionSortOrder() {
        return getEnum("opinion_sort_order", com.evsanor.pressreader.android.opinion.OpinionSettings.SortOrder.Rate);
    }

    public void setOpinionSortOrder(com.evsanor.pressreader.android.opinion.OpinionSettings.SortOrder order) {
        putEnum(order, "opinion_sort_order");
    }

    public boolean isAutoSendCrashReports() {
        return preferences.getBoolean("send_crash_reports", false);
    }

    public void setSendCrashReports(boolean send) {
        preferences.edit().putBoolean("send_crash_reports", send).apply();
    }

    public boolean isCrashDialogDisabled() {
        return preferences.getBoolean("crash_dialog_disabled", false);
    }

    public void disableCrashDialog() {
        preferences.edit().putBoolean("crash_dialog_disabled", true).apply();
    }

    public boolean isTestMode() {
        return preferences.getBoolean("test_mode", false);
    }

    public String getTestServer() {
        return preferences.getString("test_server", null);
    }

    /** The affiliation an install referrer brought the user from. */
    public void setAffiliation(String affiliation) {
        preferences.edit().putString("affiliation", affiliation).apply();
    }

    /** The page size of the store's detailed lists (preference page_limit; 0: the whole list). */
    public int getPageLimit() {
        return preferences.getInt("page_limit", 0);
    }
}
