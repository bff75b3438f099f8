/*
 * Serves an article details view in two ways. As an image click listener, it opens the tapped
 * image. As an Rx error consumer, it clears the view's loading flag, refreshes the loading display
 * and shows the error message as a long toast, unless the error is IssueBuyingRequiredException.
 */
package app.search2;

import android.graphics.drawable.ColorDrawable;
import android.widget.Toast;

import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;

import articlemodel.ArticleImage;

public final class ArticleDetailsCallback implements ArticleImages.ImageClickListener, io.reactivex.functions.Consumer {
    public final ArticleDetailsView view;

    public ArticleDetailsCallback(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override // com.evsanor.pressreader.android.reading.simple.ArticleImages.ImageClickListener
    public void onImageClick(ArticleImage articleImage) {
        ColorDrawable colorDrawable = ArticleDetailsView.COLOR_DRAWABLE;
        this.view.openImage(articleImage);
    }

    @Override // callbacks.Callback
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        ArticleDetailsView articleDetailsView = this.view;
        // The flag is cleared before updateLoadingState, so the refresh sees loading as false.
        articleDetailsView.loading = false;
        articleDetailsView.updateLoadingState();
        // IssueBuyingRequiredException gets no toast; for it, only the loading state is reset.
        if (!(th instanceof IssueBuyingRequiredException)) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(articleDetailsView.getContext(), th.getMessage(), 1).show();
        }
    }
}
