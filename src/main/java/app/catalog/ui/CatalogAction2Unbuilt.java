// Branches of CatalogAction2's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 2, 4, 7, 8, 9, 10, default
import android.os.BaseBundle;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import app.account3.AccountEffect;
import app.account3.AccountViewModel;
import app.bookmarks.ArticleFlowFragment;
import app.base.viewmodel.BaseViewModel;
import app.details.Event;
import app.ui.callbacks.ArticleImageGalleryFragment;
import account.settings.ChangePasswordFragment;
import app.settings.viewmodel.DismissDialogListener;
import app.settings.viewmodel.ServiceSelectListener;
import app.settings.viewmodel.SettingsFragment;
import com.evsanor.pressreader.android.view.model.UserInfo;
import java.util.Collection;
import kotlin.jvm.functions.Function1;

final class CatalogAction2Unbuilt {
    static Object invoke(int kind, Object obj2) {
        switch (kind) {
            case 0:
                app.di5.AppContainer.getInstance().getNavigationController().f0(((BooksFragment) obj2).getNavigationRoute(), false, "", null);
                return Unit.INSTANCE;
            case 1:
                ((Function0) obj2).invoke();
                return Unit.INSTANCE;
            case 2:
                Event.FollowToggled followToggled = Event.FollowToggled.INSTANCE;
                ((Function1) obj2).invoke(followToggled);
                return Unit.INSTANCE;
            case 4:
                // A missing arguments bundle or slug key both yield "".
                String str = "";
                BaseBundle arguments = ((ArticleImageGalleryFragment) obj2).getArguments();
                if (arguments != null) {
                    String string = arguments.getString("NEWSPAPER_SLUG");
                    if (string != null) {
                        str = string;
                    }
                }
                return str;
            case 7:
                return ((BaseViewModel) obj2).getCurrentState();
            case 8:
                Bundle arguments2 = ((ChangePasswordFragment) obj2).getArguments();
                // Returns null when the fragment has no arguments.
                return arguments2 != null ? (UserInfo) arguments2.getParcelable("user_info") : null;
            case 9:
                SettingsFragment settingsFragment = (SettingsFragment) obj2;
                FragmentActivity activity = settingsFragment.getActivity();
                // A fragment without an activity shows no dialog but still returns Unit.
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                            com.evsanor.pressreader.android.R.style.Theme_Pressreader_Info_Dialog_Alert);
                    String[] strArr = (String[]) ((Collection) settingsFragment.getViewModel().serviceSelection.getNames()).toArray(new String[0]);
                    builder.setTitle(com.evsanor.pressreader.android.R.string.service_name);
                    // The list starts with the view model's current selection checked.
                    builder.setSingleChoiceItems((CharSequence[]) strArr, settingsFragment.getViewModel().serviceSelection.getSelectedIndex(), new ServiceSelectListener(strArr, settingsFragment));
                    builder.setNegativeButton(com.evsanor.pressreader.android.R.string.btn_cancel, new DismissDialogListener());
                    builder.create().show();
                }
                return Unit.INSTANCE;
            case 10:
                AccountEffect.ShowLoginEffect effect = AccountEffect.ShowLoginEffect.INSTANCE;
                ((AccountViewModel) obj2).handle(effect);
                return Unit.INSTANCE;
            default:
                // Returns "" when the category key is absent.
                return ((ArticleFlowFragment) obj2).getArgs().getString("arg_category", "");
        }
    }
}
