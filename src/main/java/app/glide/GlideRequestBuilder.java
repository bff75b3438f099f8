/*
 * Keeps chained calls on a Glide request builder typed as GlideRequestBuilder: each override calls
 * a superclass method and casts the result back to this class. Instances are made through the
 * four-argument constructor, which GlideRequestManager.c uses, while the no-argument constructor
 * cannot complete. Most overrides forward to the same-named super method; a few route elsewhere,
 * as noted on each.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import java.io.File;

import p9.g_2;

/**
 * Request builder whose overrides return this type.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder {

    // The no-argument form is not supported and always throws
    public GlideRequestBuilder() {
        // throw null raises a NullPointerException while the first argument to super is evaluated,
        // so no instance is ever built here.
        super(unsupported(), null, null, null);
    }

    private static Glide unsupported() {
        throw null;
    }

    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        // All four arguments go straight to RequestBuilder; GlideRequestManager.c calls this
        // constructor and passes the manager itself.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final RequestBuilder M_2(ha.a_2 listener) {
        // The cast succeeds only if the superclass returns a GlideRequestBuilder, such as this
        // object; any other class would throw ClassCastException. The same holds for every cast
        // below.
        return (GlideRequestBuilder<TranscodeType>) super.M_2(listener);
    }

    @Override
    public final RequestBuilder U(File requestOptions) {
        // U, V and W take a File, an Object and a String but hand each to the same X, so they
        // differ only in parameter type.
        return (GlideRequestBuilder<TranscodeType>) X(requestOptions);
    }

    @Override
    public final RequestBuilder V(Object requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) X(requestOptions);
    }

    @Override
    public final RequestBuilder W(String requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) X(requestOptions);
    }

    @Override
    public final RequestBuilder L(ha.g_2 listener) {
        return (GlideRequestBuilder<TranscodeType>) super.L(listener);
    }

    @Override
    public final RequestBuilder S(ha.g_2 listener) {
        return (GlideRequestBuilder<TranscodeType>) super.S(listener);
    }

    @Override
    public final RequestBuilder T(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.T(drawable);
    }

    @Override
    public final RequestBuilder a0(RequestBuilder transitionOptions) {
        // a0 takes another RequestBuilder and c0 takes TransitionOptions; both keep the result
        // typed as this class.
        return (GlideRequestBuilder<TranscodeType>) super.a0(transitionOptions);
    }

    @Override
    public final RequestBuilder c0(TransitionOptions transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.c0(transitionOptions);
    }

    @Override
    public final RequestBuilder P_2() {
        return (GlideRequestBuilder<TranscodeType>) super.P_2();
    }

    @Override
    public final Object clone() {
        // Returns the result of P_2 instead of calling super.clone, so clone behaves exactly like
        // P_2.
        return (GlideRequestBuilder<TranscodeType>) super.P_2();
    }

    @Override
    public final ha.a_2 a(ha.a_2 options) {
        // Forwards to super.M_2 rather than super.a, so a and M_2 behave alike on this class.
        return (GlideRequestBuilder<TranscodeType>) super.M_2(options);
    }

    @Override
    public final ha.a_2 k(as.a_2 targetId) {
        return (GlideRequestBuilder<TranscodeType>) super.k(targetId);
    }

    @Override
    public final ha.a_2 f(r9.l_2 diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
    }

    @Override
    public final ha.a_2 J(p9.l_2[] transformations) {
        return (GlideRequestBuilder<TranscodeType>) super.J(transformations);
    }

    @Override
    public final ha.a_2 K() {
        return (GlideRequestBuilder<TranscodeType>) super.K();
    }

    @Override
    public final ha.a_2 g() {
        return (GlideRequestBuilder<TranscodeType>) super.g();
    }

    @Override
    public final ha.a_2 x(int timeout) {
        return (GlideRequestBuilder<TranscodeType>) super.x(timeout);
    }

    @Override
    public final ha.a_2 y(as.a_2 errorId) {
        return (GlideRequestBuilder<TranscodeType>) super.y(errorId);
    }

    @Override
    public final ha.a_2 l() {
        return (GlideRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public final ha.a_2 j() {
        return (GlideRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public final ha.a_2 c_5() {
        // Also forwards to P_2, matching clone, not to a same-named super method.
        return (GlideRequestBuilder<TranscodeType>) super.P_2();
    }

    @Override
    public final ha.a_2 q() {
        // Sets the inherited q field and returns this directly, without calling super.q or
        // casting.
        q = true;
        return this;
    }

    @Override
    public final ha.a_2 r() {
        return (GlideRequestBuilder<TranscodeType>) super.r();
    }

    @Override
    public final ha.a_2 s() {
        return (GlideRequestBuilder<TranscodeType>) super.s();
    }

    @Override
    public final ha.a_2 t() {
        return (GlideRequestBuilder<TranscodeType>) super.t();
    }

    @Override
    public final ha.a_2 v(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder<TranscodeType>) super.v(overrideWidth, overrideHeight);
    }

    @Override
    public final ha.a_2 h(y9.l_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public final ha.a_2 z(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.z(priority);
    }

    @Override
    public final ha.a_2 m(p9.b_2 format) {
        return (GlideRequestBuilder<TranscodeType>) super.m(format);
    }

    @Override
    public final ha.a_2 E() {
        return (GlideRequestBuilder<TranscodeType>) super.E();
    }

    @Override
    public final ha.a_2 C(g_2 option, Object value) {
        return (GlideRequestBuilder<TranscodeType>) super.C(option, value);
    }

    @Override
    public final ha.a_2 d(Class resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.d(resourceClass);
    }

    @Override
    public final ha.a_2 D(ka.b_2 factory) {
        return (GlideRequestBuilder<TranscodeType>) super.D(factory);
    }

    @Override
    public final ha.a_2 G(p9.l_2 transformation) {
        // Forwards to H with a fixed true rather than to super.G.
        return (GlideRequestBuilder<TranscodeType>) H(transformation, true);
    }

}
