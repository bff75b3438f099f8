/*
 * Validates the create-account form and, once every check passes, hands the entered field data to
 * the registration view model; it also builds the arguments for switching to sign-in. Sign-up
 * first copies the email, password and name texts into the fragment's field data. It then walks
 * the visible form fields, showing or clearing an inline error on each and recording any failure
 * in one flag. Only when no check failed does it show progress and dispatch a copy of the field
 * data. Sign-in forwards selected argument flags and a request code to the authorization screen.
 */
package app.account2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import app.accounts.registration.FieldErrors
import app.registration.RegistrationFieldData
import app.di5.AppContainer

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.R.id as ViewIds
import com.evsanor.pressreader.android.view.EditTextSpinner
import com.evsanor.pressreader.android.view.LabeledEditTextLayout
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

import java.util.Calendar
import java.util.regex.Pattern

class RegistrationFormListener(val fragment: RegistrationFragment) : CreateAccountView.Listener {
    override fun onSignUpRequested() {
        val rootView = fragment.binding.root
        // The confirm-password field is not copied here. It only takes part in the match check
        // below.
        arrayOf(
            ViewIds.user_email,
            ViewIds.user_pwd,
            ViewIds.user_first_name,
            ViewIds.user_last_name
        ).forEach { viewId ->
            val field = fragment.extraLayouts[viewId]
            val v = rootView.findViewById<View>(viewId)
            // LabeledEditTextLayout wraps its text view, so that view is unwrapped first. Any
            // other view must be a TextView, or the cast throws.
            field.defaultValue = (if (v is LabeledEditTextLayout) v.textView else v as TextView).text.toString()
        }
        val context: Context? = fragment.activity
        val binding = fragment.binding

        var allFieldsValid = true

        val ids = arrayOf(ViewIds.user_email, ViewIds.user_pwd, ViewIds.user_confrim_pwd, ViewIds.user_first_name, ViewIds.user_last_name)
        val fields = fragment.extraLayouts
        val root = binding.root

        // Ids with no view in the layout are dropped. A form without a confirm field therefore
        // never runs the password match check.
        val visibleViews = ids.mapNotNull { id ->
            root.findViewById<View>(id)
        }

        var emailEntry: EditText? = null
        var passwordEntry: EditText? = null
        var confirmPasswordEntry: EditText? = null
        var creditCardTypeSpinner: String? = null

        // Results are gathered in allFieldsValid instead of returning early, so every failing
        // field gets its error shown in one pass.
        visibleViews.forEach { v ->
            val id = v.id

            // Ids with no entry in the field data are skipped entirely, including the email and
            // password checks for that iteration.
            fields[id]?.let { reg ->
                if (id == ViewIds.user_pwd) {
                    passwordEntry = editTextOf(root.findViewById(ViewIds.user_pwd))
                } else if (id == ViewIds.user_confrim_pwd) {
                    confirmPasswordEntry = editTextOf(root.findViewById(ViewIds.user_confrim_pwd))
                } else if (id == ViewIds.user_email) {
                    emailEntry = editTextOf(root.findViewById(ViewIds.user_email))
                } else if (id == ViewIds.payment_credit_card_type) {
                    creditCardTypeSpinner = (root.findViewById<Spinner>(ViewIds.payment_credit_card_type).selectedItem) as String?
                } else if (id == ViewIds.payment_credit_card_expire_month) {
                    val year = root.findViewById<View>(ViewIds.payment_credit_card_expire_year).run {
                        if (this is Spinner) {
                            selectedItem.toString().toInt()
                        } else {
                            (this as EditTextSpinner<*>).selectedItem.toString().toInt()
                        }
                    }
                    val month = root.findViewById<View>(ViewIds.payment_credit_card_expire_month).run {
                        if (this is Spinner) {
                            selectedItemId.toInt()
                        } else {
                            (this as EditTextSpinner<*>).selectedItemPosition
                        }
                    }

                    val c = Calendar.getInstance()
                    val errorLabel = root.findViewById<View>(ViewIds.invalid_expiration_date_error_label)
                    if (c.get(Calendar.YEAR) > year || c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) > month) {
                        if (errorLabel != null) {
                            (errorLabel as TextView).setText(R.string.error_expiration_date)
                        } else {
                            val storageManager = AppContainer.getInstance().storageManager!!.get()
                            val title = AppContainer.getInstance().context.getString(R.string.error_dialog_title)
                            val message = AppContainer.getInstance().context.getString(R.string.error_expiration_date)
                            storageManager.createDefaultAlertDialog(context!!, title, message).show()
                        }

                        allFieldsValid = false
                    } else {
                        if (errorLabel != null) {
                            (errorLabel as TextView).text = null
                        }
                    }
                }

                // An errorMessageId of 0 means the field has no message of its own, so the generic
                // empty-field message is used instead.
                var errorMessage = reg.errorMessageId
                if (reg.isRequired) {
                    val targetView = root.findViewById<View>(id)
                    val target = if (targetView is EditText) targetView else (targetView as LabeledEditTextLayout).textView
                    val valueToValidate = target.text.toString()

                    // A required field fails only when its text view is visible and empty.
                    // Otherwise, passing null clears any error left from an earlier attempt.
                    if (target.visibility == View.VISIBLE && TextUtils.isEmpty(valueToValidate)) {
                        target.requestFocus()
                        if (errorMessage == 0) {
                            errorMessage = R.string.error_empty_required
                        }
                        FieldErrors.showError(target, context!!.getString(errorMessage))
                        allFieldsValid = false
                    } else {
                        FieldErrors.showError(target, null)
                    }
                }

                if (emailEntry != null && !Pattern.matches(
                        "[a-zA-Z0-9+._%\\-+]{1,256}" +
                                "@" +
                                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                                "(" +
                                "\\." +
                                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                                ")+",
                        emailEntry!!.text.toString()
                    )
                ) {
                    emailEntry!!.requestFocus()
                    FieldErrors.showError(emailEntry!!, context!!.getString(R.string.error_invalid_email))
                    allFieldsValid = false
                } else if (emailEntry != null) {
                    FieldErrors.showError(emailEntry!!, null)
                }

                // This check runs once both entries have been found, which with the id order above
                // is from the confirm-password field onward. A mismatch puts the error and the
                // focus on the confirm field.
                if (passwordEntry != null && confirmPasswordEntry != null) {
                    if (passwordEntry!!.text.toString() != confirmPasswordEntry!!.text.toString()) {
                        confirmPasswordEntry!!.requestFocus()
                        FieldErrors.showError(
                            confirmPasswordEntry!!,
                            context!!.getString(R.string.error_passwords_not_match)
                        )
                        allFieldsValid = false
                    } else {
                        FieldErrors.showError(confirmPasswordEntry!!, null)
                    }
                }

                if (id == ViewIds.payment_credit_card_number && creditCardTypeSpinner != null) {
                    val ccNumber = root.findViewById<EditText>(ViewIds.payment_credit_card_number)
                    val ccNumberStr = ccNumber.text.toString()

                    val isInvalidCard = when {
                        creditCardTypeSpinner == "Visa" -> !Pattern.matches(
                            "^4[0-9#*]{12}(?:[0-9]{3})?$",
                            ccNumberStr
                        )
                        creditCardTypeSpinner == "MasterCard" -> !Pattern.matches("^5[1-5][0-9#*]{14}$", ccNumberStr)
                        creditCardTypeSpinner == "Amex" -> !Pattern.matches("^3[47][0-9#*]{13}$", ccNumberStr)
                        creditCardTypeSpinner == "Diners Club" -> !Pattern.matches(
                            "^3(?:0[0-5]|[68][0-9#*])[0-9#*]{11}$",
                            ccNumberStr
                        )
                        creditCardTypeSpinner == "Discover" -> !Pattern.matches(
                            "^6(?:011|5[0-9]{2})[0-9#*]{12}$",
                            ccNumberStr
                        )
                        creditCardTypeSpinner == "JCB" -> !Pattern.matches("^(?:2131|1800|35\\d{3})[0-9#*]{11}$", ccNumberStr)
                        else -> false
                    }

                    if (isInvalidCard) {
                        root.findViewById<View>(ViewIds.payment_credit_card_number).requestFocus()
                        FieldErrors.showError(ccNumber, context!!.getString(R.string.error_credit_card_number_not_match))
                        allFieldsValid = false
                    } else {
                        FieldErrors.showError(ccNumber, null)
                    }
                }
            }
        }

