/*
 * Builds the sign-up form, and an edit-account variant of it, by inflating a layout and wiring its
 * link texts and create button to a CreateAccountListener. It also keeps an optional "all emails"
 * checkbox in step with the promo and service checkboxes. Every constructor runs initView, which
 * hides the sign-up-only parts when the update_mode attribute is true. Saved values come in
 * through restoreFields, bindFields or populate. validate checks the text fields through
 * RegistrationViewAnalyser, and the static validateBilling and validateForm compare saved and
 * edited values through FormFieldHelper. setListener has to be called before the user taps a link
 * or the create button.
 */
package com.evsanor.pressreader.android.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.utils.LinkMovementHelper;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;

import java.util.Locale;

public class CreateAccountView extends LinearLayout implements RegistrationFormView {
    /**
     * Set in initView from the inflated layout. communicationCheckBox stays null when the layout
     * has no user_email_communication view, and every use of it checks for that first.
     */
    protected CheckBox promoCheckBox;
    protected CheckBox serviceCheckBox;
    protected CheckBox communicationCheckBox;

    /**
     * Receives the sign-in link and create-button clicks. Both click handlers call it without a
     * null check, so it must be set through setListener before the view is used.
     */
    protected CreateAccountListener listener;

    /**
     * Callbacks this form sends out: onSignInClick from the "sign in now" link and
     * onCreateAccountClick from the create button.
     */
    public interface CreateAccountListener {
        public void onSignInClick();

        public void onCreateAccountClick();
    }

    public CreateAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CreateAccountView(Context context) {
        super(context);
        initView(context, null);
    }

