package app.paymentflow.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.request.transition.Transition;

public final class ThumbnailCallback extends ia.h_2 {
    public final PremiumLandingViewModel owner;

    public ThumbnailCallback(PremiumLandingViewModel premiumLandingViewModel) {
        this.owner = premiumLandingViewModel;
    }

    @Override
    public final void j(Object obj, Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        this.owner.setState(PremiumLandingState.copy((PremiumLandingState) this.owner.state.stateFlow.getValue(), null, null, bitmap, null, 11));
    }
}
