/*
 * Provides the billing page of a registration flow. init inflates the form, and when the
 * billing_update_mode attribute is true it removes the frame padding and hides the process button.
 * bind fills the form from stored BillingInfoUiData and masks a stored card number and CVV. It
 * also sets up the country and expiry spinners, moves focus between fields on the keyboard action,
 * and routes the process button to a ProcessListener. When a stored number was present, the first
 * focus on the number or CVV, any edit of the holder name or any expiry pick wipes every value
 * containing "*", so the user re-enters real data. validate checks the card type before generic
 * field validation, populate copies the form into the shared RegistrationField array, and the
 * static validateFields compares stored and new billing fields.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.catalog.CountryInfo;
import com.evsanor.pressreader.android.core.utils.ValueUtils;
import com.evsanor.pressreader.android.res.IdRes;
import com.evsanor.pressreader.android.res.LayoutRes;
import com.evsanor.pressreader.android.res.StringRes;
import com.evsanor.pressreader.android.res.StyleableRes;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;

import java.util.List;

public class BillingInfoView extends LinearLayout implements RegistrationPageView {

    /**
     * Stored values keyed by view id. bind writes the masked number and CVV back into this map, so
     * the form shows the masked text.
     */
    private RegistrationViewAnalyser.BillingInfoUiData billingInfo;

    /**
     * Container that the spinner setup and the field helpers search by id.
     */
    private View billingData;

    /**
     * Set only when bind saw a stored number; the clearing listeners read both of these fields.
     */
    private TextView cardNumberText;
    private TextView cvvText;


    /**
     * Called when the process button is clicked; with a null listener the click does nothing.
     */
    public interface ProcessListener {
        void onProcess();
    }

    public BillingInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public BillingInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BillingInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Styled attributes exist only when the view is inflated from XML; the Context-only
     * constructor always gets updateMode false.
     */
    private void init(Context context, AttributeSet attrs) {
        boolean updateMode = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.BillingInfoView);
            updateMode = a.getBoolean(StyleableRes.BillingInfoView_billing_update_mode, false);
            // recycle returns the TypedArray to the framework, so it must not be read after this
            // point.
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.billing_info_view, this);

        billingData = findViewById(IdRes.billing_data);

        // In update mode the process button is hidden and the frame loses its padding; bind still
        // wires the hidden button.
        if (updateMode) {
            View mainFrame = findViewById(IdRes.main_frame);
            if (mainFrame != null) {
                mainFrame.setPadding(0, 0, 0, 0);
            }
            findViewById(IdRes.billing_info_process_button).setVisibility(GONE);
        }
    }

    public final void bind(final Activity activity, final RegistrationViewAnalyser analyser, final RegistrationViewAnalyser.BillingInfoUiData billingInfo, final ProcessListener listener) {
        // oldNumber records that a stored number existed even if it was too short to mask; it
        // decides at the end whether the clearing listeners are installed.
        String oldNumber = null;
        String oldCvv = null;

        if (billingInfo != null) {
            String number = billingInfo.values.get(IdRes.payment_credit_card_number);
            oldNumber = number;
            // Show only the first two and last four digits of a stored card number
            if (number != null && number.length() >= 16) {
                // For example, "1234567890123456" becomes "12**********3456". The CVV is replaced
                // by "***" only when the number is masked.
                String masked = number.substring(0, 2) + "**********" + number.substring(number.length() - 4, number.length());
                billingInfo.values.put(IdRes.payment_credit_card_number, masked);

                oldCvv = "***";
                billingInfo.values.put(IdRes.payment_credit_cvv, oldCvv);
            }
        }

        this.billingInfo = billingInfo;
        // The country spinner is set up in both branches, before any stored country is selected in
        // it.
        analyser.setupCountrySpinner(activity, billingData, IdRes.user_credit_card_country);
        if (this.billingInfo != null) {
            // Zip is filled from the stored values here but is left out of the focus chain below.
            int[] fields = new int[]{IdRes.payment_credit_card_holder,
                    IdRes.payment_credit_card_number,
                    IdRes.payment_credit_cvv,
                    IdRes.payment_credit_card_street,
                    IdRes.payment_credit_card_city,
                    IdRes.payment_credit_card_state,
                    IdRes.payment_credit_card_zip};
            for (int id : fields) {
                this.setTextValue(id);
            }

            // A missing or non-numeric year or month is passed on as 0, the default of toInt.
            RegistrationViewAnalyser.setupExpirationSpinners(activity, billingData,
                    ValueUtils.toInt(this.billingInfo.values.get(IdRes.payment_credit_card_expire_year), 0),
                    ValueUtils.toInt(this.billingInfo.values.get(IdRes.payment_credit_card_expire_month), 0));
            // The stored country is reduced by getSecondPart and compared, ignoring case, with
            // each country's code and name. The first match selects that spinner position; with no
            // match the spinner keeps its setup selection.
            String country = RegistrationViewAnalyser.getSecondPart(this.billingInfo.values.get(IdRes.user_credit_card_country));
            final List<CountryInfo> countries = RegistrationViewAnalyser.getCountries();
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).code.equalsIgnoreCase(country) || countries.get(i).name.equalsIgnoreCase(country)) {
                    EditTextSpinner spinner = (EditTextSpinner) billingData.findViewById(IdRes.user_credit_card_country);
                    spinner.setSelection(i);
                    break;
                }
            }

        } else {
            // A form with no stored data gets the default expiry selection.
            RegistrationViewAnalyser.setupDefaultExpiration(activity, billingData);
        }

        // Zip is the last field, so it has no next field to jump to.
        final int[] fields = {IdRes.payment_credit_card_holder,
                IdRes.payment_credit_card_number,
                IdRes.payment_credit_cvv,
                IdRes.payment_credit_card_street,
                IdRes.payment_credit_card_city,
                IdRes.payment_credit_card_state};

        for (int i = 0, fieldsLength = fields.length; i < fieldsLength; i++) {
            LabeledEditTextLayout view = ((LabeledEditTextLayout) findViewById(fields[i]));
            int nextFocusDown = view.getNextFocusDownId();
            // Fields whose layout declares no next-focus-down id keep the default editor action.
            if (nextFocusDown != View.NO_ID) {
                final int nextFocusId = nextFocusDown;
                view.getTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        ((LabeledEditTextLayout) findViewById(nextFocusId)).getTextView().requestFocus();
                        // Returning false lets the default handling of the action run after focus
                        // has moved.
                        return false;
                    }
                });
            }
        }

        final TextView cardHolderText = ((LabeledEditTextLayout) findViewById(IdRes.payment_credit_card_holder)).getTextView();
        final EditTextSpinner yearSpinner = (EditTextSpinner) findViewById(IdRes.payment_credit_card_expire_year);
        final EditTextSpinner monthSpinner = (EditTextSpinner) findViewById(IdRes.payment_credit_card_expire_month);

        findViewById(IdRes.billing_info_process_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProcess();
                }
            }
        });
        // Masked text must never be kept as if the user had typed it. Each trigger below removes
        // every clearing hook it can reach, so the wipe happens once and later input is left
        // alone.
        if (oldNumber != null) {
            cardNumberText = ((LabeledEditTextLayout) findViewById(IdRes.payment_credit_card_number)).getTextView();
            cvvText = ((LabeledEditTextLayout) findViewById(IdRes.payment_credit_cvv)).getTextView();
            clearMaskedOnFocus(cardNumberText);
            clearMaskedOnFocus(cvvText);
            
            cardHolderText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The holder watcher removes itself first; setText on the other fields does
                    // not call back into it.
                    cardHolderText.removeTextChangedListener(this);
                    monthSpinner.setOnSelectionListener(null);
                    yearSpinner.setOnSelectionListener(null);
                    cardNumberText.setOnFocusChangeListener(null);
                    cvvText.setOnFocusChangeListener(null);
                    if (cardNumberText.getText().toString().contains("*")) {
                        cardNumberText.setText("");
                    }
                    if (cvvText.getText().toString().contains("*")) {
                        cvvText.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Picking a new expiry year or month also invalidates the masked card data.
            yearSpinner.setOnSelectionListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    monthSpinner.setOnSelectionListener(null);
                    yearSpinner.setOnSelectionListener(null);
                    cardNumberText.setOnFocusChangeListener(null);
                    cvvText.setOnFocusChangeListener(null);
                    if (cardNumberText.getText().toString().contains("*")) {
                        cardNumberText.setText("");
                    }
                    if (cvvText.getText().toString().contains("*")) {
                        cvvText.setText("");
                    }
                }
            });
            monthSpinner.setOnSelectionListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    monthSpinner.setOnSelectionListener(null);
                    yearSpinner.setOnSelectionListener(null);
                    cardNumberText.setOnFocusChangeListener(null);
                    cvvText.setOnFocusChangeListener(null);
                    if (cardNumberText.getText().toString().contains("*")) {
                        cardNumberText.setText("");
                    }
                    if (cvvText.getText().toString().contains("*")) {
                        cvvText.setText("");
                    }
                }
            });
        }
    }

    /**
     * Installed on both the number and the CVV. Focusing either one clears both and removes both
     * focus listeners; losing focus does nothing.
     */
    private void clearMaskedOnFocus(final TextView textView) {
        textView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    cardNumberText.setOnFocusChangeListener(null);
                    cvvText.setOnFocusChangeListener(null);
                    if (cardNumberText.getText().toString().contains("*")) {
                        cardNumberText.setText("");
                    }
                    if (cvvText.getText().toString().contains("*")) {
                        cvvText.setText("");
                    }
                }
            }
        });
        
    }

    @Override
    public final boolean validate(Activity activity, SparseArray<RegistrationField> allFields) {
        // An empty number skips card-type detection and goes straight to generic validation.
        String cnumber = FormFieldHelper.getFieldText(billingData, IdRes.payment_credit_card_number);
        if (!ValueUtils.isNullOrEmpty(cnumber)) {
            String cardType = RegistrationViewAnalyser.detectCardType(cnumber);
            // A number containing "*" is still masked. It passes even though detection fails, and
            // then a null card type is stored.
            if (cardType == null && !cnumber.contains("*")) {
                RegistrationViewAnalyser.setFieldError(((LabeledEditTextLayout) findViewById(IdRes.payment_credit_card_number)).getTextView(),
                        activity.getString(StringRes.error_credit_card_number_not_match));
                return false;
            } else {
                allFields.get(IdRes.payment_credit_card_type).value = cardType;
            }
        }

        // Generic checks run over every id in creditCardFieldIds, using the activity for error
        // text.
        return RegistrationViewAnalyser.validateFields(activity, billingData, RegistrationViewAnalyser.creditCardFieldIds, allFields);
    }

    /** The edit-account screen's name for {@link #validateFields}: puts the edited billing fields into the list. */
    public static boolean validate(SparseArray<RegistrationField> allFields, SparseArray<RegistrationField> newFields,
                                   RegistrationViewAnalyser.BillingFieldList fieldList) {
        return validateFields(allFields, newFields, fieldList);
    }

    public static boolean validateFields(SparseArray<RegistrationField> allFields, SparseArray<RegistrationField> newFields,
                                         RegistrationViewAnalyser.BillingFieldList fieldList) {
        // The list covers both country ids and the card type, which is never typed into this form.
        int[] fieldsToCheck = {IdRes.payment_credit_card_holder, IdRes.payment_credit_card_number, IdRes.payment_credit_card_type,
                IdRes.payment_credit_cvv, IdRes.payment_credit_card_street, IdRes.payment_credit_card_city, IdRes.payment_credit_card_state,
                IdRes.payment_credit_card_zip, IdRes.payment_credit_card_country, IdRes.payment_credit_card_expire_year,
                IdRes.payment_credit_card_expire_month, IdRes.user_credit_card_country};

        return FormFieldHelper.compareFields(allFields, newFields, fieldList, fieldsToCheck, true);
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(StringRes.billing_information);
    }

    @Override
    public final void populate(SparseArray<RegistrationField> allFields) {
        // Text fields, zip included, are copied into their entries in allFields.
        FormFieldHelper.readFields(allFields, billingData,
                IdRes.payment_credit_card_holder,
                IdRes.payment_credit_card_number,
                IdRes.payment_credit_cvv,
                IdRes.payment_credit_card_street,
                IdRes.payment_credit_card_city,
                IdRes.payment_credit_card_state,
                IdRes.payment_credit_card_zip
        );
        
        // Country and expiry come from spinners, so each field reads its own view through
        // readFrom.
        allFields.get(IdRes.user_credit_card_country).readFrom(billingData);
        allFields.get(IdRes.payment_credit_card_expire_year).readFrom(billingData);
        allFields.get(IdRes.payment_credit_card_expire_month).readFrom(billingData);
    }

    @Override
    public int getContentHeight() {
        // Returns the frame's laid-out height, which is 0 until a layout pass has run.
        return findViewById(IdRes.main_frame).getHeight();
    }

    /**
     * Needs billingInfo to be non-null; bind calls it only in the branch where stored data exists.
     */
    private void setTextValue(int id) {
        ((LabeledEditTextLayout) findViewById(id)).getTextView().setText(billingInfo.values.get(id));
    }
}
