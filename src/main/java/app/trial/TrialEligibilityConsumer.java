/*
 * Handles the EligibilityBundle produced by TrialPresenter.load. It finds the first subscription
 * carrying a promo campaign and branches on that together with the response's eligible flag. When
 * both hold, it builds a confirmation dialog whose body template is filled with the price, the
 * duration and a date; confirm goes to PromoDialogClickListener, while the cancel paths dispose
 * the presenter. Otherwise it refreshes the core service manager, shows one of two eligibility
 * error dialogs chosen by the bundle's unlimited flag, and posts an Emitter on the EventBus.
 */
package app.trial;

import android.content.Context;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;

import app.auth.CancelOrRunListener;
import app.auth.DialogActionListener;
import app.authorization.DialogClickHandler;
import app.events.Emitter;
import app.bus.EventBus;
import app.subscription.dialogs.PromoDialogClickListener;
import androidx.appcompat.view.ContextThemeWrapper;
import app.util.EligibilityBundle;
import templating.TemplateFiller;
import app.di5.AppContainer;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.registration.PromoCampaign;
import com.evsanor.pressreader.android.registration.Subscription;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TrialEligibilityConsumer implements io.reactivex.functions.Consumer {

    public final TrialPresenter presenter;
    /**
     * When true, an eligible promo result ends the call without showing any dialog; the error
     * paths still show theirs.
     */
    public final boolean silent;

    public TrialEligibilityConsumer(TrialPresenter presenter, boolean silent) {
        this.presenter = presenter;
        this.silent = silent;
    }

    @Override
    public final void accept(Object results) {
        EligibilityBundle bundle = (EligibilityBundle) results;
        TrialPresenter presenter = this.presenter;
        SparseArray<String> localizedPrices = (SparseArray) bundle.prices;
        TrialEligibilityResponse response = (TrialEligibilityResponse) bundle.response;
        List<Subscription> subscriptions = (List) bundle.subscriptions;
        // Scans in list order and stops at the first subscription whose promoCampaign is set. An
        // empty list, or one with no campaigns, leaves promoSubscriptionx null.
        Iterator promoSubscription = subscriptions.iterator();

        Subscription promoSubscriptionx;
        PromoCampaign promoCampaign;
        do {
            if (!promoSubscription.hasNext()) {
                promoSubscriptionx = null;
                break;
            }

            promoSubscriptionx = (Subscription) promoSubscription.next();
        } while (promoSubscriptionx.promoCampaign == null);

        // The presenter's FragmentActivity serves as the Context for the strings and the dialog
        // themes.
        Context context = presenter.fragmentManager;
        // Both conditions are needed. A campaign with an ineligible response, or an eligible
        // response with no campaign, falls to the error branch.
        if (promoSubscriptionx != null && response.eligible) {
            if (this.silent) {
                return;
            }

            String confirmationMessage = context.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody);
            promoCampaign = promoSubscriptionx.promoCampaign;
            Map<String, String> variables = new HashMap<>();
            variables.put("{price}", promoSubscriptionx.price);
            if (promoCampaign != null) {
                // The date is today plus the campaign duration in days, formatted as day, short
                // month and year in the default locale. For example, a duration of 7 puts 7 into
                // {duration} and the date one week ahead into {start_date}.
                Calendar trialEndCal = Calendar.getInstance();
                trialEndCal.add(Calendar.DAY_OF_MONTH, promoCampaign.duration);
                variables.put("{duration}", String.valueOf(promoCampaign.duration));
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                variables.put("{start_date}", sdf.format(trialEndCal.getTime()));
            } else {
                variables.put("{duration}", "");
                variables.put("{start_date}", "");
            }

            confirmationMessage = TemplateFiller.fill(confirmationMessage, variables);
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.Theme_Pressreader);
            AlertDialog.Builder builder = new AlertDialog.Builder(themedContext, R.style.Theme_Pressreader_Info_Dialog_Alert);
            builder.setTitle(R.string.pressreader_7day_trial_2018_ConfirmationTitle);
            // The negative click and a cancel both dispose the presenter. The positive path is
            // handed to PromoDialogClickListener with the chosen subscription and the response.
            builder
                    .setMessage(confirmationMessage)
                    .setPositiveButton(R.string.pressreader_7day_trial_2018_ConfirmationOK, new PromoDialogClickListener(presenter, promoSubscriptionx, response))
                    .setNegativeButton(R.string.pressreader_7day_trial_2018_ConfirmationCancel, new TrialDialogClickListener(0, presenter));
            builder.setOnCancelListener(new TrialDialogCancelListener(0, presenter));
            builder.show();
        } else {
            // This flag picks which of the two error dialogs below is shown.
            Boolean willBeUnlimited = (Boolean) bundle.unlimited;
            if (promoSubscriptionx == null) {
                Iterator activeSubscription = subscriptions.iterator();

                boolean hasPromo;
                while (true) {
                    if (!activeSubscription.hasNext()) {
                        hasPromo = false;
                        break;
                    }

                    if (((Subscription) activeSubscription.next()).active) {
                        hasPromo = true;
                        break;
                    }
                }
            }

            // The core services are refreshed before either error dialog appears.
            AppContainer.getInstance().getCoreServiceManager().refresh();
            ContextThemeWrapper themedContext;
            AlertDialog errorDialog;
            // The unlimited dialog has a single negative button handled by DialogActionListener
            // type 1, and its dismiss disposes the presenter through ReportDismissListener. The
            // other dialog offers yes and no through DialogClickHandler and CancelOrRunListener
            // type 1, and disposes through ErrorDismissListener.
            if (willBeUnlimited) {
                themedContext = new ContextThemeWrapper(context, R.style.Theme_Pressreader);
                errorDialog = new AlertDialog.Builder(themedContext)
                        .setTitle(R.string.trial_error_eligibility_title)
                        .setMessage(R.string.trial_error_eligibility_unlimited)
                        .setNegativeButton(R.string.trial_error_eligibility_unlimited_start_exploring, new DialogActionListener(1, presenter))
                        .setOnDismissListener(new ReportDismissListener(presenter))
                        .create();

                errorDialog.show();
            } else {
                themedContext = new ContextThemeWrapper(context, R.style.Theme_Pressreader);
                errorDialog = new AlertDialog.Builder(themedContext)
                        .setTitle(R.string.trial_error_eligibility_title)
                        .setMessage(R.string.trial_error_eligibility)
                        .setPositiveButton(R.string.btn_yes, new DialogClickHandler(1, presenter))
                        .setNegativeButton(R.string.btn_no, new CancelOrRunListener(1, presenter))
                        .setOnDismissListener(new ErrorDismissListener(presenter))
                        .create();

                errorDialog.show();
            }

            // The Emitter event is posted after whichever error dialog was shown, and never on the
            // confirmation path.
            EventBus.EventBus.post(new Emitter());
        }

    }

}
