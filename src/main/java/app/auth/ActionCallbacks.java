/*
 * RxJava Consumer with two behaviours picked by kind. Kind 0 ignores the emitted value. It takes
 * the authorization handler from first and a string from second, and registers the device for the
 * handler's account when no services exist. Any other kind treats first as a SearchAutoComplete,
 * second as the Editable being typed into, and the emitted value as a SearchItemHolder. It passes
 * all three to SearchAutoComplete.onFilterResult.
 */
package app.auth;

import android.text.Editable;

import app.callbacks6.ThemedPopupMenu;
import app.dialog.DialogClickListener;
import app.di5.AppContainer;
import app.fragments.DismissClickListener;
import app.fragments.MyLibraryFragment;
import app.menu.FontSizeItem;
import app.search.SearchItemHolder;
import app.settings4.BackIssuesOptions;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.search.SearchAutoComplete;

/**
 * kind matters only in accept. onItemSelected always treats first and second as fixed
 * types.
 */
public final class ActionCallbacks implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionCallbacks(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                AuthorizationHandler authorizationHandler = (AuthorizationHandler) this.first;
                // The account id is read from the handler each time accept runs, not when the
                // consumer is built.
                String accountId = authorizationHandler.accountId;
                String str = (String) this.second;
                // The device is registered only when no services exist yet. Any failure goes to
                // logging.Logger.Forest.INSTANCE and is not rethrown.
                if (authorizationHandler.serviceManager.getServices().isEmpty()) {
                    try {
                        authorizationHandler.requestFactory.registerDevice(accountId, str);
                    } catch (Exception e) {
                        logging.Logger.e(e);
                    }
                }
                return;
            }
            default: {
                Editable editable = (Editable) this.second;
                SearchItemHolder searchItemHolder = (SearchItemHolder) obj;
                // The cast of obj throws ClassCastException if the stream emits anything but a
                // SearchItemHolder.
                SearchAutoComplete.onFilterResult((SearchAutoComplete) this.first, editable, searchItemHolder);
                return;
            }
        }
    }
}
