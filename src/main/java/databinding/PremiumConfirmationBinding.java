package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.view.OrderImageView;

import app.subscription.PremiumConfirmationInflater;

/**
 * View binding for premium_confirmation (PremiumConfirmationInflater finds its views): the
 * confirmation after a premium purchase.
 */
public final class PremiumConfirmationBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final MaterialButton btnAction;
    public final CardView cvImageContainer;
    public final OrderImageView ivOrder;
    public final TextView tvNotNowButton;
    public final TextView tvSubtitle;
    public final TextView tvSubtitleWarning;
    public final TextView tvTitle;

    public PremiumConfirmationBinding(LinearLayout root, MaterialButton btnAction, CardView cvImageContainer, OrderImageView ivOrder, TextView tvNotNowButton, TextView tvSubtitle, TextView tvSubtitleWarning, TextView tvTitle) {
        this.mRoot = root;
        this.btnAction = btnAction;
        this.cvImageContainer = cvImageContainer;
        this.ivOrder = ivOrder;
        this.tvNotNowButton = tvNotNowButton;
        this.tvSubtitle = tvSubtitle;
        this.tvSubtitleWarning = tvSubtitleWarning;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return mRoot;
    }

    public static PremiumConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return PremiumConfirmationInflater.INSTANCE.invoke(inflater, parent, attachToParent);
    }
}
