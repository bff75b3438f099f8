package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import app.article.Article2;
import app.article.LayoutRect;

/**
 * A column of an article's (or a comment's) images, each at most maxWidth wide with its own
 * aspect ratio; tapping one hands it to the callback, which opens the gallery.
 */
public class ArticleImages extends LinearLayout {

    public interface ImageCallback {
        void showGallery(Article2 selected);
    }

    public ImageCallback listener;

    public ArticleImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(ImageCallback listener) {
        this.listener = listener;
    }

    /**
     * Adds one image view per image. The comment rows pass null for the two middle arguments;
     * the images carry all that is shown.
     */
    public void bindImages(List<? extends Article2> images, Object service, Object article, int maxWidth) {
        for (Article2 image : images) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setAdjustViewBounds(true);
            LayoutRect bounds = image.bounds;
            int width = maxWidth;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (bounds != null && bounds.width > 0) {
                width = Math.min(bounds.width, maxWidth);
                height = bounds.height * width / bounds.width;
            }
            addView(view, new LayoutParams(width, height));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.showGallery(image);
                }
            });
            if (image.url != null) {
                Glide.with(view).load(image.url).into(view);
            }
        }
    }
}
