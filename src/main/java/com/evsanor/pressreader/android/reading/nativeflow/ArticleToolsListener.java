/*
 * Handles translation prompt events for an article details view. An upgrade request goes to the
 * view's action controller, and dismissing the prompt opens the auto-translate settings through
 * the router found from the view's context.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import app.di5.AppContainer;

import app.navigation2.Navigator2;

import app.translation.TranslatedPopup;

public final class ArticleToolsListener implements TranslatedPopup.TranslationListener {
    public final ArticleDetailsView view;

    public ArticleToolsListener(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void onUpgradeRequested() {
        view.actionController.onUpgradeRequested();
    }

    @Override
    public void onPromptDismissed() {
        AppContainer.getInstance().getNewsFeedService().openAutoTranslateSettings(Navigator2.HostLookup.INSTANCE.findRouter(view.getContext()));
    }
}
