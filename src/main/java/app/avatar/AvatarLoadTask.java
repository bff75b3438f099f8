package app.avatar;

import android.graphics.drawable.Drawable;

import app.web.AvatarHost;

import com.bumptech.glide.l_2;
import com.bumptech.glide.n_2;

import io.reactivex.functions.Action;

import requests.ImageOptions;

import transforms.DownscaleStrategy;
import transforms.ImageTransformation;

import transitions.DefaultTransitionFactory;

/**
 * Loads picker.avatarUrl into the host's avatar view with Glide, applying the downscale and image
 * transform options and a default transition factory.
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
        final l_2<Drawable> request = com.bumptech.glide.c_2.e(host.getAvatarView())
         .r(picker.avatarUrl)
         .M_2(new ImageOptions().withTransform(DownscaleStrategy.STANDARD, new ImageTransformation()));
        final n_2 transition = new com.bumptech.glide.b_2<>();
        transition.b = new DefaultTransitionFactory<>();
        request.c0(transition)
         .Q(host.getAvatarView());
    }
}
