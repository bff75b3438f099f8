package databinding;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for authorization_social_dialog (authorization_social is the older sign-in screen's): the sign-in dialog's pages (providers, email form, recovery).
 */
public final class AuthorizationSocialBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final Button authorizationBtnAuthorize;
    public final TextView authorizationBtnRecovery;
    public final TextInputLayout authorizationClientName;
    public final DialogToolbar authorizationDialogToolbar;
    public final Onboarding authorizationOnboarding;
    public final TextInputLayout authorizationPassword;
    public final Recovery authorizationRecovery;
    public final TextInputLayout authorizationUserName;
    public final View footerContainer;
    public final View gradientBackground;
    public final View logo1;
    public final ProgressBar onboardingAuthorizationProgress;
    public final Button recoveryBtnRecovery;
    public final ProgressBar recoveryProgressbar;
    public final TextInputLayout recoveryUserName;
    public final FrameLayout rootView;
    public final View signInDivider;
    public final View signInLabel;
    public final SignInBlock signInBlock;
    public final LinearLayout contentLayout;
    public final Button skipButton;
    public final RecyclerView socialSigninContainer;
    public final View socialSigninHeader;
    public final TextView userAgreeText;
    public final ViewFlipper viewFlipper;
    public final ViewSwitcher viewSwitcher;

    public AuthorizationSocialBinding(LinearLayout root, Button authorizationBtnAuthorize, TextView authorizationBtnRecovery, TextInputLayout authorizationClientName, DialogToolbar authorizationDialogToolbar, Onboarding authorizationOnboarding, TextInputLayout authorizationPassword, Recovery authorizationRecovery, TextInputLayout authorizationUserName, View footerContainer, View gradientBackground, View logo1, ProgressBar onboardingAuthorizationProgress, Button recoveryBtnRecovery, ProgressBar recoveryProgressbar, TextInputLayout recoveryUserName, FrameLayout rootView, View signInDivider, View signInLabel, SignInBlock signInBlock, LinearLayout contentLayout, Button skipButton, RecyclerView socialSigninContainer, View socialSigninHeader, TextView userAgreeText, ViewFlipper viewFlipper, ViewSwitcher viewSwitcher) {
        this.mRoot = root;
        this.authorizationBtnAuthorize = authorizationBtnAuthorize;
        this.authorizationBtnRecovery = authorizationBtnRecovery;
        this.authorizationClientName = authorizationClientName;
        this.authorizationDialogToolbar = authorizationDialogToolbar;
        this.authorizationOnboarding = authorizationOnboarding;
        this.authorizationPassword = authorizationPassword;
        this.authorizationRecovery = authorizationRecovery;
        this.authorizationUserName = authorizationUserName;
        this.footerContainer = footerContainer;
        this.gradientBackground = gradientBackground;
        this.logo1 = logo1;
        this.onboardingAuthorizationProgress = onboardingAuthorizationProgress;
        this.recoveryBtnRecovery = recoveryBtnRecovery;
        this.recoveryProgressbar = recoveryProgressbar;
        this.recoveryUserName = recoveryUserName;
        this.rootView = rootView;
        this.signInDivider = signInDivider;
        this.signInLabel = signInLabel;
        this.signInBlock = signInBlock;
        this.contentLayout = contentLayout;
        this.skipButton = skipButton;
        this.socialSigninContainer = socialSigninContainer;
        this.socialSigninHeader = socialSigninHeader;
        this.userAgreeText = userAgreeText;
        this.viewFlipper = viewFlipper;
        this.viewSwitcher = viewSwitcher;
    }

    @Override
    public LinearLayout getRoot() {
        return mRoot;
    }

    public static AuthorizationSocialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AuthorizationSocialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.authorization_social_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required: a missing one throws, naming its id. */
    public static AuthorizationSocialBinding bind(View root) {
        Button authorizationBtnAuthorize = ViewBindings.findChildViewById(root, R.id.authorization_btn_authorize);
        if (authorizationBtnAuthorize == null) {
            throw missing(root, R.id.authorization_btn_authorize);
        }
        TextView authorizationBtnRecovery = ViewBindings.findChildViewById(root, R.id.authorization_btn_recovery);
        if (authorizationBtnRecovery == null) {
            throw missing(root, R.id.authorization_btn_recovery);
        }
        TextInputLayout authorizationClientName = ViewBindings.findChildViewById(root, R.id.authorization_client_name);
        if (authorizationClientName == null) {
            throw missing(root, R.id.authorization_client_name);
        }
        Toolbar authorizationDialogToolbar = ViewBindings.findChildViewById(root, R.id.authorization_dialog_toolbar);
        if (authorizationDialogToolbar == null) {
            throw missing(root, R.id.authorization_dialog_toolbar);
        }
        LinearLayout authorizationOnboarding = ViewBindings.findChildViewById(root, R.id.authorization_onboarding);
        if (authorizationOnboarding == null) {
            throw missing(root, R.id.authorization_onboarding);
        }
        TextInputLayout authorizationPassword = ViewBindings.findChildViewById(root, R.id.authorization_password);
        if (authorizationPassword == null) {
            throw missing(root, R.id.authorization_password);
        }
        LinearLayout authorizationRecovery = ViewBindings.findChildViewById(root, R.id.authorization_recovery);
        if (authorizationRecovery == null) {
            throw missing(root, R.id.authorization_recovery);
        }
        TextInputLayout authorizationUserName = ViewBindings.findChildViewById(root, R.id.authorization_user_name);
        if (authorizationUserName == null) {
            throw missing(root, R.id.authorization_user_name);
        }
        View footerContainer = ViewBindings.findChildViewById(root, R.id.footer_container);
        if (footerContainer == null) {
            throw missing(root, R.id.footer_container);
        }
        View gradientBackground = ViewBindings.findChildViewById(root, R.id.gradient_background);
        if (gradientBackground == null) {
            throw missing(root, R.id.gradient_background);
        }
        View logo1 = ViewBindings.findChildViewById(root, R.id.logo1);
        if (logo1 == null) {
            throw missing(root, R.id.logo1);
        }
        ProgressBar onboardingAuthorizationProgress = ViewBindings.findChildViewById(root, R.id.onboarding_authorization_progress);
        if (onboardingAuthorizationProgress == null) {
            throw missing(root, R.id.onboarding_authorization_progress);
        }
        Button recoveryBtnRecovery = ViewBindings.findChildViewById(root, R.id.recovery_btn_recovery);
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
        FrameLayout rootView = ViewBindings.findChildViewById(root, R.id.rootView);
        if (rootView == null) {
            throw missing(root, R.id.rootView);
        }
        View signInDivider = ViewBindings.findChildViewById(root, R.id.sign_in_divider);
        if (signInDivider == null) {
            throw missing(root, R.id.sign_in_divider);
        }
        View signInLabel = ViewBindings.findChildViewById(root, R.id.sign_in_label);
        if (signInLabel == null) {
            throw missing(root, R.id.sign_in_label);
        }
        Button skipButton = ViewBindings.findChildViewById(root, R.id.skip_button);
        if (skipButton == null) {
            throw missing(root, R.id.skip_button);
        }
        RecyclerView socialSigninContainer = ViewBindings.findChildViewById(root, R.id.social_signin_container);
        if (socialSigninContainer == null) {
            throw missing(root, R.id.social_signin_container);
        }
        View socialSigninHeader = ViewBindings.findChildViewById(root, R.id.social_signin_header);
        if (socialSigninHeader == null) {
            throw missing(root, R.id.social_signin_header);
        }
        TextView userAgreeText = ViewBindings.findChildViewById(root, R.id.user_agree_text);
        if (userAgreeText == null) {
            throw missing(root, R.id.user_agree_text);
        }
        ViewFlipper viewFlipper = ViewBindings.findChildViewById(root, R.id.view_flipper);
        if (viewFlipper == null) {
            throw missing(root, R.id.view_flipper);
        }
        ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(root, R.id.view_switcher);
        if (viewSwitcher == null) {
            throw missing(root, R.id.view_switcher);
        }
        LinearLayout signInBlock = ViewBindings.findChildViewById(root, R.id.sign_in_block);
        if (signInBlock == null) {
            throw missing(root, R.id.sign_in_block);
        }
        LinearLayout contentLayout = ViewBindings.findChildViewById(root, R.id.content_layout);
        if (contentLayout == null) {
            throw missing(root, R.id.content_layout);
        }
        return new AuthorizationSocialBinding((LinearLayout) root, authorizationBtnAuthorize, authorizationBtnRecovery, authorizationClientName, DialogToolbar.bind(authorizationDialogToolbar), Onboarding.bind(authorizationOnboarding), authorizationPassword, Recovery.bind(authorizationRecovery), authorizationUserName, footerContainer, gradientBackground, logo1, onboardingAuthorizationProgress, recoveryBtnRecovery, recoveryProgressbar, recoveryUserName, rootView, signInDivider, signInLabel, SignInBlock.bind(signInBlock), contentLayout, skipButton, socialSigninContainer, socialSigninHeader, userAgreeText, viewFlipper, viewSwitcher);
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }

    /** The dialog toolbar (an included layout): logo, close, back and skip controls. */
    public static final class DialogToolbar {
        public final Toolbar root;
        public final ImageView toolbarLogo;
        public final ImageView toolbarClose;
        public final ImageView toolbarBack;
        public final TextView toolbarSkip;

        private DialogToolbar(Toolbar root, ImageView toolbarLogo, ImageView toolbarClose, ImageView toolbarBack, TextView toolbarSkip) {
            this.root = root;
            this.toolbarLogo = toolbarLogo;
            this.toolbarClose = toolbarClose;
            this.toolbarBack = toolbarBack;
            this.toolbarSkip = toolbarSkip;
        }

        public static DialogToolbar bind(Toolbar root) {
            return new DialogToolbar(root, require(root, R.id.toolbar_logo), require(root, R.id.toolbar_close),
                    require(root, R.id.toolbar_back), require(root, R.id.toolbar_skip));
        }
    }

    /** The onboarding page (an included layout): its progress bar and skip button. */
    public static final class Onboarding {
        public final LinearLayout root;
        public final ProgressBar onboardingAuthorizationProgress;
        public final Button skipButton;

        private Onboarding(LinearLayout root, ProgressBar onboardingAuthorizationProgress, Button skipButton) {
            this.root = root;
            this.onboardingAuthorizationProgress = onboardingAuthorizationProgress;
            this.skipButton = skipButton;
        }

        public static Onboarding bind(LinearLayout root) {
            return new Onboarding(root, require(root, R.id.onboarding_authorization_progress), require(root, R.id.skip_button));
        }
    }

    /** The password recovery page (an included layout). */
    public static final class Recovery {
        public final LinearLayout root;
        public final TextInputLayout recoveryUserName;
        public final Button recoveryBtnRecovery;
        public final ProgressBar recoveryProgressbar;

        private Recovery(LinearLayout root, TextInputLayout recoveryUserName, Button recoveryBtnRecovery, ProgressBar recoveryProgressbar) {
            this.root = root;
            this.recoveryUserName = recoveryUserName;
            this.recoveryBtnRecovery = recoveryBtnRecovery;
            this.recoveryProgressbar = recoveryProgressbar;
        }

        public static Recovery bind(LinearLayout root) {
            return new Recovery(root, require(root, R.id.recovery_user_name), require(root, R.id.recovery_btn_recovery),
                    require(root, R.id.recovery_progressbar));
        }
    }

    /** The sign-in block of the onboarding page: title, caption, social buttons and an extra view. */
    public static final class SignInBlock {
        public final LinearLayout root;
        public final TextView title;
        public final TextView caption;
        public final LinearLayout socialButtons;
        public final View extraView;

        private SignInBlock(LinearLayout root, TextView title, TextView caption, LinearLayout socialButtons, View extraView) {
            this.root = root;
            this.title = title;
            this.caption = caption;
            this.socialButtons = socialButtons;
            this.extraView = extraView;
        }

        public static SignInBlock bind(LinearLayout root) {
            return new SignInBlock(root, require(root, R.id.title), require(root, R.id.caption),
                    require(root, R.id.social_buttons), require(root, R.id.extra_view));
        }
    }

    private static <T extends View> T require(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw missing(root, id);
        }
        return view;
    }
}