    public CreateAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * When attrs is null, as for a view made in code, update mode stays false and the full sign-up
     * form is shown.
     */
    private void initView(Context context, AttributeSet attrs) {
        boolean isUpdateMode = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CreateAccountView);
            isUpdateMode = a.getBoolean(R.styleable.CreateAccountView_update_mode, false);
            // The TypedArray is recycled only after the flag has been read from it, because it
            // cannot be used once recycled.
            a.recycle();
        }

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.create_account_view, this);
        TextView textView = (TextView) this
                .findViewById(R.id.user_agree_text);
        // LinkMovementMethod makes the links in the HTML agreement text clickable. The Spanned
        // from Html.fromHtml is cast to Spannable so URLSpanNoUnderline can restyle its link
        // spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(URLSpanNoUnderline.removeUnderlines((Spannable) Html.fromHtml(ActivityProvider.App
                .getString(R.string.registration_agree_text))));
        textView = (TextView) this
                .findViewById(R.id.back_to_sign_in);
        // This link's tap goes through LinkMovementHelper to listener.onSignInClick, so the app
        // stays in control of it instead of handling a URL.
        textView.setMovementMethod(LinkMovementHelper.create(new LinkMovementHelper.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                listener.onSignInClick();
            }
        }));

        textView.setText(URLSpanNoUnderline.removeUnderlines((Spannable) Html.fromHtml(ActivityProvider.App
                .getString(R.string.sign_in_now))));

        promoCheckBox = (CheckBox) findViewById(R.id.user_email_promo);
        // The label has two lines: the title, a <br/>, then the description inside a font tag. The
        // color int from getColor goes in through %s, so it is written as its decimal text, and
        // Locale.US keeps that formatting the same on every device.
        promoCheckBox.setText(Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                ActivityProvider.App.getString(R.string.email_communication_promo),
                getResources().getColor(android.R.color.secondary_text_dark),
                ActivityProvider.App.getString(R.string.email_communication_promo_description))));

        serviceCheckBox = (CheckBox) findViewById(R.id.user_email_service);
        serviceCheckBox.setText(Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                ActivityProvider.App.getString(R.string.email_communication_account),
                getResources().getColor(android.R.color.secondary_text_dark),
                ActivityProvider.App.getString(R.string.email_communication_account_description))));

        // The create button only forwards to the listener; validation is left to the caller
        // through validate.
        findViewById(R.id.create_account_process_button).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCreateAccountClick();
                    }
                });


        // The arrow exists only in some layouts. When it is missing, nothing toggles the promo
        // container here.
        ImageView arrowImageView = (ImageView) findViewById(R.id.user_email_communication_arrow);
        if (arrowImageView != null) {
            final ImageView finalArrowImageView = arrowImageView;
            arrowImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    View container = findViewById(R.id.email_promo_container);
                    // flag is true when the container is hidden. A tap then shows it and turns the
                    // arrow from 0 to 180 degrees over 200 ms; the next tap hides it and turns the
                    // arrow back from 180 to 0.
                    boolean flag = container.getVisibility() == View.GONE;
                    container.setVisibility(flag ? View.VISIBLE : View.GONE);
                    ObjectAnimator.ofFloat(finalArrowImageView, "rotation", flag ? 0f : 180f, flag ? 180f : 0).setDuration(200).start();
                }
            });
        }

        // The master checkbox exists only in some layouts. Without it, the promo and service boxes
        // get no listeners and change independently.
        communicationCheckBox = (CheckBox) findViewById(R.id.user_email_communication);
        if (communicationCheckBox != null) {
            communicationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking or unchecking the master box sets both child boxes to the same
                    // state.
                    promoCheckBox.setChecked(isChecked);
                    serviceCheckBox.setChecked(isChecked);
                }
            });

            promoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The master box is cleared only once both children are unchecked; checking a
                    // child never checks the master again. setChecked fires its listener only on a
                    // real change, so the master and children do not set each other in a loop.
                    if (!promoCheckBox.isChecked() && !serviceCheckBox.isChecked())
                        communicationCheckBox.setChecked(false);
                }
            });

            serviceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!promoCheckBox.isChecked() && !serviceCheckBox.isChecked())
                        communicationCheckBox.setChecked(false);
                }
            });
        }

        // Update mode hides the header, email, password, create button, agreement and sign-in
        // link. If main_frame_view exists, only its padding is removed. Otherwise the master box
        // and arrow are hidden and the promo container is forced visible, so both child boxes show
        // directly.
        if (isUpdateMode) {
            findViewById(R.id.new_user_header).setVisibility(View.GONE);
            findViewById(R.id.user_email).setVisibility(View.GONE);
            findViewById(R.id.user_pwd).setVisibility(View.GONE);
            findViewById(R.id.create_account_process_button).setVisibility(View.GONE);
            findViewById(R.id.user_agree_text).setVisibility(View.GONE);
            findViewById(R.id.back_to_sign_in).setVisibility(View.GONE);

            View frameView = findViewById(R.id.main_frame_view);
            if (frameView != null) {
                frameView.setPadding(0, 0, 0, 0);
            } else {
                findViewById(R.id.user_email_communication).setVisibility(View.GONE);
                findViewById(R.id.user_email_communication_arrow).setVisibility(View.GONE);
                findViewById(R.id.email_promo_container).setVisibility(View.VISIBLE);
                findViewById(R.id.main_frame).setPadding(0, 0, 0, 0);
            }
        }
    }


    /**
     * Copies saved text into the email and name fields, skipping any id that is missing from the
     * layout or from savedFields. A checkbox is checked only when its saved value is exactly "1";
     * any other value unchecks it. Unchecking both children this way also clears the master box
     * through the child listeners.
     */
    public final void restoreFields(SparseArray<RegistrationField> savedFields) {
        int[] fieldIds = new int[]{R.id.user_email, R.id.user_first_name, R.id.user_last_name};
        for (int fieldResId : fieldIds) {
            EditText view = (EditText) findViewById(fieldResId);
            RegistrationField field = savedFields.get(fieldResId);

            if (view != null && field != null) {
                view.setText(field.value);
            }
        }

        RegistrationField field = savedFields.get(R.id.user_email_promo);
        if (field != null) {
            promoCheckBox.setChecked(field.value.equals("1"));
        }

        field = savedFields.get(R.id.user_email_service);
        if (field != null) {
            serviceCheckBox.setChecked(field.value.equals("1"));
        }
    }

    /** Shows the account's saved fields in the form (the edit-account screen): as restoreFields, without the password. */
    public final void bindFields(SparseArray<RegistrationField> fields) {
        restoreFields(fields);
    }

    /**
     * Fills the user editable fields of the Create Account form with saved values
     *
     * @param savedFields SparseArray<RegistrationField> containing saved field
     *                    values
     */
    @Override
    public final void populate(SparseArray<RegistrationField> savedFields) {
        // Unlike restoreFields, the password id is passed here too. The two checkbox ids go
        // through the same helper in separate calls.
        FormFieldHelper.populateFields(savedFields, this, new int[]{R.id.user_email, R.id.user_pwd, R.id.user_first_name, R.id.user_last_name});
        FormFieldHelper.populateFields(savedFields, this, new int[]{R.id.user_email_promo});
        FormFieldHelper.populateFields(savedFields, this, new int[]{R.id.user_email_service});
    }

    /*
     * (non-Javadoc)
     * @see
     * com.evsanor.pressreader.android.view.RegistrationFormView#validate
     * (android.app.Activity,
     * android.util.SparseArray)
     */
    @Override
    public final boolean validate(Activity activity, SparseArray<RegistrationField> list) {

        // Only the email, password and two name ids are passed, so the checkboxes never affect the
        // result.
        return RegistrationViewAnalyser.validateFields(activity, this, new int[]{
                R.id.user_email, R.id.user_pwd,
                R.id.user_first_name, R.id.user_last_name}, list);

    }

    /** The edit-account screen's name for {@link #validateBilling}: puts the edited personal fields into the list. */
    public static boolean validateForm(SparseArray<RegistrationField> savedFields, SparseArray<RegistrationField> userFields,
                                       RegistrationViewAnalyser.BillingFieldList billingFieldList) {
        return validateBilling(savedFields, userFields, billingFieldList);
    }

    /**
     * Hands all six form ids, checkboxes included, to FormFieldHelper.compareFields with false as
     * the last argument, and returns its result unchanged.
     */
    public static boolean validateBilling(SparseArray<RegistrationField> savedFields,
                                          SparseArray<RegistrationField> userFields,
                                          RegistrationViewAnalyser.BillingFieldList billingFieldList) {
        return FormFieldHelper.compareFields(savedFields, userFields, billingFieldList, new int[]{
                R.id.user_email, R.id.user_pwd,
                R.id.user_first_name, R.id.user_last_name,
                R.id.user_email_promo, R.id.user_email_service}, false);
    }

    public String getUserFullName() {
        // Joins the names with one space but trims only the last name. For example, "Ann " and "
        // Lee " give "Ann  Lee", and an empty last name leaves a trailing space.
        return String.format("%s %s",
                FormFieldHelper.getFieldText(this, R.id.user_first_name),
                FormFieldHelper.getFieldText(this, R.id.user_last_name).trim());
    }

    /*
     * (non-Javadoc)
     * @see com.evsanor.pressreader.android.view.RegistrationFormView#
     * getViewTitle()
     */
    @Override
    public String getViewTitle() {
        return getContext().getString(R.string.account_name);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.evsanor.pressreader.android.view.RegistrationFormView#getContentHeight
     * ()
     */
    @Override
    public int getContentHeight() {
        // The height is 0 until main_frame_view has been laid out.
        return findViewById(R.id.main_frame_view).getHeight();
    }

    public void setListener(CreateAccountListener listener) {
        this.listener = listener;
    }
}
