package com.evsanor.pressreader.android.article.ui.interests;

import app.di5.AppContainer;

/**
 * The interests features of the article flow: editInterestsFeature is on while the app's
 * configuration enables interests (the flow's menu then offers to edit them).
 */
public final class InterestsSettings {
    public static final Feature editInterestsFeature = new Feature();

    private InterestsSettings() {
    }

    public static final class Feature {
        public boolean isEnabled() {
            return AppContainer.getInstance().getAppConfiguration().features.getInterestsEnabled();
        }
    }
}
