package com.evsanor.pressreader.android.accounts.databinding;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView;

/**
 * View binding for create_account: the registration screen.
 */
public final class CreateAccountBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final CreateAccountView createAccountView;
    public final ImageView delete;
    public final ImageView dialogBack;
    public final ImageButton dialogClose;
    public final TextView dialogConfirm;
    public final View dialogTitle;
    public final CheckBox emailConsentNewsSwitch;
    public final CheckBox emailConsentOffersAndPromoSwitch;
    public final View invalidExpirationDateErrorLabel;
    public final LinearLayout layoutContainer;
    public final ImageView lock;
    public final FrameLayout mainRootView;
    public final View paymentCreditCardExpireMonth;
    public final View paymentCreditCardExpireYear;
    public final EditText paymentCreditCardNumber;
    public final Spinner paymentCreditCardType;
    public final View progressMessage;
    public final FrameLayout registrationData;
    public final FrameLayout rootView;
    public final TextView selectionSize;
    public final Toolbar toolbar;
    public final ImageView unlock;
    public final EditText userConfrimPwd;
    public final EditText userEmail;
    public final EditText userPwd;

    private CreateAccountBinding(LinearLayout root, CreateAccountView createAccountView, ImageView delete, ImageView dialogBack, ImageButton dialogClose, TextView dialogConfirm, View dialogTitle, CheckBox emailConsentNewsSwitch, CheckBox emailConsentOffersAndPromoSwitch, View invalidExpirationDateErrorLabel, LinearLayout layoutContainer, ImageView lock, FrameLayout mainRootView, View paymentCreditCardExpireMonth, View paymentCreditCardExpireYear, EditText paymentCreditCardNumber, Spinner paymentCreditCardType, View progressMessage, FrameLayout registrationData, FrameLayout rootView, TextView selectionSize, Toolbar toolbar, ImageView unlock, EditText userConfrimPwd, EditText userEmail, EditText userPwd) {
        this.mRoot = root;
        this.createAccountView = createAccountView;
        this.delete = delete;
        this.dialogBack = dialogBack;
        this.dialogClose = dialogClose;
        this.dialogConfirm = dialogConfirm;
        this.dialogTitle = dialogTitle;
        this.emailConsentNewsSwitch = emailConsentNewsSwitch;
        this.emailConsentOffersAndPromoSwitch = emailConsentOffersAndPromoSwitch;
        this.invalidExpirationDateErrorLabel = invalidExpirationDateErrorLabel;
        this.layoutContainer = layoutContainer;
        this.lock = lock;
        this.mainRootView = mainRootView;
        this.paymentCreditCardExpireMonth = paymentCreditCardExpireMonth;
        this.paymentCreditCardExpireYear = paymentCreditCardExpireYear;
        this.paymentCreditCardNumber = paymentCreditCardNumber;
        this.paymentCreditCardType = paymentCreditCardType;
        this.progressMessage = progressMessage;
        this.registrationData = registrationData;
        this.rootView = rootView;
        this.selectionSize = selectionSize;
        this.toolbar = toolbar;
        this.unlock = unlock;
        this.userConfrimPwd = userConfrimPwd;
        this.userEmail = userEmail;
        this.userPwd = userPwd;
    }

    @Override
    public LinearLayout getRoot() {
        return mRoot;
    }

    public static CreateAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CreateAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_create_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required: a missing one throws, naming its id. */
    public static CreateAccountBinding bind(View root) {
        CreateAccountView createAccountView = ViewBindings.findChildViewById(root, R.id.create_account_view);
        if (createAccountView == null) {
            throw missing(root, R.id.create_account_view);
        }
        ImageView delete = ViewBindings.findChildViewById(root, R.id.delete);
        if (delete == null) {
            throw missing(root, R.id.delete);
        }
        ImageView dialogBack = ViewBindings.findChildViewById(root, R.id.dialog_back);
        if (dialogBack == null) {
            throw missing(root, R.id.dialog_back);
        }
        ImageButton dialogClose = ViewBindings.findChildViewById(root, R.id.dialog_close);
        if (dialogClose == null) {
            throw missing(root, R.id.dialog_close);
        }
        TextView dialogConfirm = ViewBindings.findChildViewById(root, R.id.dialog_confirm);
        if (dialogConfirm == null) {
            throw missing(root, R.id.dialog_confirm);
        }
        View dialogTitle = ViewBindings.findChildViewById(root, R.id.dialog_title);
        if (dialogTitle == null) {
            throw missing(root, R.id.dialog_title);
        }
        CheckBox emailConsentNewsSwitch = ViewBindings.findChildViewById(root, R.id.email_consent_news_switch);
        if (emailConsentNewsSwitch == null) {
            throw missing(root, R.id.email_consent_news_switch);
        }
        CheckBox emailConsentOffersAndPromoSwitch = ViewBindings.findChildViewById(root, R.id.email_consent_offers_and_promo_switch);
        if (emailConsentOffersAndPromoSwitch == null) {
            throw missing(root, R.id.email_consent_offers_and_promo_switch);
        }
        View invalidExpirationDateErrorLabel = ViewBindings.findChildViewById(root, R.id.invalid_expiration_date_error_label);
        if (invalidExpirationDateErrorLabel == null) {
            throw missing(root, R.id.invalid_expiration_date_error_label);
        }
        LinearLayout layoutContainer = ViewBindings.findChildViewById(root, R.id.layout_container);
        if (layoutContainer == null) {
            throw missing(root, R.id.layout_container);
        }
        ImageView lock = ViewBindings.findChildViewById(root, R.id.lock);
        if (lock == null) {
            throw missing(root, R.id.lock);
        }
        // Nothing reads the root frame; a layout without one leaves the field null.
        FrameLayout mainRootView = ViewBindings.findChildViewById(root, R.id.main_root_view);
        View paymentCreditCardExpireMonth = ViewBindings.findChildViewById(root, R.id.payment_credit_card_expire_month);
        if (paymentCreditCardExpireMonth == null) {
            throw missing(root, R.id.payment_credit_card_expire_month);
        }
        View paymentCreditCardExpireYear = ViewBindings.findChildViewById(root, R.id.payment_credit_card_expire_year);
        if (paymentCreditCardExpireYear == null) {
            throw missing(root, R.id.payment_credit_card_expire_year);
        }
        EditText paymentCreditCardNumber = ViewBindings.findChildViewById(root, R.id.payment_credit_card_number);
        if (paymentCreditCardNumber == null) {
            throw missing(root, R.id.payment_credit_card_number);
        }
        Spinner paymentCreditCardType = ViewBindings.findChildViewById(root, R.id.payment_credit_card_type);
        if (paymentCreditCardType == null) {
            throw missing(root, R.id.payment_credit_card_type);
        }
        View progressMessage = ViewBindings.findChildViewById(root, R.id.progressMessage);
        if (progressMessage == null) {
            throw missing(root, R.id.progressMessage);
        }
        FrameLayout registrationData = ViewBindings.findChildViewById(root, R.id.registration_data);
        if (registrationData == null) {
            throw missing(root, R.id.registration_data);
        }
        FrameLayout rootView = ViewBindings.findChildViewById(root, R.id.root_view);
        if (rootView == null) {
            throw missing(root, R.id.root_view);
        }
        TextView selectionSize = ViewBindings.findChildViewById(root, R.id.selection_size);
        if (selectionSize == null) {
            throw missing(root, R.id.selection_size);
        }
        Toolbar toolbar = ViewBindings.findChildViewById(root, R.id.toolbar);
        if (toolbar == null) {
            throw missing(root, R.id.toolbar);
        }
        ImageView unlock = ViewBindings.findChildViewById(root, R.id.unlock);
        if (unlock == null) {
            throw missing(root, R.id.unlock);
        }
        EditText userConfrimPwd = ViewBindings.findChildViewById(root, R.id.user_confrim_pwd);
        if (userConfrimPwd == null) {
            throw missing(root, R.id.user_confrim_pwd);
        }
        EditText userEmail = ViewBindings.findChildViewById(root, R.id.user_email);
        if (userEmail == null) {
            throw missing(root, R.id.user_email);
        }
        EditText userPwd = ViewBindings.findChildViewById(root, R.id.user_pwd);
        if (userPwd == null) {
            throw missing(root, R.id.user_pwd);
        }
        return new CreateAccountBinding((LinearLayout) root, createAccountView, delete, dialogBack, dialogClose, dialogConfirm, dialogTitle, emailConsentNewsSwitch, emailConsentOffersAndPromoSwitch, invalidExpirationDateErrorLabel, layoutContainer, lock, mainRootView, paymentCreditCardExpireMonth, paymentCreditCardExpireYear, paymentCreditCardNumber, paymentCreditCardType, progressMessage, registrationData, rootView, selectionSize, toolbar, unlock, userConfrimPwd, userEmail, userPwd);
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
