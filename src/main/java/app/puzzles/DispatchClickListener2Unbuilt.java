// Branches of DispatchClickListener2's kind switch that no code in this part of the program constructs, kept verbatim
// (in a package-less shell so that javac still parses the tree): actions 0 (puzzle title issues reload), 1 (a web dialog
// library hook), 3, 4, 5 (the user-info submit: RequestUserInfoView builds app.article2.ActionClickListener(6) for it) and
// the default (account details refresh), with the class comment that told of that default; built: 2 (OnboardingFragment).

import androidx.activity.ComponentActivity;
import com.facebook.internal.WebDialog;
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView;
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto;
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView;
import app.account3.AccountAction;
import app.account3.AccountDetailsFragment;
import app.fragments.MyLibraryFragment;
import app.library3.MyLibraryViewModel;
import android.view.View;

final class DispatchClickListener2Unbuilt {
/**
 * actionId picks the branch, and values above 5 fall to the account refresh. target must be the
 * type that branch casts to.
 */
    public final void onClick(View v, int i, Object obj) {
        switch (i) {
            case 0:
                GameTitleDto gameTitle = ((PuzzleTitleFragment) obj).gameTitle;
                // Without a loaded game title, the click is ignored.
                if (gameTitle != null) {
                    ((PuzzleTitleFragment) obj).getViewModel().fetchTitleIssues(gameTitle);
                    return;
                }
                return;
            case 1:
                WebDialog.c((WebDialog) obj, v);
                return;
            case 3:
                ComponentActivity activity = ((MyLibraryFragment) obj).getActivity();
                // A fragment with no activity does not trigger back.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            case 4:
                int i2 = ToolbarActionsView.defaultIndex;
                MyLibraryViewModel libraryViewModel = (MyLibraryViewModel) obj;
                libraryViewModel.selectedItems.clear();
                // The cleared collection itself is passed on, not a copy.
                libraryViewModel.selectedItemsSubject.b(libraryViewModel.selectedItems);
                return;
            case 5:
                RequestUserInfoView requestUserInfoView = (RequestUserInfoView) obj;
                requestUserInfoView.listener.onSubmit();
                return;
            default:
                AccountDetailsFragment finish2 = (AccountDetailsFragment) obj;
                finish2.sendAction(AccountAction.RefreshAction.INSTANCE);
                return;
        }
    }
}
