package com.evsanor.pressreader.android.graphics.glide

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

/**
 * Basic module for Glide needed to tune global configs.
 */
class PRAppGlideModule : AppGlideModule() {

    /**
     * Options set on builder here apply to every Glide request in the app.
     */
    public override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Apply global options needed for Glide.

        val requestOptions = RequestOptions()
            .set(HttpGlideUrlLoader.TIMEOUT, 30000)

        builder.setDefaultRequestOptions(requestOptions)
    }
}
