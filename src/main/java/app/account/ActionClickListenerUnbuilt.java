// Branches of ActionClickListener (app/account/ActionClickListener.java) that no code in this part of the program
// constructs, kept verbatim: kinds 0 (local store) and 3 (rate-us follow-up); built: 1, 2 and 4 (the settings branch).

import android.app.AlertDialog;
import app.navigation2.Navigator2;
import com.evsanor.pressreader.android.R;
import app.callback.DialogActionListener;
import app.rating.RateUsDialog;
import app.rating.RatingClickListener;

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
}
