/*
 * A Glide target that puts a loaded bitmap into the owning view model's state.
 */
package app.paymentflow.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ThumbnailCallback extends CustomTarget<Bitmap> {
    public final PremiumLandingViewModel owner;

    public ThumbnailCallback(PremiumLandingViewModel premiumLandingViewModel) {
        this.owner = premiumLandingViewModel;
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // The state is replaced, not changed in place: payment data, content type and action state
        // are copied, and only the bitmap is new.
        PremiumLandingState state = this.owner.getState().getValue();
        this.owner.setState(state.copy(state.getPaymentData(), state.getPaymentContentType(), bitmap, state.getActionState()));
    }

    /**
     * Does nothing, so the last bitmap stays in the state after Glide clears the load.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
