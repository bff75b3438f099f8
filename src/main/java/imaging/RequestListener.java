package imaging;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide request listener that only needs the loaded resource or the failure (the page
 * previews' form): Glide's full callbacks hand on to the two short ones, and their answers
 * (true: the listener handled it, the target is left alone) go back to Glide as they are.
 */
public abstract class RequestListener<T> implements com.bumptech.glide.request.RequestListener<T> {

    public abstract boolean onResourceReady(T resource);

    public abstract void onLoadFailed(GlideException e);

    @Override
    public final boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        return onResourceReady(resource);
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        onLoadFailed(e);
        return false;
    }
}
