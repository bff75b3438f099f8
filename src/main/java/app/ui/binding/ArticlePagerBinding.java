/*
 * View binding holder for an article pager layout. It keeps typed references to the ViewPager2,
 * toolbar, page preview, tools block and surrounding frames and images. getRoot returns the root
 * FrameLayout, so callers reach these child views without further lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

public final class ArticlePagerBinding implements ViewBinding {
    public final ArticleToolsBlock articleToolsBlock;
    public final ConstraintLayout container;
    public final AnimatedPagePreview pagePreview;
    public final FrameLayout contentFrame;
    @NonNull
    public final FrameLayout rootLayout;
    public final ViewPager2 pager;
    public final FrameLayout pagerFrame;
    public final Toolbar toolbar;
    public final ImageView thumbnail;
    public final ImageView icon;

    /**
     * All arguments are non-null views; the constructor does no lookups itself and only assigns
     * the views it keeps to their fields.
     */
    public ArticlePagerBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView backBitmap, @NonNull ImageView backImage, @NonNull FrameLayout backgroundFrame, @NonNull FrameLayout contentImage, @NonNull ArticleToolsBlock articleToolsBlock, @NonNull ImageView thumbnail, @NonNull ImageView icon, @NonNull FrameLayout contentFrame, @NonNull ConstraintLayout container, @NonNull AnimatedPagePreview pagePreview, @NonNull ProgressBar progressBar, @NonNull FrameLayout dimmingFrame, @NonNull Toolbar toolbar, @NonNull ViewPager2 pager) {
        this.rootLayout = rootLayout;
        this.articleToolsBlock = articleToolsBlock;
        this.thumbnail = thumbnail;
        this.icon = icon;
        this.contentFrame = contentFrame;
        this.container = container;
        this.pagePreview = pagePreview;
        // pagerFrame is filled from the dimmingFrame argument, so this field holds the view passed
        // in that position.
        this.pagerFrame = dimmingFrame;
        this.toolbar = toolbar;
        this.pager = pager;
    }

    @Override
    public final View getRoot() {
        return rootLayout;
    }

}
