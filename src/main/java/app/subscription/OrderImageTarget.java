/*
 * Glide target that shows a loaded bitmap in the order image of a premium confirmation binding and
 * raises the card that contains it. A cleared load changes nothing.
 */
package app.subscription;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.target.CustomTarget;
import databinding.PremiumConfirmationBinding;
import app.text.util.DeviceInfo;
import com.bumptech.glide.request.transition.Transition;

import com.evsanor.pressreader.android.view.OrderImageView;

public final class OrderImageTarget extends CustomTarget<Bitmap> {

    public final PremiumConfirmationBinding holder;

    public OrderImageTarget(PremiumConfirmationBinding orderViewHolder) {
        super();
        this.holder = orderViewHolder;
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        PremiumConfirmationBinding orderViewHolder = holder;
        OrderImageView orderImageView = orderViewHolder.ivOrder;
        // MATRIX scaling draws the bitmap through the view's image matrix instead of fitting it to
        // the view's bounds.
        orderImageView.setScaleType(ImageView.ScaleType.MATRIX);
        orderImageView.setImageBitmap(bitmap);

        float dpToPx = DeviceInfo.dpToPx(20);
        CardView cardView = orderViewHolder.cvImageContainer;
        // Elevation and maximum elevation are both set to 20dp converted to pixels.
        cardView.setCardElevation(dpToPx);
        cardView.setMaxCardElevation(DeviceInfo.dpToPx(20));
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
