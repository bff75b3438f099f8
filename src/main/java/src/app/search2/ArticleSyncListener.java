package app.search2;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleReader;

import app.di5.AppContainer;
import app.dialogs.PromptDialog;

/**
 * Prompt callback: cancelling does nothing, confirming requests a sync of the reader's issue.
 */
public final class ArticleSyncListener implements PromptDialog.PromptCallback {
    public final ArticleReader reader;

    public ArticleSyncListener(ArticleReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onCancel() {}

    @Override
    public final void onConfirm() {
        AppContainer.getInstance().getSyncManager().requestSync(reader.controller.getIssueId());
    }
}
