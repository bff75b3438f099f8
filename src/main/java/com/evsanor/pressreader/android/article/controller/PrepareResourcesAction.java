package com.evsanor.pressreader.android.article.controller;

import com.evsanor.pressreader.android.data.resources.HtmlResources;

import app.client.shared.core.reading.controller.ArticleController;
import io.reactivex.functions.Action;

/** Checks, off the main thread, that the page's files are there, and marks the controller's resources prepared. */
public final class PrepareResourcesAction implements Action {
    private final ArticleController controller;

    public PrepareResourcesAction(ArticleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.resourceState.isPrepared = HtmlResources.INSTANCE.isDownloaded();
    }
}
