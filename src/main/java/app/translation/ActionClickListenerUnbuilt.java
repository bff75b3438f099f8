/**
 * Type 1 of app.translation.ActionClickListener (a payment form spinner's dropdown), kept verbatim: no code in this
 * part of the program builds it (PublicationsToolbar builds type 2, TranslatedPopup's buttons type 0; EditTextSpinner
 * opens its own dropdown).
 */
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListPopupWindow;
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner;
import app.text.util.DeviceInfo;
class ActionClickListenerUnbuilt {
    public final void onClick(Object obj, Object obj2, int type) {
        switch (type) {
            case 1: {
                EditTextSpinner editTextSpinner = (EditTextSpinner) obj;
                InputMethodManager inputMethodManager = (InputMethodManager) AppContainer.getInstance().appContext.getSystemService("input_method");
                IBinder windowToken = editTextSpinner.editText.getWindowToken();
                // The soft keyboard is hidden before the dropdown opens.
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                int width = editTextSpinner.findViewById(R.id.spinner_view).getWidth();
                // On phones only, the two listed spinners get a popup 1.6 times the spinner width.
                // For example, 300 px becomes 480 px; the int cast drops any fraction.
                if (!DeviceInfo.isTablet()) {
                    int id = editTextSpinner.getId();
                    int[] widenedIds = {R.id.user_credit_card_country, R.id.payment_credit_card_expire_month};
                    // Widen the popup for the country and expiry-month spinners
                    for (int i = 0; i < 2; i++) {
                        if (widenedIds[i] == id) {
                            width = (int) (width * 1.6);
                            break;
                        }
                    }
                }
                ListPopupWindow popupWindow = editTextSpinner.popupWindow;
                popupWindow.setWidth(width);
                popupWindow.show();
                ((View) obj2).requestFocus();
                return;
            }
        }
    }
}
