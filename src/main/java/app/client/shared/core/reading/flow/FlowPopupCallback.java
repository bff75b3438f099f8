package app.client.shared.core.reading.flow;

import lib.app.shared.core.domain.model.Article;

/** Hands a popup's changes to the flow: an updated article is redrawn, a dismissed popup is let go. */
public class FlowPopupCallback implements ArticlePopupWindow.Callback {
    public final FlowController controller;

    public FlowPopupCallback(FlowController controller) {
        this.controller = controller;
    }

    @Override
    public void onArticleUpdated(Article article) {
        if (controller.listener != null && article != null) {
            controller.listener.onArticleUpdated(article.id, article.page != null ? article.page.number : 0);
        }
    }

    @Override
    public void onDismissed(ArticlePopupWindow popup) {
        if (controller.activePopup == popup) {
            controller.activePopup = null;
        }
        if (controller.currentPopup == popup) {
            controller.currentPopup = null;
        }
    }
}
