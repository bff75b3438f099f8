package app.client.shared.core.data.images;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** The flow's image loads, made with Glide; cancel stops a view's pending load and frees its image. */
public class ImageLoader {
    public static final ImageLoader instance = new ImageLoader();

    public void cancel(Context context, ImageView view) {
        Glide.with(context).clear(view);
    }
}
