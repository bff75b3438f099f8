package app.search2;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsController;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.di5.AppContainer;
import app.dialog.AutoTranslatePrompt;
import app.navigation2.Navigator2;

/**
 * The auto-translate prompt's callback of an article page (TrialResponseHandler): the translation is
 * already shown, so dismissing the prompt does nothing; an upgrade request opens the store, as the
 * page's controller does for a reader without premium access.
 */
public final class ArticleSyncListener implements AutoTranslatePrompt.PromptCallback {
    public final ArticleDetailsController loader;

    public ArticleSyncListener(ArticleDetailsController loader) {
        this.loader = loader;
    }

    @Override
    public final void onPromptDismissed() {}

    @Override
    public final void onUpgradeRequested() {
        ArticleDetailsView view = loader.getArticleView().invoke();
        // Without the page there is no context to open the store from.
        if (view != null) {
            Navigator2.openLocalStore(AppContainer.getInstance().navigationController(), view.getContext());
        }
    }
}
