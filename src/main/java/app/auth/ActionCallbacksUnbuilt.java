// The menu-selection side of ActionCallbacks that no code in this part of the program constructs, kept verbatim (in a
// package-less shell so that javac still parses the tree): onItemSelected (a FontSizeItem.SelectionListener for the
// library's cleanup popup; no such listener type or popup exists here); built: kinds 0 (AuthorizationHandler) and 2
// (SearchAutoComplete), both as a Consumer.

import app.callbacks6.ThemedPopupMenu;
import app.dialog.DialogClickListener;
import app.di5.AppContainer;
import app.fragments.DismissClickListener;
import app.fragments.MyLibraryFragment;
import app.settings4.BackIssuesOptions;

import com.evsanor.pressreader.android.R;

final class ActionCallbacksUnbuilt {
    public final Object first = null;
    public final Object second = null;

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
