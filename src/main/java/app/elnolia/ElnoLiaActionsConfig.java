/*
 * Decides which article toolbar actions are offered, as one boolean per action. The constructor
 * sets a base from app configuration, feature flags and whether the service counts as offline.
 * forArticle narrows that base with the issue's publisher restrictions, and fromJson narrows it
 * further with per-article flags, so each step can only turn actions off. forPreview starts from
 * the same base but overwrites most fields. toString renders the result as JSON-like text.
 */
package app.elnolia;

import android.text.TextUtils;
import android.util.Log;

import app.article.Article;
import app.device.AppConfig;
import app.di5.AppContainer;
import app.library.LibraryItem;
import app.ui2.ServiceReachabilityManager;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

public final class ElnoLiaActionsConfig {

    public boolean listening;
    public boolean bookmarks;
    public boolean voting;
    public boolean printing = false;
    public boolean copying;
    public boolean generalSharing;
    public boolean pageViewing;
    public boolean textViewing;
    public boolean facebookSharing;
    public boolean twitterSharing;
    public boolean emailSharing;
    public boolean instapaperSharing;
    public boolean evernoteSharing;
    public boolean onenoteSharing;
    public boolean translation;
    public boolean commenting;
    /** The issue's layout is loaded with its articles (the layout loader sets it when it opens the smart flow). */
    public boolean articlesAvailable;
    /** Font size changes need no network and no publisher right: the item is always offered. */
    public boolean isEnableFontSize = true;

    public ElnoLiaActionsConfig(Service service) {
        final AppConfig appConfig = AppContainer.getInstance().getAppConfiguration();
        ServiceReachabilityManager reachability = AppContainer.getInstance().getServiceReachability();

        // Online-only actions are disabled when any of these holds
        final boolean offline = appConfig.appMode.enabled || service == null || service.isOffline() || reachability.hasActiveService();
        AppConfig.FeatureFlags featureFlags = appConfig.getFeatureFlags();
        // Voting, translation and commenting also need their feature flag. The per-channel sharing
        // flags depend on offline state alone.
        this.voting = !offline && featureFlags.isVoteEnabled;
        AppConfig.ReadingSettings readingSettings = appConfig.getReadingSettings();
        // Copying depends only on the reading setting, not on offline state, so it stays available
        // offline.
        this.copying = readingSettings.isArticleToolbarCopyEnabled;
        this.generalSharing = !offline && !featureFlags.isHideSharing();
        this.facebookSharing = !offline;
        this.twitterSharing = !offline;
        this.emailSharing = !offline;
        this.instapaperSharing = !offline;
        this.evernoteSharing = !offline;
        this.onenoteSharing = !offline;
        this.commenting = !offline && featureFlags.isCommentsEnabled();
        // Because && short-circuits, service.flag is read only when not offline, which already
        // rules out a null service.
        this.bookmarks = !offline && featureFlags.isBookmarksEnabled() && service.flag;
        this.listening = !offline && readingSettings.isArticleToolbarListenButtonEnabled;
        this.translation = !offline && featureFlags.isTranslateEnabled;
        Log.v("ElnoLiaActionsConfig", "Translate enable from features: " + translation);
    }

    public static ElnoLiaActionsConfig forArticle(Service service, LibraryItem issue) {
        ElnoLiaActionsConfig config = new ElnoLiaActionsConfig(service);
        if (issue != null) {
            // Each &= can only clear a flag: a publisher restriction turns an action off but never
            // re-enables one the base disabled. A null issue leaves the base as it is.
            config.voting &= !issue.voteDisabled;
            config.copying &= !issue.copyArticleDisabled;
            // Listening stays on if the issue supports radio or explicitly allows listening;
            // either is enough.
            config.listening &= issue.isRadioSupported() || issue.allowListen;
            config.generalSharing &= config.generalSharing;
            config.facebookSharing &= !issue.facebookDisabled;
            config.twitterSharing &= !issue.twitterDisabled;
            config.emailSharing &= !issue.articleEmailSharingDisabled;
            config.instapaperSharing &= !issue.instapaperDisabled;
            config.evernoteSharing &= !issue.evernoteDisabled;
            config.onenoteSharing &= !issue.onenoteDisabled;
            config.commenting &= !issue.commentsDisabled;
            config.bookmarks &= !issue.bookmarksRestricted;
            config.translation &= !issue.translationDisabled;
        }
        Log.v("ElnoLiaActionsConfig", "Translate disabled by publisher: " + config.translation);
        return config;
    }

