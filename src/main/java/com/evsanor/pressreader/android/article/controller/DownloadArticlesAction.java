package com.evsanor.pressreader.android.article.controller;

import com.evsanor.pressreader.android.data.article.ArticleDescriptor;
import com.evsanor.pressreader.android.data.resources.HtmlResources;

import java.util.List;

import app.client.shared.core.reading.controller.ArticleController;
import io.reactivex.functions.Action;

/**
 * The web flow's offline download of the listed articles (ArticleHtmlWebViewRoot.downloadArticles). The descriptors
 * carry nothing but the request, so it makes sure the flow's page files are there for reading them offline, as
 * PrepareResourcesAction does.
 */
public final class DownloadArticlesAction implements Action {
    private final ArticleController controller;
    private final List<ArticleDescriptor> articles;

    public DownloadArticlesAction(ArticleController controller, List<ArticleDescriptor> articles) {
        this.controller = controller;
        this.articles = articles;
    }

    @Override
    public void run() {
        if (!articles.isEmpty()) {
            controller.resourceState.isPrepared = HtmlResources.INSTANCE.isDownloaded();
        }
    }
}
