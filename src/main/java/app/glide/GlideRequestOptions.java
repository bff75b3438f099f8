/*
 * Option set that keeps chained calls typed as GlideRequestOptions: each override calls a
 * superclass method of h_2 and casts the result back. GlideRequestManager.u relies on withOptions
 * to turn any other h_2 into an instance of this class before applying it. Most overrides forward
 * to the same-named super method; G, clone and q do not.
 */
package app.glide;

import com.bumptech.glide.Priority;

import ha.h_2;

import p9.g_2;
import p9.l_2;

public final class GlideRequestOptions extends h_2 {
    @Override
    public final ha.a_2 C(g_2 option, Object value) {
        // The cast succeeds only when super returns a GlideRequestOptions, such as this object;
        // otherwise ClassCastException. The same holds for each cast below.
        return (GlideRequestOptions) super.C(option, value);
    }

    @Override
    public final ha.a_2 D(ka.b_2 factory) {
        return (GlideRequestOptions) super.D(factory);
    }

    @Override
    public final ha.a_2 E() {
        return (GlideRequestOptions) super.E();
    }

    @Override
    public final ha.a_2 G(l_2 transformation) {
        // Forwards to H with a fixed true rather than to super.G, just as GlideRequestBuilder.G
        // does.
        return (GlideRequestOptions) H(transformation, true);
    }

    @Override
    public final ha.a_2 K() {
        return (GlideRequestOptions) super.K();
    }

    public final GlideRequestOptions withOptions(h_2 options) {
        // Calls the same super.a as the override below, but takes an h_2 and returns
        // GlideRequestOptions, so GlideRequestManager.u needs no cast.
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public final ha.a_2 a(ha.a_2 options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public final ha.a_2 b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public final ha.a_2 c_5() {
        return (GlideRequestOptions) super.c_5();
    }

    @Override
    public final Object clone() {
        // Returns the result of c_5 instead of calling super.clone, so clone and c_5 behave alike.
        return (GlideRequestOptions) super.c_5();
    }

    @Override
    public final ha.a_2 d(Class resourceClass) {
        return (GlideRequestOptions) super.d(resourceClass);
    }

    @Override
    public final ha.a_2 f(r9.l_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    public final ha.a_2 g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    public final ha.a_2 h(y9.l_2 strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }

    @Override
    public final ha.a_2 j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public final ha.a_2 k(as.a_2 targetId) {
        return (GlideRequestOptions) super.k(targetId);
    }

    @Override
    public final ha.a_2 q() {
        // Sets the inherited q field and returns this without calling super.q, matching
        // GlideRequestBuilder.q.
        q = true;
        return this;
    }

    @Override
    public final ha.a_2 r() {
        return (GlideRequestOptions) super.r();
    }

    @Override
    public final ha.a_2 s() {
        return (GlideRequestOptions) super.s();
    }

    @Override
    public final ha.a_2 t() {
        return (GlideRequestOptions) super.t();
    }

    @Override
    public final ha.a_2 v(int width, int height) {
        return (GlideRequestOptions) super.v(width, height);
    }

    @Override
    public final ha.a_2 x(int timeout) {
        return (GlideRequestOptions) super.x(timeout);
    }

    @Override
    public final ha.a_2 y(as.a_2 errorId) {
        return (GlideRequestOptions) super.y(errorId);
    }

    @Override
    public final ha.a_2 z(Priority priority) {
        return (GlideRequestOptions) super.z(priority);
    }
}
