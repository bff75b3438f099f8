/*
 * Validates and fills the registration and payment form. validateForm and validateFields collect
 * views, either from the current ViewFlipper page or by id, and validateViews checks each view
 * whose id has an entry in the caller's SparseArray of RegistrationField, showing errors through
 * setFieldError. The setup methods fill the expiration year and month pickers and the country
 * picker, each of which may be a platform Spinner or an EditTextSpinner. The id tables feed
 * getFieldIds, which builds the static allFieldIds list at class load and filters billing data.
 * buildBillingPairs and buildBillingInfo turn entered values into a BillingFieldList of
 * label/value pairs or a Parcelable BillingInfoUiData map.
 */
package com.evsanor.pressreader.android.registration;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.app.App;
import com.evsanor.pressreader.android.core.catalog.CountryInfo;
import com.evsanor.pressreader.android.core.utils.ValueUtils;
import com.evsanor.pressreader.android.view.EditTextSpinner;
import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

import java.text.Collator;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Every member except setupCountrySpinner is static, so only that method needs an instance.
 */
public final class RegistrationViewAnalyser {
    /**
     * Card form ids, copied first and in this order by getFieldIds; its street, city, state, zip
     * and country ids also appear in billingAddressFieldIds.
     */
    public static int[] creditCardFieldIds = {
            R.id.payment_credit_card_holder,
            R.id.payment_credit_card_number,
            R.id.payment_credit_cvv,
            R.id.payment_credit_card_expire_year,
            R.id.payment_credit_card_expire_month,
            R.id.payment_credit_card_street,
            R.id.payment_credit_card_city,
            R.id.payment_credit_card_state,
            R.id.payment_credit_card_zip,
            R.id.payment_credit_card_country
    };

    /**
     * Ids kept by BillingFieldList.getVisiblePairs when card details are masked; the order here
     * sets the order of the pairs it returns.
     */
    public static int[] billingAddressFieldIds = {
            R.id.payment_credit_card_street,
            R.id.payment_credit_card_city,
            R.id.payment_credit_card_state,
            R.id.payment_credit_card_zip,
            R.id.payment_credit_card_country,
            R.id.user_credit_card_country
    };

    /**
     * Filled once from getFieldIds by the static block below; getAllFieldIds returns this same
     * list, so a caller's changes reach BillingFieldList.getVisiblePairs.
     */
    private static List<Integer> allFieldIds = new ArrayList<>();

    static {
        int[] ids = getFieldIds();
        for (int id : ids) {
            allFieldIds.add(id);
        }
    }

    public static List getAllFieldIds() {
        return allFieldIds;
    }

    /**
     * Builds a fresh array on each call instead of reading allFieldIds; both hold the same ids.
     */
    public static boolean isFieldId(int id) {
        return ValueUtils.contains(id, getFieldIds());
    }

    public static boolean validateForm(Activity activity, View fragmentView, ViewFlipper vf, SparseArray<RegistrationField> fieldSparseArray) {
        ArrayList<View> childs = getFormViews(vf);
        return validateViews(activity, fragmentView, childs, fieldSparseArray);
    }

    /**
     * Ids with no view under fragmentView are dropped, so absent fields pass; the order of ids is
     * the order of the checks, which matters because the card type must come before the card
     * number.
     */
    public static boolean validateFields(Activity activity, View fragmentView, int[] ids, SparseArray<RegistrationField> fieldSparseArray) {
        ArrayList<View> childs = new ArrayList<>();
        for (int id : ids) {
            View view = fragmentView.findViewById(id);
            if (view != null) {
                childs.add(view);
            }
        }
        return validateViews(activity, fragmentView, childs, fieldSparseArray);
    }