        // Any failure leaves the form as it is, with its errors shown, and nothing is sent.
        if (!allFieldsValid) {
            return
        }

        // Progress is shown before the dispatch. The state collector dismisses it when a failure
        // carries an error.
        fragment.showProgress(DialogCancelListener(fragment))
        val fieldsData = fragment.extraLayouts
        // A new SparseArray with the same keys gives the view model its own container. The field
        // objects inside it are the same instances, not copies.
        val fieldsDataClone = SparseArray<RegistrationFieldData>(fieldsData.size())
        (0 until fieldsData.size()).forEach { i ->
            fieldsDataClone.put(fieldsData.keyAt(i), fieldsData[fieldsData.keyAt(i)] as RegistrationFieldData)
        }

        fragment.viewModel.dispatchAction(RegistrationDataEvent.OnRegistrationDataProvided(fieldsDataClone))
    }

    /**
     * Unwraps LabeledEditTextLayout to its inner text view. Any other view must itself be an
     * EditText, or the cast throws.
     */
    private fun editTextOf(v: View): EditText =
        if (v is LabeledEditTextLayout) v.textView as EditText else v as EditText

    override fun onSignInRequested() {
        // All of the fragment's arguments are forwarded only after a request has been sent.
        // Otherwise the bundle starts empty.
        val allData = if (fragment.viewModel.sentRequest) {
            Bundle(fragment.arguments)
        } else {
            Bundle()
        }
        // These four flags are always written, as false when the key or the whole arguments bundle
        // is missing, so they override any copied values.
        listOf("navigate_to_trial_dialog", "skip_registration_confirmation", "show_onboarding_text", "show_skip_button")
            .forEach { key ->
                allData.putBoolean(key, fragment.arguments?.getBoolean(key, false) ?: false)
            }

        // The request code falls back to -1 when the arguments do not contain one.
        AppContainer.getInstance().getNavigationController().openAuthorization(
            fragment.router,
            allData,
            fragment.arguments?.getInt("requestForResult", -1) ?: -1
        )
    }
}
