package com.evsanor.pressreader.android.article.controller;

import app.client.shared.core.reading.controller.ArticleController;

/** Asks the page for the position of its active element; the answer comes back as 'updateActiveControl'. */
public final class TooltipUpdateRunnable implements Runnable {
    private final ArticleController controller;

    public TooltipUpdateRunnable(ArticleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.tooltipUpdateTask = null;
        if (controller.callbacks != null && controller.isPageLoaded && !controller.isDestroyed) {
            controller.callbacks.updateActiveControl();
        }
    }
}
