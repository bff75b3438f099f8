/**
 * The ArticleSyncListener of the other generation (a PromptDialog callback over an ArticleReader, both
 * declared nowhere): no code in this part of the program builds it in this form (TrialResponseHandler
 * builds ArticleSyncListener(ArticleDetailsController) as the auto-translate prompt's callback), kept
 * verbatim.
 */
import com.evsanor.pressreader.android.reading.nativeflow.ArticleReader;

import app.di5.AppContainer;
import app.dialogs.PromptDialog;

class ArticleSyncListenerUnbuilt {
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
}
