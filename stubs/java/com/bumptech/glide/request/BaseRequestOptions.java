// Stand-in for Glide's com.bumptech.glide.request.BaseRequestOptions (Glide is served by no registry). Written from
// the app's calls: the options that RequestOptions and RequestBuilder share.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> implements Cloneable {
    public int overrideWidth = -1;
    public int overrideHeight = -1;
    public List<Transformation<Bitmap>> transformations = new ArrayList<>();
    public int placeholderId;
    public Drawable placeholderDrawable;
    public int errorId;
    public Priority priority = Priority.NORMAL;
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    public boolean animate = true;

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return self();
    }

    @SafeVarargs
    public final T transform(Transformation<Bitmap>... transformations) {
        this.transformations = new ArrayList<>(Arrays.asList(transformations));
        return self();
    }

    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        placeholderDrawable = null;
        return self();
    }

    public T placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderId = 0;
        return self();
    }

    public T error(int resourceId) {
        errorId = resourceId;
        return self();
    }

    public T priority(Priority priority) {
        this.priority = priority;
        return self();
    }

    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return self();
    }

    public T dontAnimate() {
        animate = false;
        return self();
    }

    /** Takes every option the other object sets. */
    public T apply(BaseRequestOptions<?> o) {
        if (o.overrideWidth != -1 || o.overrideHeight != -1) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        if (!o.transformations.isEmpty()) {
            transformations = new ArrayList<>(o.transformations);
        }
        if (o.placeholderId != 0 || o.placeholderDrawable != null) {
            placeholderId = o.placeholderId;
            placeholderDrawable = o.placeholderDrawable;
        }
        if (o.errorId != 0) {
            errorId = o.errorId;
        }
        if (o.priority != Priority.NORMAL) {
            priority = o.priority;
        }
        if (o.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) {
            diskCacheStrategy = o.diskCacheStrategy;
        }
        if (!o.animate) {
            animate = false;
        }
        return self();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T clone() {
        try {
            T copy = (T) super.clone();
            copy.transformations = new ArrayList<>(transformations);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
