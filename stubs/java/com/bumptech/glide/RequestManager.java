// Stand-in for Glide's com.bumptech.glide.RequestManager (Glide is served by no registry). Written from the app's
// calls: it starts request builders and clears the load running for a view or target.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class RequestManager {
    public final Glide glide;
    public final Context context;

    public RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(glide, this, Drawable.class, context);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(glide, this, Bitmap.class, context);
    }

    public RequestBuilder<Drawable> load(Object model) {
        return asDrawable().load(model);
    }

    public void clear(View view) {
        clear(new ClearTarget(view));
    }

    /** Cancels the load running into the target (or into the view a ClearTarget names) and tells the target. */
    public void clear(Target<?> target) {
        if (target == null) {
            return;
        }
        RequestBuilder.Request running = RequestBuilder.Request.detach(RequestBuilder.keyOf(target));
        if (running != null) {
            running.cancel();
            running.target.onLoadCleared(null);
        }
    }

    /** Names a view whose running load clear(...) cancels. */
    public static final class ClearTarget implements Target<Object> {
        public final View view;

        public ClearTarget(View view) {
            this.view = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
        }

        @Override
        public void onResourceReady(Object resource, Transition<? super Object> transition) {
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }
}