    /**
     * Walks the views in order and keeps going after a failure, so every invalid field gets its
     * error and focus ends on the last one that failed. Password, confirmation, email and card
     * type are remembered as they are met, and the later cross-field checks use them. Returns true
     * only if no check failed.
     */
    private static boolean validateViews(Activity activity, View fragmentView, ArrayList<View> childs, SparseArray<RegistrationField> fieldSparseArray) {
        boolean validationResult = true;
        EditText emailView = null;
        EditText pwdEdit = null;
        EditText confirmPwdEdit = null;

        String selectedCardName = null;
        for (View v : childs) {
            int viewId = v.getId();

            // Views the caller has no RegistrationField for are skipped entirely, including the
            // cross-field checks for that iteration.
            RegistrationField field = fieldSparseArray.get(viewId);
            if (field == null) {
                continue;
            }

            if (viewId == R.id.user_pwd) {
                pwdEdit = (EditText) fragmentView.findViewById(R.id.user_pwd);
            } else if (viewId == R.id.user_confrim_pwd) {
                confirmPwdEdit = (EditText) fragmentView.findViewById(R.id.user_confrim_pwd);
            } else if (viewId == R.id.user_email) {
                emailView = (EditText) fragmentView.findViewById(R.id.user_email);
            } else if (viewId == R.id.payment_credit_card_type) {
                selectedCardName = (String) ((Spinner) fragmentView.findViewById(R.id.payment_credit_card_type)).getSelectedItem();
            } else if (viewId == R.id.payment_credit_card_expire_month) {
                View yearView = fragmentView.findViewById(R.id.payment_credit_card_expire_year);
                // The year comes from the picker's selected item text, so both picker kinds must
                // hold plain year numbers such as those setupExpirationSpinners adds.
                int selectedYear = yearView instanceof Spinner ? Integer.parseInt(((Spinner) yearView).getSelectedItem().toString()) : Integer.parseInt(((EditTextSpinner) yearView).getSelectedItem().toString());
                View monthView = fragmentView.findViewById(R.id.payment_credit_card_expire_month);
                // Both branches yield a zero-based position, matching Calendar.MONTH; for an
                // ArrayAdapter the item id is the position.
                int selectedMonth = monthView instanceof Spinner ? (int) ((Spinner) monthView).getSelectedItemId() : ((EditTextSpinner) monthView).getSelectedItemPosition();

                Calendar cal = Calendar.getInstance();
                View expLabelView = fragmentView.findViewById(R.id.invalid_expiration_date_error_label);
                // Expired means an earlier year, or the same year with an earlier month. Example:
                // if Calendar.MONTH is now 3 and the selected year is the current one with
                // position 2 chosen, 3 > 2 fails the check.
                if (cal.get(Calendar.YEAR) > selectedYear || (cal.get(Calendar.YEAR) == selectedYear && cal.get(Calendar.MONTH) > selectedMonth)) {
                    if (expLabelView != null) {
                        ((TextView) expLabelView).setText(R.string.error_expiration_date);
                    } else {
                        // Without an inline error label the failure is shown in a dialog instead.
                        App.getDialogHelper().createMessageDialog(activity, App.getString(R.string.error_dialog_title), App.getString(R.string.error_expiration_date)).show();
                    }
                    validationResult = false;
                } else {
                    if (expLabelView != null) {
                        ((TextView) expLabelView).setText(null);
                    }
                }
            }

            int errorMsgId = field.errorResId;
            if (field.required) {
                View view = fragmentView.findViewById(viewId);
                // A required view must be an EditText or a LabeledEditTextLayout; other view types
                // fail the cast.
                EditText textView = view instanceof EditText ? (EditText) view : ((LabeledEditTextLayout) view).getTextView();
                String text = textView.getText().toString();

                boolean isValid = true;
                // Hidden fields count as valid even when empty, and their old error is cleared.
                if (textView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(text)) {

                    textView.requestFocus();
                    // A field without its own error string gets the generic empty-field message.
                    setFieldError(textView, errorMsgId == 0 ? activity.getString(R.string.error_empty_required) : activity.getString(errorMsgId));
                    isValid = false;
                } else {
                    setFieldError(textView, null);
                }
                if (!isValid) {
                    validationResult = false;
                }
            }

            // Once the email view has been met, this check runs again on each later iteration,
            // setting the same result each time. The pattern needs 1 to 256 letters, digits or + .
            // _ % -, an @, a label starting with a letter or digit, and at least one more
            // dot-separated label.
            if (emailView != null) {
                boolean matchesEmail = Pattern.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+", emailView.getText().toString());
                if (!matchesEmail) {
                    emailView.requestFocus();
                    setFieldError(emailView, activity.getString(R.string.error_invalid_email));
                    validationResult = false;
                } else {
                    setFieldError(emailView, null);
                }
            }

            // Runs only after both password views have been met, so the confirmation error appears
            // once the later of the two is reached.
            if (pwdEdit != null && confirmPwdEdit != null) {
                boolean isPwdMatch = pwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString());
                if (!isPwdMatch) {
                    confirmPwdEdit.requestFocus();
                    setFieldError(confirmPwdEdit, activity.getString(R.string.error_passwords_not_match));
                    validationResult = false;
                } else {
                    setFieldError(confirmPwdEdit, null);
                }
            }

            // Needs the card type view to come earlier in the list; if no type was seen, the
            // number is not checked against a pattern.
            if (viewId == R.id.payment_credit_card_number && selectedCardName != null) {
                boolean ed = false;
                EditText creditCardNumberField = (EditText) fragmentView.findViewById(R.id.payment_credit_card_number);
                String creditCardNumber = creditCardNumberField.getText().toString();

                // Each pattern fixes a leading digit prefix and total length; a card name not
                // listed here leaves ed false, so any number passes.
                if ("Visa".equals(selectedCardName)) {
                    if (!Pattern.matches("^4[0-9]{12}(?:[0-9]{3})?$", creditCardNumber)) {
                        ed = true;
                    }
                } else if ("MasterCard".equals(selectedCardName)) {
                    if (!Pattern.matches("^5[1-5][0-9]{14}$", creditCardNumber)) {
                        ed = true;
                    }
                } else if ("Amex".equals(selectedCardName)) {
                    if (!Pattern.matches("^3[47][0-9]{13}$", creditCardNumber)) {
                        ed = true;
                    }
                } else if ("Diners Club".equals(selectedCardName)) {
                    if (!Pattern.matches("^3(?:0[0-5]|[68][0-9])[0-9]{11}$", creditCardNumber)) {
                        ed = true;
                    }
                } else if ("Discover".equals(selectedCardName)) {
                    if (!Pattern.matches("^6(?:011|5[0-9]{2})[0-9]{12}$", creditCardNumber)) {
                        ed = true;
                    }
                } else if ("JCB".equals(selectedCardName)) {
                    if (!Pattern.matches("^(?:2131|1800|35\\d{3})\\d{11}$", creditCardNumber)) {
                        ed = true;
                    }
                }

                if (ed) {
                    fragmentView.findViewById(R.id.payment_credit_card_number).requestFocus();
                    setFieldError(creditCardNumberField, activity.getString(R.string.error_credit_card_number_not_match));
                    validationResult = false;
                } else {
                    setFieldError(creditCardNumberField, null);
                }

            }
        }
        return validationResult;
    }

    /**
     * Puts the message on the wrapping layout when there is one, so the error shows under the
     * field; null clears it.
     */
    public static void setFieldError(EditText field, String msg) {
        ViewParent parent = field.getParent();
        if (parent instanceof TextInputLayout) {
            ((TextInputLayout) field.getParent()).setErrorEnabled(true);
            ((TextInputLayout) field.getParent()).setError(msg);
        } else if ((parent).getParent() != null && (parent).getParent() instanceof LabeledEditTextLayout) {
            LabeledEditTextLayout labeledEditTextLayout = (LabeledEditTextLayout) parent.getParent();
            labeledEditTextLayout.setError(msg);
        } else {
            field.setError(msg);
        }
    }

    /**
     * Returns the name of the first pattern the whole number matches, or null if none do or the
     * text has separators. Example: 15 digits starting with 34 match the third pattern.
     */
    public static String detectCardType(String ccNumber) {
        String cardName = null;
        if (Pattern.matches("^4[0-9]{12}(?:[0-9]{3})?$", ccNumber)) {
            cardName = "Visa";
        } else if (Pattern.matches("^5[1-5][0-9]{14}$", ccNumber)) {
            cardName = "MasterCard";
        } else if (Pattern.matches("^3[47][0-9]{13}$", ccNumber)) {
            cardName = "Amex";
        } else if (Pattern.matches("^3(?:0[0-5]|[68][0-9])[0-9]{11}$", ccNumber)) {
            cardName = "Diners Club";
        } else if (Pattern.matches("^6(?:011|5[0-9]{2})[0-9]{12}$", ccNumber)) {
            cardName = "Discover";

        } else if (Pattern.matches("^(?:2131|1800|35\\d{3})\\d{11}$", ccNumber)) {
            cardName = "JCB";
        }
        return cardName;
    }

    /**
     * Collects the fields of the flipper's current page: a ListView page is returned as one view;
     * otherwise the children of the page's first child are returned.
     */
    public static ArrayList<View> getFormViews(ViewFlipper vf) {
        ArrayList<View> childs = new ArrayList<>();
        try {
            if (vf.getCurrentView() instanceof ListView) {
                childs.add(vf.getCurrentView());
            } else {
                ViewGroup vg = (ViewGroup) ((ViewGroup) vf.getCurrentView()).getChildAt(0);
                for (int viewId = 0; viewId < vg.getChildCount(); viewId++) {
                    childs.add(vg.getChildAt(viewId));
                }
            }
        } catch (Exception e) {
            childs.clear();
            childs.add(vf.getCurrentView());
        }
        return childs;
    }

    /**
     * Passes -1, which matches no listed year, so the year selection stays at index 0.
     */
    public static void setupDefaultExpiration(Activity context, View view) {
        setupExpirationSpinners(context, view, -1, -1);
    }

    /**
     * year selects a listed year; month is one-based, so month - 1 gives the list position that
     * validateViews later reads back as a zero-based month.
     */
    public static void setupExpirationSpinners(Activity context, View view, int year, int month) {

        final ArrayList<Integer> years = new ArrayList<>();
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int selectionIndex = 0;
        int i = 0;

        // Offers thirty years from the current one; a year outside that range leaves
        // selectionIndex at 0, the current year.
        for (int y = currentYear; y < currentYear + 30; y++) {
            years.add(y);
            if (y == year) {
                selectionIndex = i;
            }
            i++;
        }

        DateFormatSymbols dateFormat = new DateFormatSymbols(Locale.getDefault());
        final ArrayList<String> months = new ArrayList<>();
        i = 1;
        // getMonths can contain an empty trailing name, which the isEmpty check skips, so i counts
        // only real months.
        for (String monthName : dateFormat.getMonths()) {
            if (!TextUtils.isEmpty(monthName)) {

                // Locales that only provide numeric month names fall back to the bundled names
                try {
                    // Names that are not numbers throw and are kept as they are; a numeric name is
                    // replaced only when it equals its own position.
                    int monthNum = Integer.parseInt(monthName.trim());
                    if (i == monthNum) {
                        monthName = App.getResources().getStringArray(R.array.months)[i - 1];
                    }
                } catch (Throwable e) {
                }

                // Labels read like "03 - name", so the numeric month is visible whatever the
                // locale.
                months.add(String.format("%02d - %s", i, monthName));
                ++i;
            }
        }

        View yearView = view.findViewById(R.id.payment_credit_card_expire_year);
        if (yearView instanceof Spinner) {
            Spinner yearSpinner = (Spinner) yearView;
            // The non-Spinner branch assumes an EditTextSpinner; any other view type fails the
            // cast.
            ArrayAdapter<Integer> yearAdapter = new ArrayAdapter(context
                    , android.R.layout.simple_spinner_item, years);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(yearAdapter);
            yearSpinner.setSelection(selectionIndex);
        } else {
            EditTextSpinner yearSpinner = (EditTextSpinner) yearView;
            yearSpinner.setItems(years);
            yearSpinner.setSelection(selectionIndex);
        }


        View monthView = view.findViewById(R.id.payment_credit_card_expire_month);
        if (monthView instanceof Spinner) {
            Spinner monthSpinner = (Spinner) monthView;
            ArrayAdapter<String> monthsAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, months);
            monthsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            monthSpinner.setAdapter(monthsAdapter);
            monthSpinner.setSelection(month - 1);
        } else {
            EditTextSpinner monthSpinner = (EditTextSpinner) monthView;
            monthSpinner.setItems(months);
            monthSpinner.setSelection(month - 1);
        }
    }

    /**
     * Returns early when the view is missing or is a Spinner that already has an adapter, so
     * repeated calls don't replace the adapter or its selection.
     */
    public final void setupCountrySpinner(final Activity context, View target, int spinnerSeId) {
        View v = target.findViewById(spinnerSeId);
        if (v == null || (v instanceof Spinner && ((Spinner) target.findViewById(spinnerSeId)).getAdapter() != null)) {
            return;
        }


        final List<CountryInfo> countries = getCountries();
        // Spinners use the spinner row layout, the other picker a plain list row; both rows expose
        // android.R.id.text1, which the overrides below rely on.
        ArrayAdapter<CountryInfo> adapter = new ArrayAdapter<CountryInfo>(context, v instanceof Spinner ? android.R.layout.simple_spinner_item : android.R.layout.simple_list_item_1, countries) {

            @Override
            public CountryInfo getItem(int position) {
                // Items come straight from the countries list captured here.
                return getCountry(position);
            }

            private CountryInfo getCountry(int position) {
                return countries.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row text is set to the country name, not the item's toString, and long names
                // are cut with an ellipsis at the end.
                View result = super.getView(position, convertView, parent);
                TextView textView = (TextView) result.findViewById(android.R.id.text1);
                textView.setText(getCountry(position).name);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View result = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) result.findViewById(android.R.id.text1);
                textView.setText(getCountry(position).name);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return result;
            }
        };

        if (v instanceof Spinner) {
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) v).setAdapter(adapter);
        } else {
            ((EditTextSpinner) v).setAdapter(adapter, countries);
        }
    }

    /**
     * Three extra slots after the card ids hold card type, payment country and user country, in
     * that order; the payment country id also appears in creditCardFieldIds.
     */
    public static int[] getFieldIds() {
        int[] result = new int[creditCardFieldIds.length + 2 + 1];
        System.arraycopy(creditCardFieldIds, 0, result, 0, creditCardFieldIds.length);
        result[creditCardFieldIds.length] = R.id.payment_credit_card_type;
        result[creditCardFieldIds.length + 1] = R.id.payment_credit_card_country;
        result[creditCardFieldIds.length + 2] = R.id.user_credit_card_country;
        return result;
    }

    /**
     * Builds one CountryInfo for every ISO country code the platform knows, named in the device's
     * language and sorted by that name.
     */
    public static List<CountryInfo> getCountries() {
        String[] locales = Locale.getISOCountries();
        List<CountryInfo> countries = new ArrayList<>(locales.length);
        for (String countryCode : locales) {
            // The code with the country's name in the device's language; -1 stands as the id.
            countries.add(new CountryInfo(-1L, countryCode, new Locale(Locale.getDefault().getLanguage(), countryCode).getDisplayCountry()));
        }

        final Collator collator = Collator.getInstance();
        // SECONDARY strength ignores case differences but still tells accented letters apart when
        // sorting names.
        collator.setStrength(Collator.SECONDARY);
        Collections.sort(countries, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                CountryInfo first = (CountryInfo) o1;
                CountryInfo second = (CountryInfo) o2;
                return collator.compare(first.name, second.name);
            }
        });
        return countries;
    }

    /**
     * Label/value pairs of the fields that hold a value; SparseArray.valueAt walks keys in
     * ascending id order, which sets the order of the pairs.
     */
    public static BillingFieldList buildBillingPairs(SparseArray<RegistrationField> fieldSparseArray) {
        BillingFieldList fields = new BillingFieldList();
        for (int i = 0; i < fieldSparseArray.size(); i++) {
            RegistrationField field = fieldSparseArray.valueAt(i);
            if (ValueUtils.isEmpty(field.value)) {
                continue;
            }
            fields.add(field.id, field.label, field.value);
        }
        return fields;
    }

    /**
     * A null array gives an empty map; otherwise only ids from getFieldIds with a
     * RegistrationField are copied, and a null value is still stored.
     */
    public static BillingInfoUiData buildBillingInfo(SparseArray<RegistrationField> fields) {
        int[] fieldIds = getFieldIds();
        Map<Integer, String> values = new HashMap<>();
        if (fields != null) {
            for (int id : fieldIds) {
                RegistrationField field = fields.get(id);
                if (field != null) {
                    values.put(id, field.value);
                }
            }
        }
        return new BillingInfoUiData(values);
    }

    /**
     * Keeps each label/value pair twice: in pairs in insertion order, and in pairsById under its
     * field id. A repeated id adds a second entry to pairs but replaces the map entry.
     */
    public static final class BillingFieldList {
        public List<Pair<String, String>> pairs = new ArrayList<>();
        public Map<Integer, Pair<String, String>> pairsById = new HashMap<>();

        public final void add(int id, String key, String value) {
            Pair<String, String> pair = new Pair<>(key, value);
            pairs.add(pair);
            pairsById.put(id, pair);
        }

        /**
         * ids and args are parallel lists; args needs at least as many entries as ids, or get
         * throws.
         */
        public final void addPairs(List<Integer> ids, List<Pair<String, String>> args) {
            int i = 0;
            for (int id : ids) {
                pairs.add(args.get(i));
                pairsById.put(id, args.get(i));
                ++i;
            }
        }

        /**
         * Returns the full pairs list itself unless some pair belongs to a card or billing field
         * and the card data is masked.
         */
        public final List<Pair<String, String>> getVisiblePairs() {
            boolean contains = false;
            for (int id : pairsById.keySet()) {
                if (getAllFieldIds().contains(id)) {
                    contains = true;
                    break;
                }
            }
            // With masked card details only the billing address is submitted
            if (contains && hasCardDetails()) {
                // In that case a new list starts with the only-address flag and follows with the
                // billing address pairs present, in billingAddressFieldIds order.
                List<Pair<String, String>> visiblePairs = new ArrayList<Pair<String, String>>() {
                    {
                        add(new Pair("only-address", "1"));
                    }
                };
                for (int id : RegistrationViewAnalyser.billingAddressFieldIds) {
                    Pair pair = pairsById.get(id);
                    if (pair != null) {
                        visiblePairs.add(pair);
                    }
                }
                return visiblePairs;
            }
            return pairs;
        }


        /**
         * The card data counts as masked when the stored CVV or card number contains an asterisk.
         */
        public final boolean hasCardDetails() {
            return hasMaskedValue(R.id.payment_credit_cvv) || hasMaskedValue(R.id.payment_credit_card_number);
        }

        private boolean hasMaskedValue(int id) {
            Pair<String, String> pair = pairsById.get(id);
            return pair != null && pair.second.contains("*");
        }
    }

    /**
     * Text before the first semicolon, or the value unchanged when empty or without one. Example:
     * "x;y" gives "x", ";y" gives an empty string.
     */
    public static String getFirstPart(String value) {
        return !TextUtils.isEmpty(value) && value.contains(";") ? value.split(";")[0] : value;
    }
    public static String getSecondPart(String value) {
        // Limit -1 keeps a trailing empty part, so "x;" gives an empty string, not an index error;
        // "x;y;z" gives "y".
        return !TextUtils.isEmpty(value) && value.contains(";") ? value.split(";", -1)[1] : value;
    }

    /**
     * Carries the billing values keyed by field id; Parcelable lets the map be stored in a Bundle
     * or passed to another screen.
     */
    public static class BillingInfoUiData implements Parcelable {

        public Map<Integer, String> values;

        public BillingInfoUiData(Map<Integer, String> values) {
            this.values = values;
        }

        public static BillingInfoUiData fromParcel(Parcel in) {
            HashMap<Integer, String> values = new HashMap<>();
            // Reads back the map writeToParcel wrote, using HashMap's class loader to restore the
            // Integer keys and String values.
            in.readMap(values, HashMap.class.getClassLoader());
            return new BillingInfoUiData(values);
        }

        public static final Creator<BillingInfoUiData> CREATOR = new Creator<BillingInfoUiData>() {
            @Override
            public BillingInfoUiData createFromParcel(Parcel in) {
                return BillingInfoUiData.fromParcel(in);
            }

            @Override
            public BillingInfoUiData[] newArray(int size) {
                return new BillingInfoUiData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeMap(values);
        }
    }
}
