package app.subscription;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Pushes the loaded bitmap into the view model's newspaper logo; a cleared load changes nothing.
 */
public final class BitmapTargetLoader extends CustomTarget<Bitmap> {

    public final PaymentViewModel owner;

    public BitmapTargetLoader(PaymentViewModel paymentViewModel) {
        this.owner = paymentViewModel;
    }

    @Override
    public final void onResourceReady(Bitmap result, Transition<? super Bitmap> transition) {
        Bitmap bitmap = result;
        owner.newspaperLogo.postValue(bitmap);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
