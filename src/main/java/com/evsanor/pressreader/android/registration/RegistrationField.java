package com.evsanor.pressreader.android.registration;

import android.view.View;
import android.widget.Spinner;

import com.evsanor.pressreader.android.view.EditTextSpinner;
import com.evsanor.pressreader.android.view.FormFieldHelper;

/**
 * One field of the registration, account and billing forms, keyed by the id of its view: its
 * label, its current value, whether it must be filled, the message shown when it is empty (0 for
 * the generic one) and the field it is filled from (linkedFieldId, -1 for none).
 */
public class RegistrationField {
    public int id;
    public String label;
    public String value;
    public boolean required;
    public int errorResId;
    public int linkedFieldId = -1;
    public boolean fillFromLinked;

    /** Takes the value from the field's view under root: a spinner's selected item, else the field's text. */
    public void readFrom(View root) {
        View view = root.findViewById(id);
        if (view instanceof Spinner) {
            Object item = ((Spinner) view).getSelectedItem();
            value = item == null ? null : item.toString();
        } else if (view instanceof EditTextSpinner) {
            Object item = ((EditTextSpinner) view).getSelectedItem();
            value = item == null ? null : item.toString();
        } else if (view != null) {
            value = FormFieldHelper.getFieldText(root, id);
        }
    }
}
