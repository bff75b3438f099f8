/*
 * Refreshes an article details view whenever the observed LiveData emits.
 */
package app.search2;

import android.graphics.drawable.ColorDrawable;

import androidx.lifecycle.Observer;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleDetailsObserver implements Observer {
    public final ArticleDetailsView view;

    public ArticleDetailsObserver(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        ColorDrawable colorDrawable = ArticleDetailsView.COLOR_DRAWABLE;
        this.view.refreshState();
    }
}
