/*
 * Runs as the completion step after an avatar upload and loads the picker's avatarUrl into the
 * host's avatar view with Glide, centre-cropped and cross-faded. It reads the picker's fields only
 * when run, so it sees the URL that the upload task has just stored.
 */
package app.avatar;

import android.graphics.drawable.Drawable;

import app.web.AvatarHost;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.functions.Action;

/**
 * Loads picker.avatarUrl into the host's avatar view with Glide, cropped to fill the (masked)
 * view, with a cross-fade.
 */
public final class AvatarLoadTask
implements Action {

    public final AvatarPicker picker;

    public AvatarLoadTask(AvatarPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void run() {
        final AvatarHost host = picker.host;
        // Glide.with is given the avatar view, so the request follows the life of that view's
        // screen, and into() replaces any earlier load on the same view.
        final RequestBuilder<Drawable> request = Glide.with(host.getAvatarView())
         .load(picker.avatarUrl)
         .apply(new RequestOptions().transform(new CenterCrop()));
        final DrawableTransitionOptions transition = DrawableTransitionOptions.withCrossFade();
        request.transition(transition)
         .into(host.getAvatarView());
    }
}
