package app.subscription;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.images.Target;
import app.transitions.Transition;

/**
 * Pushes the loaded bitmap into the view model's newspaper logo; the placeholder shown before
 * loading is ignored.
 */
public final class BitmapTargetLoader extends Target {

    public final PaymentViewModel owner;

    public BitmapTargetLoader(PaymentViewModel paymentViewModel) {
        this.owner = paymentViewModel;
    }

    @Override
    public final void onBitmapLoaded(Object result, Transition transition) {
        Bitmap bitmap = (Bitmap) result;
        owner.newspaperLogo.update(bitmap);
    }

    @Override
    public final void onPrepareLoad(Drawable drawable) {
    }
}
