// Stand-in for Glide's com.bumptech.glide.RequestBuilder (Glide is served by no registry). Written from the app's
// calls: a model and its options, then into(view or target) loads on a background thread and delivers on the main
// thread, or submit(...) gives a Future. A newer load into the same view or target cancels the older one.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "glide-stand-in");
        t.setDaemon(true);
        return t;
    });
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Glide glide;
    public final RequestManager requestManager;
    public final Class<TranscodeType> transcodeClass;
    public final Context context;
    public Object model;
    public RequestListener<TranscodeType> requestListener;
    public RequestBuilder<TranscodeType> thumbnailBuilder;
    public TransitionOptions<?, ? super TranscodeType> transitionOptions;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        this.requestListener = listener;
        return this;
    }

    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnail) {
        this.thumbnailBuilder = thumbnail;
        return this;
    }

    public RequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options) {
        this.transitionOptions = options;
        return this;
    }

    public Target<TranscodeType> into(ImageView view) {
        return into(new ImageViewTarget<TranscodeType>(view));
    }

    public <Y extends Target<TranscodeType>> Y into(Y target) {
        Request.start(this, target);
        return target;
    }

    public FutureTarget<TranscodeType> submit(int width, int height) {
        RequestBuilder<TranscodeType> copy = clone();
        if (width != Target.SIZE_ORIGINAL || height != Target.SIZE_ORIGINAL) {
            copy.override(width, height);
        }
        Submitted<TranscodeType> future = new Submitted<>();
        EXECUTOR.execute(() -> {
            try {
                future.complete(copy.loadNow(), null);
            } catch (Throwable e) {
                future.complete(null, e);
            }
        });
        return future;
    }

    /** Loads into the memory cache only, with no target. */
    public FutureTarget<TranscodeType> preload() {
        return submit(overrideWidth == -1 ? Target.SIZE_ORIGINAL : overrideWidth,
                overrideHeight == -1 ? Target.SIZE_ORIGINAL : overrideHeight);
    }

    /** Loads on the calling thread, as the options ask. */
    TranscodeType loadNow() throws GlideException {
        Bitmap bitmap = glide.fetcher.load(model, overrideWidth, overrideHeight, transformations);
        if (transcodeClass.isInstance(bitmap)) {
            return transcodeClass.cast(bitmap);
        }
        return transcodeClass.cast(new BitmapDrawable(context.getResources(), bitmap));
    }

    Drawable drawable(Drawable given, int id) {
        if (given != null) {
            return given;
        }
        return id != 0 ? androidx.core.content.ContextCompat.getDrawable(context, id) : null;
    }

    static Object keyOf(Target<?> target) {
        if (target instanceof RequestManager.ClearTarget) {
            return ((RequestManager.ClearTarget) target).view;
        }
        if (target instanceof ImageViewTarget) {
            return ((ImageViewTarget<?>) target).view;
        }
        return target;
    }

    /** One load into one target. */
    static final class Request<T> {
        private static final Map<Object, Request<?>> RUNNING = new WeakHashMap<>();

        final RequestBuilder<T> builder;
        final Target<T> target;
        volatile boolean cancelled;
        volatile boolean delivered;

        Request(RequestBuilder<T> builder, Target<T> target) {
            this.builder = builder;
            this.target = target;
        }

        static <T> void start(RequestBuilder<T> builder, Target<T> target) {
            Request<T> request = new Request<>(builder.clone(), target);
            Object key = keyOf(target);
            Request<?> older;
            synchronized (RUNNING) {
                older = RUNNING.put(key, request);
            }
            if (older != null) {
                older.cancel();
            }
            target.onLoadStarted(builder.drawable(builder.placeholderDrawable, builder.placeholderId));
            if (builder.thumbnailBuilder != null) {
                RequestBuilder<T> thumb = builder.thumbnailBuilder.clone();
                EXECUTOR.execute(() -> {
                    try {
                        T resource = thumb.loadNow();
                        MAIN.post(() -> {
                            if (!request.cancelled && !request.delivered) {
                                target.onResourceReady(resource, null);
                            }
                        });
                    } catch (Throwable ignored) {
                        // the full load reports its own outcome
                    }
                });
            }
            EXECUTOR.execute(request::run);
        }

        static Request<?> detach(Object key) {
            synchronized (RUNNING) {
                return RUNNING.remove(key);
            }
        }

        void cancel() {
            cancelled = true;
        }

        void run() {
            if (cancelled) {
                return;
            }
            T resource = null;
            GlideException error = null;
            try {
                resource = builder.loadNow();
            } catch (GlideException e) {
                error = e;
            } catch (Throwable e) {
                error = new GlideException("Failed to load " + builder.model, e);
            }
            final T result = resource;
            final GlideException failure = error;
            MAIN.post(() -> {
                if (cancelled) {
                    return;
                }
                delivered = true;
                if (failure == null) {
                    if (builder.requestListener == null || !builder.requestListener.onResourceReady(result)) {
                        target.onResourceReady(result, null);
                    }
                } else {
                    if (builder.requestListener != null) {
                        builder.requestListener.onLoadFailed(failure);
                    }
                    target.onLoadFailed(builder.drawable(null, builder.errorId));
                }
            });
        }
    }

    /** Shows the result in an ImageView. */
    static final class ImageViewTarget<Z> implements Target<Z> {
        final ImageView view;

        ImageViewTarget(ImageView view) {
            this.view = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (errorDrawable != null) {
                view.setImageDrawable(errorDrawable);
            }
        }

        @Override
        public void onResourceReady(Z resource, Transition<? super Z> transition) {
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else {
                view.setImageDrawable((Drawable) resource);
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }
    }

    /** The result of submit(...). */
    static final class Submitted<R> implements FutureTarget<R> {
        private final CountDownLatch done = new CountDownLatch(1);
        private R value;
        private Throwable failure;
        private volatile boolean cancelled;

        void complete(R value, Throwable failure) {
            this.value = value;
            this.failure = failure;
            done.countDown();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            done.countDown();
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0;
        }

        @Override
        public R get() throws InterruptedException, ExecutionException {
            done.await();
            return result();
        }

        @Override
        public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            if (!done.await(timeout, unit)) {
                throw new TimeoutException();
            }
            return result();
        }

        private R result() throws ExecutionException {
            if (cancelled) {
                throw new java.util.concurrent.CancellationException();
            }
            if (failure != null) {
                throw new ExecutionException(failure);
            }
            return value;
        }
    }
}
