// Branches of ActionClickListener (app/account/ActionClickListener.java) that no code in this part of the program
// constructs, kept verbatim: kinds 0 (local store) and 3 (rate-us follow-up); built: 1, 2 and 4 (the settings branch).
// Later also the default (the settings branch): only app/article/DelegatingActionUnbuilt.kt builds kind 4, with the
// class comment that told of it: "Runs one of five actions chosen by kind. The target's type must match that kind. Any
// kind above 3 takes the settings branch."

import android.app.AlertDialog;
import app.navigation2.Navigator2;
import com.evsanor.pressreader.android.R;
import app.callback.DialogActionListener;
import app.rating.RateUsDialog;
import app.rating.RatingClickListener;
import app.settings.binding.FragmentSettingsBinding;
import app.settings.viewmodel.SettingsFragment;

class ActionClickListenerUnbuilt {
            case 0:
                Navigator2.openLocalStore(app.di5.AppContainer.getInstance().getNavigationController(), ((ArticleTextFormatter) this.target).view.getContext());
                return;
            case 3: {
                RateUsDialog rateUsDialog = (RateUsDialog) this.target;
                // The follow-up dialog is shown before this one is dismissed.
                new AlertDialog.Builder(rateUsDialog.context).setTitle(R.string.rate_us).setMessage(rateUsDialog.context.getString(R.string.rate_us_later)).setPositiveButton(R.string.rate_ask_later, new RatingClickListener(0)).setNegativeButton(R.string.rate_no_thanks, new DialogActionListener(1, rateUsDialog)).create().show();
                dialogInterface.dismiss();
                return;
            }
            default: {
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                // The clicked index becomes the selected setting first, so the description read
                // back for the preference item reflects the new choice.
                settingsFragment.getViewModel().settings.setSelectedIndex(i);
                ((FragmentSettingsBinding) settingsFragment.getBinding()).content.preferenceItem.setDescription(settingsFragment.getViewModel().settings.getDescription());
                dialogInterface.dismiss();
                return;
            }
}
