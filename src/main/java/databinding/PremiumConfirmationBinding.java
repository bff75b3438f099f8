package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.R;

/**
 * View binding for premium_confirmation: the premium purchase confirmation.
 */
public final class PremiumConfirmationBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final TextView btnAction;
    public final LinearLayout cvImageContainer;
    public final ImageView ivOrder;
    public final TextView tvTitle;
    public final TextView tvNotNowButton;
    public final TextView tvSubtitle;
    public final TextView tvSubtitleWarning;

    public PremiumConfirmationBinding(LinearLayout root, TextView btnAction, LinearLayout cvImageContainer, ImageView ivOrder, TextView tvTitle, TextView tvNotNowButton, TextView tvSubtitle, TextView tvSubtitleWarning) {
        this.mRoot = root;
        this.btnAction = btnAction;
        this.cvImageContainer = cvImageContainer;
        this.ivOrder = ivOrder;
        this.tvTitle = tvTitle;
        this.tvNotNowButton = tvNotNowButton;
        this.tvSubtitle = tvSubtitle;
        this.tvSubtitleWarning = tvSubtitleWarning;
    }

    @Override
    public LinearLayout getRoot() {
        return mRoot;
    }

    public static PremiumConfirmationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PremiumConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.premium_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required: a missing one throws, naming its id. */
    public static PremiumConfirmationBinding bind(View root) {
        TextView btnAction = ViewBindings.findChildViewById(root, R.id.btn_action);
        if (btnAction == null) {
            throw missing(root, R.id.btn_action);
        }
        LinearLayout cvImageContainer = ViewBindings.findChildViewById(root, R.id.cv_image_container);
        if (cvImageContainer == null) {
            throw missing(root, R.id.cv_image_container);
        }
        ImageView ivOrder = ViewBindings.findChildViewById(root, R.id.iv_order);
        if (ivOrder == null) {
            throw missing(root, R.id.iv_order);
        }
        TextView tvTitle = ViewBindings.findChildViewById(root, R.id.tvTitle);
        if (tvTitle == null) {
            throw missing(root, R.id.tvTitle);
        }
        TextView tvNotNowButton = ViewBindings.findChildViewById(root, R.id.tv_not_now_button);
        if (tvNotNowButton == null) {
            throw missing(root, R.id.tv_not_now_button);
        }
        TextView tvSubtitle = ViewBindings.findChildViewById(root, R.id.tv_subtitle);
        if (tvSubtitle == null) {
            throw missing(root, R.id.tv_subtitle);
        }
        TextView tvSubtitleWarning = ViewBindings.findChildViewById(root, R.id.tv_subtitle_warning);
        if (tvSubtitleWarning == null) {
            throw missing(root, R.id.tv_subtitle_warning);
        }
        return new PremiumConfirmationBinding((LinearLayout) root, btnAction, cvImageContainer, ivOrder, tvTitle, tvNotNowButton, tvSubtitle, tvSubtitleWarning);
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