    public static ElnoLiaActionsConfig fromJson(JsonObject json, LibraryItem issue, Service service) {
        ElnoLiaActionsConfig config = ElnoLiaActionsConfig.forArticle(service, issue);
        // A true value in the JSON disables the action. For example, emailSharing true with
        // "emailSharing": true becomes false. Each key must be present, since get returns null for
        // an absent member and getAsBoolean would then throw.
        config.emailSharing &= !json.get("emailSharing").getAsBoolean();
        config.translation &= !json.get("translation").getAsBoolean();
        config.listening &= !json.get("sound").getAsBoolean();
        config.commenting &= !json.get("comments").getAsBoolean();
        // The single "blogging" key clears the facebookSharing, twitterSharing and onenoteSharing
        // flags together.
        config.facebookSharing &= !json.get("blogging").getAsBoolean();
        config.twitterSharing &= !json.get("blogging").getAsBoolean();
        config.onenoteSharing &= !json.get("blogging").getAsBoolean();
        Log.v("ElnoLiaActionsConfig", "Translate enable from json: " + config.translation);
        return config;
    }

    public static ElnoLiaActionsConfig forPreview(Article article, Service service) {
        AppConfig appConfig = AppContainer.getInstance().getAppConfiguration();
        ElnoLiaActionsConfig config = new ElnoLiaActionsConfig(service);
        // Unlike the other factories, these assignments replace the base values instead of
        // narrowing them. Bookmarks follow service.flag alone, and general sharing follows only
        // the hide-sharing flag, whatever the offline state.
        config.bookmarks = service.flag;
        // Listening needs an article with a non-empty subtitle and the listen button setting.
        config.listening = (article != null &&
                !TextUtils.isEmpty(article.subtitle) &&
                appConfig.getReadingSettings().isArticleToolbarListenButtonEnabled());
        config.voting = false;
        config.generalSharing = !appConfig.getFeatureFlags().isHideSharing();
        config.facebookSharing = false;
        config.twitterSharing = false;
        config.emailSharing = false;
        config.instapaperSharing = false;
        config.evernoteSharing = false;
        config.onenoteSharing = false;
        // Translation and copying are not touched and keep the constructor's values.
        config.commenting = false;
        return config;
    }

    @Override
    public String toString() {
        // vote_disabled is written as the negation of voting, and manage_post repeats the printing
        // value.
        return "TextViewAPI.ActionsConfig( " +
                "{" +
                "config:{ " +
                "ui:{ " +
                "Bookmarks:{ " +
                "enable:" + bookmarks + "}, " +
                "Comments:{ " +
                "enablePost:" + commenting + "}}}, " +
                "restrictions:{ " +
                "vote_disabled:" + !voting + " }, " +
                "actionsSupported:{ " +
                "printing:" + printing + ", " +
                "copying:" + copying + ", " +
                "listening:" + listening + ", " +
                "generalSharing:" + generalSharing + ", " +
                "pageViewing:" + pageViewing + ", " +
                "textViewing:" + textViewing + ", " +
                "facebookSharing:" + facebookSharing + ", " +
                "twitterSharing:" + twitterSharing + ", " +
                "emailSharing:" + emailSharing + ", " +
                "instapaperSharing:" + instapaperSharing + ", " +
                "evernoteSharing:" + evernoteSharing + ", " +
                "commenting:" + commenting + ", " +
                "onenoteSharing:" + onenoteSharing + ", " +
                "translation:" + translation + ", " +
                " manage_post: " + printing + " " +
                " }})";
    }

}
