/*
 * Runnable whose action is chosen by the kind code: 0 shows the NewspaperView action dialog, 2
 * hides a ProgressController's progress view, and any other value runs a PublicationDetailsView's
 * pending scroll.
 */
package app.ui.callbacks;

import app.loading.ProgressController;
import app.publications.ui.ActionCallback;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView;

public final class DeferredActionRunner implements Runnable {

	public final int kind;

	public final Object target;

	public DeferredActionRunner(int i, Object obj) {

		this.kind = i;
		this.target = obj;
	}

	@Override
	public final void run() {

		Object obj = target;
		switch (kind) {
			case 0: {
				String str = NewspaperView.lastArticleId;
				((NewspaperView) obj).showActionDialog(null, true, true, true);
				return;
			}
			// Hides the view with View.GONE (8).
			case 2:
				((ProgressController) obj).progressView.setVisibility(8);
				return;
			default:

				PublicationDetailsView publicationDetailsView = (PublicationDetailsView) obj;
				kotlin.jvm.functions.Function0 pendingScroll = publicationDetailsView.pendingScroll;
				if (pendingScroll != null) {
					pendingScroll.invoke();
				}
				// Cleared after running, so the same scroll is not replayed on a later run.
				publicationDetailsView.pendingScroll = null;
				return;
		}
	}
}
