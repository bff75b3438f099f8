/*
 * Dialog dismiss callback that sets the dismissed flag on the ArticleGallery shown inside an
 * article image dialog once that dialog closes.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.content.DialogInterface;

final class ArticleDismissListener implements DialogInterface.OnDismissListener {
    final ArticleLayout layout;
    final ArticleGallery gallery;

    ArticleDismissListener(ArticleLayout layout, ArticleGallery gallery) {
        this.layout = layout;
        this.gallery = gallery;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        gallery.dismissed = true;
    }
}
