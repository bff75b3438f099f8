package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evsanor.pressreader.android.data.tracking.SearchTracking;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;

import app.analytics3.AnalyticsListener;
import app.device.ReaderSettings;
import app.di5.AppContainer;
import app.library.LibraryItem;
import app.navigation2.Navigator2;

/**
 * The app's services as the web article flow reaches them (AppServices.instance): the application
 * context, the tip, account and start-screen settings, navigation and analytics, each handed on to
 * the app's container.
 */
public final class AppServices {
    public static final AppServices instance = new AppServices(AppContainer.getInstance());

    public final AppContainer container;
    public final Context appContext;
    public final Analytics analytics;

    public AppServices(AppContainer container) {
        this.container = container;
        this.appContext = container.appContext;
        this.analytics = new Analytics(container);
    }

    public TooltipSettings getTooltipSettings() {
        return new TooltipSettings(container.getUserSettings());
    }

    public AccountSettings getAccountSettings() {
        return new AccountSettings(container.getUserSettings());
    }

    public StartScreenSettings getStartScreenSettings() {
        return new StartScreenSettings(container.getUserSettings());
    }

    public Navigator getNavigator() {
        return new Navigator(container.getNavigationController());
    }

    /** Which tips the user has still to see (a tip once shown is marked in the tips preferences). */
    public static final class TooltipSettings {
        private final ReaderSettings settings;

        TooltipSettings(ReaderSettings settings) {
            this.settings = settings;
        }

        public boolean isTooltipPending(String feature) {
            return !settings.tipsPrefs.getBoolean(feature, false);
        }

        /** The tip has been shown: it is not shown again. */
        public void markShown(String feature) {
            settings.tipsPrefs.edit().putBoolean(feature, true).apply();
        }
    }

    public static final class AccountSettings {
        private final ReaderSettings settings;

        AccountSettings(ReaderSettings settings) {
            this.settings = settings;
        }

        /** The user has turned listening (the radio) off. */
        public boolean isRadioHidden() {
            return settings.isRadioDisabled();
        }
    }

    public static final class StartScreenSettings {
        private final ReaderSettings settings;

        StartScreenSettings(ReaderSettings settings) {
            this.settings = settings;
        }

        /** The screen the user starts the app on, as a deep link; null for the app's own default. */
        public DeepLinkItem getStartScreen() {
            return settings.getStartDeepLinkItem();
        }
    }

    public static final class Navigator {
        private final Navigator2 navigator;

        Navigator(Navigator2 navigator) {
            this.navigator = navigator;
        }

        /** The main screen: the user's start screen when one is set, else the app's main screen. */
        public void openMainScreen(RouterFragment router, DeepLinkItem startScreen) {
            if (startScreen != null) {
                navigator.openDeepLink(router, router, startScreen, null);
            } else {
                navigator.openMainScreen(router);
            }
        }

        /** The reader's arguments for an issue opened from an article. */
        public Bundle createIssueBundle(String title, String cid, String issueDate, String serviceName, boolean showBackPageview) {
            return Navigator2.createIssueBundle(title, cid, issueDate, serviceName, showBackPageview,
                    AnalyticsListener.EventSource.ArticleDetails);
        }

        public void openIssue(RouterFragment router, Bundle args, int requestCode) {
            navigator.openIssue(router, args, requestCode);
        }
    }

    public static final class Analytics {
        private final AppContainer container;

        Analytics(AppContainer container) {
            this.container = container;
        }

        public void trackIssueOpened(Activity activity, LibraryItem issue) {
            container.getAnalyticsTracker().onIssueOpened(issue);
        }

        public void trackSearch(Activity activity, String query, SearchTracking.Source source) {
            container.getAnalyticsTracker().trackSearch(activity, source.value, query);
        }
    }
}
