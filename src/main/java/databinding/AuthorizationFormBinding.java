package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for authorization_form: the sign-in email form.
 */
public final class AuthorizationFormBinding implements ViewBinding {

    private final ViewGroup mRoot;

    public final Button authorizationBtnAuthorize;
    public final TextView authorizationBtnRecovery;
    public final FrameLayout authorizationBtnSignup;
    public final TextInputLayout authorizationClientName;
    public final TextInputLayout authorizationPassword;
    public final TextView authorizationPasswordEdit;
    public final TextInputLayout authorizationUserName;
    public final TextView authorizationUserNameEdit;
    public final View gradientBackground;
    public final View logo1;
    public final MaterialButton recoveryBtnRecovery;
    public final ProgressBar recoveryProgressbar;
    public final TextInputLayout recoveryUserName;
    public final TextView userAgreeText;
    public final ViewFlipper viewFlipper;
    /** The progress bar inside the sign-in button and the form's message line. */
    public ProgressBar authorizationProgressbar;
    public TextView messageText;

    private AuthorizationFormBinding(ViewGroup root, Button authorizationBtnAuthorize, TextView authorizationBtnRecovery, FrameLayout authorizationBtnSignup, TextInputLayout authorizationClientName, TextInputLayout authorizationPassword, TextView authorizationPasswordEdit, TextInputLayout authorizationUserName, TextView authorizationUserNameEdit, View gradientBackground, View logo1, MaterialButton recoveryBtnRecovery, ProgressBar recoveryProgressbar, TextInputLayout recoveryUserName, TextView userAgreeText, ViewFlipper viewFlipper) {
        this.mRoot = root;
        this.authorizationBtnAuthorize = authorizationBtnAuthorize;
        this.authorizationBtnRecovery = authorizationBtnRecovery;
        this.authorizationBtnSignup = authorizationBtnSignup;
        this.authorizationClientName = authorizationClientName;
        this.authorizationPassword = authorizationPassword;
        this.authorizationPasswordEdit = authorizationPasswordEdit;
        this.authorizationUserName = authorizationUserName;
        this.authorizationUserNameEdit = authorizationUserNameEdit;
        this.gradientBackground = gradientBackground;
        this.logo1 = logo1;
        this.recoveryBtnRecovery = recoveryBtnRecovery;
        this.recoveryProgressbar = recoveryProgressbar;
        this.recoveryUserName = recoveryUserName;
        this.userAgreeText = userAgreeText;
        this.viewFlipper = viewFlipper;
    }

    @Override
    public ViewGroup getRoot() {
        return mRoot;
    }

    public static AuthorizationFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AuthorizationFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.authorization_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required: a missing one throws, naming its id. */
    public static AuthorizationFormBinding bind(View root) {
        Button authorizationBtnAuthorize = ViewBindings.findChildViewById(root, R.id.authorization_btn_authorize);
        if (authorizationBtnAuthorize == null) {
            throw missing(root, R.id.authorization_btn_authorize);
        }
        TextView authorizationBtnRecovery = ViewBindings.findChildViewById(root, R.id.authorization_btn_recovery);
        if (authorizationBtnRecovery == null) {
            throw missing(root, R.id.authorization_btn_recovery);
        }
        FrameLayout authorizationBtnSignup = ViewBindings.findChildViewById(root, R.id.authorization_btn_signup);
        if (authorizationBtnSignup == null) {
            throw missing(root, R.id.authorization_btn_signup);
        }
        TextInputLayout authorizationClientName = ViewBindings.findChildViewById(root, R.id.authorization_client_name);
        if (authorizationClientName == null) {
            throw missing(root, R.id.authorization_client_name);
        }
        TextInputLayout authorizationPassword = ViewBindings.findChildViewById(root, R.id.authorization_password);
        if (authorizationPassword == null) {
            throw missing(root, R.id.authorization_password);
        }
        TextView authorizationPasswordEdit = ViewBindings.findChildViewById(root, R.id.authorization_password_edit);
        if (authorizationPasswordEdit == null) {
            throw missing(root, R.id.authorization_password_edit);
        }
        TextInputLayout authorizationUserName = ViewBindings.findChildViewById(root, R.id.authorization_user_name);
        if (authorizationUserName == null) {
            throw missing(root, R.id.authorization_user_name);
        }
        TextView authorizationUserNameEdit = ViewBindings.findChildViewById(root, R.id.authorization_user_name_edit);
        if (authorizationUserNameEdit == null) {
            throw missing(root, R.id.authorization_user_name_edit);
        }
        View gradientBackground = ViewBindings.findChildViewById(root, R.id.gradient_background);
        if (gradientBackground == null) {
            throw missing(root, R.id.gradient_background);
        }
        View logo1 = ViewBindings.findChildViewById(root, R.id.logo1);
        if (logo1 == null) {
            throw missing(root, R.id.logo1);
        }
        MaterialButton recoveryBtnRecovery = ViewBindings.findChildViewById(root, R.id.recovery_btn_recovery);
        if (recoveryBtnRecovery == null) {
            throw missing(root, R.id.recovery_btn_recovery);
        }
        ProgressBar recoveryProgressbar = ViewBindings.findChildViewById(root, R.id.recovery_progressbar);
        if (recoveryProgressbar == null) {
            throw missing(root, R.id.recovery_progressbar);
        }
        TextInputLayout recoveryUserName = ViewBindings.findChildViewById(root, R.id.recovery_user_name);
        if (recoveryUserName == null) {
            throw missing(root, R.id.recovery_user_name);
        }
        TextView userAgreeText = ViewBindings.findChildViewById(root, R.id.user_agree_text);
        if (userAgreeText == null) {
            throw missing(root, R.id.user_agree_text);
        }
        ViewFlipper viewFlipper = ViewBindings.findChildViewById(root, R.id.view_flipper);
        if (viewFlipper == null) {
            throw missing(root, R.id.view_flipper);
        }
        AuthorizationFormBinding binding = new AuthorizationFormBinding((ViewGroup) root, authorizationBtnAuthorize, authorizationBtnRecovery, authorizationBtnSignup, authorizationClientName, authorizationPassword, authorizationPasswordEdit, authorizationUserName, authorizationUserNameEdit, gradientBackground, logo1, recoveryBtnRecovery, recoveryProgressbar, recoveryUserName, userAgreeText, viewFlipper);
        binding.authorizationProgressbar = ViewBindings.findChildViewById(root, R.id.authorization_progressbar);
        binding.messageText = ViewBindings.findChildViewById(root, R.id.message_text);
        return binding;
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
