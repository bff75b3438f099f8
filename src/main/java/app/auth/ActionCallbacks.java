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
public final class ActionCallbacks implements io.reactivex.functions.Consumer, FontSizeItem.SelectionListener {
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
                SearchAutoComplete.onFilterResult((SearchAutoComplete) this.first, editable, searchItemHolder);
                return;
            }
        }
    }

    /**
     * The popup menu is dismissed before the activity check, so it closes even when no dialog
     * follows.
     */
    @Override // app.menu.FontSizeItem.SelectionListener
    public void onItemSelected(int i) {
        ((ThemedPopupMenu) this.first).dismiss();
        androidx.fragment.app.FragmentActivity activity = ((MyLibraryFragment) this.second).getActivity();
        // A detached fragment has no activity, so nothing is shown.
        if (activity == null) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                R.style.Theme_Pressreader_Dark_Dialog_Alert);
        builder.setTitle(R.string.pref_cleanup);
        BackIssuesOptions backIssuesOptions = new BackIssuesOptions();
        CharSequence[] labels = (CharSequence[]) backIssuesOptions.labels;
        int currentDays = AppContainer.getInstance().getUserSettings().getCleanupPeriod();
        int[] keepDays = backIssuesOptions.keepDays;
        // The checked item is the matching keepDays index plus one.
        int position = 1;
        // If the current period matches no entry, 0 stays checked. For example, keepDays {1, 7,
        // 30} with a period of 7 gives 2.
        int checkedItem = 0;
        for (int days : keepDays) {
            if (days == currentDays) {
                checkedItem = position;
                break;
            }
            position++;
        }
        builder.setSingleChoiceItems(labels, checkedItem, new DialogClickListener(1, backIssuesOptions));
        builder.setNegativeButton(R.string.btn_cancel, new DismissClickListener(0));
        builder.show();
    }
}
