/*
 * Makes a Glide RequestManager hand out GlideRequestBuilder instances and apply only
 * GlideRequestOptions. c is the builder factory: it builds a GlideRequestBuilder from the
 * manager's b and c fields and the requested class, and h asks it for a Drawable builder. The
 * other builder methods cast whatever the superclass returns, and u converts options before
 * passing them on.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import ea.g_2;

import ha.h_2;

public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, g_2 lifecycle, ea.m_2 requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    // --- Type-override factory methods (with internal casts) ---

    @Override
    public final RequestBuilder h() {
        // Routed through the overridden c, so the builder is created as a GlideRequestBuilder.
        return (GlideRequestBuilder) c(Drawable.class);
    }

    @Override
    public final RequestBuilder p(Drawable drawable) {
        // The cast holds only if the superclass produced a GlideRequestBuilder, as one built
        // through c is; otherwise it throws ClassCastException. The same applies to q, r and g.
        return (GlideRequestBuilder) super.p(drawable);
    }

    @Override
    public final RequestBuilder q(Object model) {
        return (GlideRequestBuilder) super.q(model);
    }

    @Override
    public final RequestBuilder r(String string) {
        return (GlideRequestBuilder) super.r(string);
    }

    @Override
    public final RequestBuilder c(Class resourceClass) {
        return new GlideRequestBuilder<>(b, this, resourceClass, c);
    }

    @Override
    public final RequestBuilder g() {
        return (GlideRequestBuilder) super.g();
    }

    @Override
    public final void u(h_2 options) {
        // Options already of the subclass pass straight through; any other h_2 goes through
        // withOptions on a fresh GlideRequestOptions, so super.u always receives a
        // GlideRequestOptions.
        if (options instanceof GlideRequestOptions) {
            super.u(options);
        } else {
            super.u(new GlideRequestOptions().withOptions(options));
        }
    }
}
