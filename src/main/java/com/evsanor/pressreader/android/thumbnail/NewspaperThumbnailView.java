package com.evsanor.pressreader.android.thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import app.imageloader.IssueThumbnailParams;

/**
 * The thumbnail of one issue: sized to the width and height it is given and filled by its
 * loader's Glide request. refresh() loads the last issue again; clear() empties it.
 */
public class NewspaperThumbnailView extends AppCompatImageView {

    private IssueThumbnailParams loader;
    private int thumbnailWidth;
    private int thumbnailHeight;

    public NewspaperThumbnailView(Context context) {
        super(context);
    }

    public NewspaperThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(int width, int height, IssueThumbnailParams loader) {
        load(width, height, loader);
    }

    public void load(int width, int height, IssueThumbnailParams loader) {
        this.loader = loader;
        this.thumbnailWidth = width;
        this.thumbnailHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
        }
        loader.loadThumbnail(this).into(this);
    }

    public void refresh() {
        if (loader != null) {
            load(thumbnailWidth, thumbnailHeight, loader);
        }
    }

    public void clear() {
        loader = null;
        Glide.with(this).clear(this);
        setImageDrawable(null);
    }
}
