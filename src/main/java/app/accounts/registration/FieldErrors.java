/*
 * Shows a validation message for an EditText on the nearest error holder: a TextInputLayout parent
 * first, then a LabeledEditTextLayout grandparent, else the EditText's own error popup.
 */
package app.accounts.registration;

import android.view.ViewParent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

public final class FieldErrors {

    public static void showError(EditText editText, String text) {
        android.view.ViewParent parent = editText.getParent();
        // The TextInputLayout check runs first, so a field wrapped by both kinds of layout reports
        // through the TextInputLayout.
        if (parent instanceof TextInputLayout) {
            ((TextInputLayout)editText.getParent()).setErrorEnabled(true);
            ((TextInputLayout)editText.getParent()).setError(text);
        } else if (parent.getParent() != null
            && parent.getParent() instanceof LabeledEditTextLayout) {
            ((LabeledEditTextLayout)parent.getParent()).setError(text);
        } else {
            editText.setError(text);
        }
    }
}
