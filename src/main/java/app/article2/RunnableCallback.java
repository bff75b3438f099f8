/*
 * Answers the auto-translate prompt. An upgrade request opens the sales screen for the fragment. A
 * dismissal runs the held article-opening request.
 */
package app.article2;

import com.evsanor.pressreader.android.flow.base.FlowRouterFragment;

import app.dialog.AutoTranslatePrompt;
import app.di5.AppContainer;

public final class RunnableCallback implements AutoTranslatePrompt.PromptCallback {
    public final DeferredFragmentRunnable runnable;
    public final FlowRouterFragment fragment;

    public RunnableCallback(DeferredFragmentRunnable deferredFragmentRunnable, FlowRouterFragment flowRouterFragment) {
        this.runnable = deferredFragmentRunnable;
        this.fragment = flowRouterFragment;
    }

    @Override
    public final void onUpgradeRequested() {
        AppContainer.getInstance().getNewsFeedService().openSales(this.fragment, null, -1);
    }

    @Override
    public final void onPromptDismissed() {
        DeferredFragmentRunnable runnable = this.runnable;
        // A null runnable means there is no deferred work, so dismissing the prompt does nothing
        // further.
        if (runnable != null) {
            runnable.run();
        }
    }
}
