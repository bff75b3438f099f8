/*
 * Holds thumbnail request parameters for a publication; loadThumbnail asks the base class for a
 * request bound to the given view, passing ImageSizes.snapHeight(80) as the width argument.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.view.View;

import app.imageloader.ImageSizes;
import app.imageloader.IssueThumbnailParams;

import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.core.catalog.Publication2;

public final class CatalogThumbnailLoader extends IssueThumbnailParams {
    @Override
    public final RequestBuilder loadThumbnail(View view) {
        return loadThumbnailWithWidth(ImageSizes.snapHeight(80), view);
    }

    public CatalogThumbnailLoader(Publication2 publication) {
        super(publication);
    }
}
