/*
 * Shows a newspaper page image in a two-layer preview and switches pages with a slide-and-fade.
 * loadPage ignores a repeat of the current URL, cancels any earlier Glide request, and loads
 * either a PDF page cache key or the URL itself. When the image arrives it is cropped to fill the
 * primary image view. It is then either posted straight to the view or given to out and in
 * animations that move the old page away and bring the new one in. animateVisibility fades the
 * whole preview and sets visibility on it and both containers at the matching end of the
 * animation.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.article.Article;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.GlideException;
import com.evsanor.pressreader.android.R;

import com.bumptech.glide.request.FutureTarget;
import imaging.RequestListener;

import app.theme.ArticleTheme;

import app.pdf3.PdfPageCacheKey;

import app.article.ui.AnimationStarter;
import app.article.ui.PagePreviewAlphaUpdater;

public class AnimatedPagePreview extends FrameLayout {

    public static final int INITIAL_PAGE = 0;

    /**
     * Set through setPdfDocumentController; while it is null, pages load from their URL.
     */
    public ArticleTheme pdfController;
    /**
     * The URL of the last requested page. It is reset to null on failure so the same URL can be
     * requested again.
     */
    public String currentUrl;
    /**
     * The in-flight request. A newer loadPage cancels it so that a late result cannot replace a
     * newer page.
     */
    public FutureTarget<Drawable> pendingRequest;

    public ImageView primaryImage, secondaryImage;
    public View primaryContainer, secondaryContainer;

    public AnimatedPagePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    public AnimatedPagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public AnimatedPagePreview(Context context) {
        super(context);
        inflateViews();
    }

    /** The page of a flow article (its app article's page image at url), sliding in from the reading direction. */
    public final void showPage(lib.app.shared.core.domain.model.Article article, String url, boolean isForward, boolean animate) {
        // A null article passes a null source, which sends loadPage down the plain URL path.
        loadPage(article != null ? article.source : null, url, isForward, animate);
    }

    public final void loadPage(final Article currentArticle, String url, final boolean moveToLeft, final boolean showAnimation) {
        if (url == null || url.equals(currentUrl))
            return;

        if (pendingRequest != null)
            pendingRequest.cancel(true);

        currentUrl = url;

        final RequestManager glideRequestManager = Glide.with(secondaryImage.getContext());
        final Object glideModel;

        // The cache-key path needs a controller plus an article whose issue and publication are
        // all present; otherwise the URL string is the model.
        if (pdfController != null && currentArticle != null && currentArticle.issue != null && currentArticle.issue.getPublication() != null) {
            glideModel = new PdfPageCacheKey(pdfController, currentArticle.sourceInfo, false);
        } else {
            glideModel = url;
        }

        // Both sizes passed to submit are Integer.MIN_VALUE, Glide's value for original size, so
        // the image arrives at full size and is cropped below.
        pendingRequest = glideRequestManager
                .load(glideModel)
                .listener(new PageHolder() {
                    @Override
                    public boolean onResourceReady(final Drawable resource) {
                        Drawable drawable = resource;

                        final int w = primaryImage.getWidth();
                        final int h = primaryImage.getHeight();

                        // Before the view is measured, width or height is zero and the unscaled
                        // drawable is used as it is. Otherwise the resource is cast to
                        // BitmapDrawable.
                        if (w != 0 && h != 0) {
                            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            float scale;
                            float translateX = 0;

                            final Matrix matrix = new Matrix();

                            // Fill the view; pages wider than the view are centered horizontally, others stay top-aligned
                            if (bitmap.getWidth() * h > bitmap.getHeight() * w) {
                                // For a 400x600 view and an 800x1000 page, 800*600 exceeds
                                // 1000*400, so scale is 0.6. The page becomes 480 wide, and
                                // translateX is -40, which trims 40 px from each side.
                                scale = (float) h / bitmap.getHeight();
                                translateX = (w - scale * bitmap.getWidth()) * 0.5f;
                            } else {
                                // For a 600x1200 page in the same view, scale is 400/600. The page
                                // becomes 800 tall and its lower 200 px fall outside the view.
                                scale = (float) w / bitmap.getWidth();
                            }

                            matrix.setScale(scale, scale);
                            matrix.postTranslate((int) (translateX + 0.5f), 0);

                            // Falls back to RGB_565 when the source bitmap reports no config.
                            final Bitmap res = Bitmap.createBitmap(w, h, (bitmap.getConfig() != null)
                                    ? bitmap.getConfig() : Bitmap.Config.RGB_565);
                            final Canvas canvas = new Canvas(res);

                            final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

                            canvas.drawBitmap(bitmap, matrix, paint);
                            // Detaches the output bitmap from the canvas once drawing is done.
                            canvas.setBitmap(null);

                            drawable = new BitmapDrawable(primaryImage.getResources(), res);
                        }

                        if (!showAnimation) {
                            // Without animation, the page is given to a runnable posted to the
                            // image view, and the listener returns true.
                            primaryImage.post(new com.facebook.appevents.codeless.PreviewImageOrCommentCountRunnable(4, this, drawable));
                            return true;
                        }

                        // Pages slide half the view width. For a 600 px view moving left, the old
                        // page goes from 0 to -300 over 400 ms while fading out, and the new one
                        // comes from 300 to 0 over 266 ms while fading in.
                        int layoutOffset = primaryImage.getWidth() / 2;
                        final AnimationSet outAnimation = buildSlideFadeAnimation(AnimatedPagePreview.this, 0, moveToLeft ? -layoutOffset : layoutOffset, 1.0f, 0.0f, 400);
                        final AnimationSet inAnimation = buildSlideFadeAnimation(AnimatedPagePreview.this, moveToLeft ? layoutOffset : -layoutOffset, 0, 0.0f, 1.0f, 266);
                        // The out animation's listener holds the new drawable for the step that
                        // follows once the old page has left.
                        outAnimation.setAnimationListener(new PagePreviewAnimationListener(this, drawable));
                        // Starting the animations is posted to the container, so it runs on the UI
                        // thread after the current callback.
                        primaryContainer.post(new AnimationStarter(this, drawable, outAnimation, inAnimation));
                        return false;
                    }

                    @Override
                    public void onLoadFailed(GlideException e) {
                        // Clearing currentUrl lets a later call with the same URL load again
                        // instead of being skipped.
                        currentUrl = null;
                        post(new com.facebook.internal.UiUpdateRunnable(2, this));
                    }
                }).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public final void animateVisibility(final int visibility, int duration, float... values) {
        // The given values are used as they are; PagePreviewAlphaUpdater receives each frame.
        final ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new PagePreviewAlphaUpdater(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // VISIBLE is set before the first frame so a fade-in is seen, while GONE is set
                // only after the last frame so a fade-out plays. Any other value leaves visibility
                // unchanged.
                if (visibility == VISIBLE) {
                    setVisibility(visibility);
                    primaryContainer.setVisibility(visibility);
                    secondaryContainer.setVisibility(visibility);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (visibility == GONE) {
                    primaryContainer.setVisibility(visibility);
                    secondaryContainer.setVisibility(visibility);
                    setVisibility(visibility);
                }
            }
        });
        animator.start();
    }

    public static AnimationSet buildSlideFadeAnimation(
            AnimatedPagePreview preview,
            float startX, float endX,
            float startAlpha, float endAlpha,
            int duration) {
        // Passing true makes the set share one interpolator, and setDuration on the set applies to
        // both the slide and the fade.
        final AnimationSet result = new AnimationSet(true);
        final TranslateAnimation translate = new TranslateAnimation(startX, endX, 0.0f, 0.0f);
        final AlphaAnimation alpha = new AlphaAnimation(startAlpha, endAlpha);
        result.addAnimation(translate);
        result.addAnimation(alpha);
        result.setDuration(duration);
        return result;
    }

    /**
     * Called from every constructor. loadPage and the animations read these four views, so they
     * must be set first.
     */
    public final void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.animated_page_preview, this);
        primaryImage = findViewById(R.id.page_preview_1);
        secondaryImage = findViewById(R.id.page_preview_2);
        primaryContainer = findViewById(R.id.page_preview_container_1);
        secondaryContainer = findViewById(R.id.page_preview_container_2);
    }

    /**
     * The listener of one page load (loadPage): it knows its preview, so the work it posts (show the
     * page, swap after the slide) reaches the preview's images.
     */
    public abstract class PageHolder extends RequestListener<Drawable> {
        public final AnimatedPagePreview preview = AnimatedPagePreview.this;
    }

    /**
     * Passing null sends loading back to plain URLs.
     */
    public void setPdfDocumentController(ArticleTheme pdfController) {
        this.pdfController = pdfController;
    }
}
