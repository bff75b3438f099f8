/*
 * Handles two kinds of click on an article details view, chosen by the kind given at construction.
 * Kind 0 forwards a close request to the view's listener; any other value dismisses the view's
 * dialog.
 */
package app.search2;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleDetailsClickListener implements View.OnClickListener {
    public final int kind;
    public final ArticleDetailsView view;

    public ArticleDetailsClickListener(ArticleDetailsView articleDetailsView, int i) {
        this.kind = i;
        this.view = articleDetailsView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ArticleDetailsView articleDetailsView = this.view;
        switch (this.kind) {
            case 0:
                ColorDrawable colorDrawable = ArticleDetailsView.COLOR_DRAWABLE;
                ArticleDetailsView.Listener listener = articleDetailsView.listener;
                // With no listener set, the close click does nothing.
                if (listener != null) {
                    listener.onCloseClicked();
                    return;
                }
                return;
            default:
                // Every kind other than 0 ends up here.
                articleDetailsView.dialog.dismiss();
                return;
        }
    }
}
