package app.translation;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListPopupWindow;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar;

import app.di5.AppContainer;
import app.text.util.DeviceInfo;

/**
 * Single click listener whose action is chosen by type. target and argument are cast differently
 * in each case, so every type must be built with its matching pair of objects.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public final Object argument;

    public ActionClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        Object obj2 = this.argument;
        Object obj = this.target;
        switch (this.type) {
            // Type 0: target is the TranslationListener and argument the TranslatedPopup. The
            // upgrade request is sent before the popup is dismissed.
            case 0:
                ((TranslatedPopup.TranslationListener) obj).onUpgradeRequested();
                ((TranslatedPopup) obj2).dismiss();
                return;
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
            // Every type other than 0 and 1 lands here. target is a PublicationsToolbar and
            // argument a NewspaperFilter; nothing happens when no listener is set.
            default: {
                PublicationsToolbar.OnFilterSelectedListener onFilterSelectedListener = ((PublicationsToolbar) obj).onFilterSelectedListener;
                if (onFilterSelectedListener != null) {
                    onFilterSelectedListener.onFilterSelected((NewspaperFilter) obj2);
                }
                return;
            }
        }
    }
}
