package com.evsanor.pressreader.android.graphics.glide

import android.content.Context
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import fa.a_2
import ha.h_2

/**
 * Basic module for Glide needed to tune global configs.
 */
class PRAppGlideModule : a_2() {

    /**
     * Options set on builder here apply to every Glide request in the app.
     */
    public override fun b(context: Context, builder: d_2) {
        // Apply global options needed for Glide.

        val requestOptions = h_2()
            .C(w9.a_2.b, 30000)

        builder.m = e_2(requestOptions)
    }
}
