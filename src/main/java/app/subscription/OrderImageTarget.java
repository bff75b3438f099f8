package app.subscription;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.images.Target;
import app.orders.ItemBinding;
import app.text.util.DeviceInfo;
import app.transitions.Transition;

import com.evsanor.pressreader.android.view.OrderImageView;

public final class OrderImageTarget extends Target {

    public final ItemBinding holder;

    public OrderImageTarget(ItemBinding orderViewHolder) {
        super();
        this.holder = orderViewHolder;
    }

    @Override
    public final void onBitmapLoaded(Object result, Transition transition) {
        Bitmap bitmap = (Bitmap) result;
        ItemBinding orderViewHolder = holder;
        OrderImageView orderImageView = orderViewHolder.orderImage;
        // MATRIX leaves placement to the view's image matrix instead of fitting the bitmap to the
        // view.
        orderImageView.setScaleType(ImageView.ScaleType.MATRIX);
        orderImageView.setImageBitmap(bitmap);

        // Elevation and maximum elevation are both set to 20 dp, and only once the image arrives.
        float dpToPx = DeviceInfo.dpToPx(20);
        CardView cardView = orderViewHolder.cardView;
        cardView.setCardElevation(dpToPx);
        cardView.setMaxCardElevation(DeviceInfo.dpToPx(20));
    }

    @Override
    public final void onPrepareLoad(Drawable drawable) {
    }
}
