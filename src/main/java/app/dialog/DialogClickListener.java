/*
 * A dialog click listener whose kind decides both the action and what target holds. Kind 0 passes
 * the dialog and clicked position to a Function2, and kind 1 applies a back-issue cleanup choice.
 * Kind 2 sends a feedback email with the refused-attachment option, and any other kind runs a
 * HotspotManager's pending action.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.device.ReaderSettings;

import kotlin.jvm.functions.Function2;

import app.di5.AppContainer;
import app.settings4.BackIssuesOptions;
import app.hotspot3.HotspotManager;
import feedback.FeedbackEmailSender;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // kind picks the dialog this listener belongs to
        switch (this.kind) {

            case 0: {
                Integer position = which;
                Object value = this.target;
                ((Function2) value).invoke(dialog, position);
                break;
            }
            case 1: {
                dialog.dismiss();
                // Position 0 stores -1, and position n takes keepDays[n - 1]. For example, which 2
                // picks keepDays[1], so the first list entry has no keepDays slot.
                final int days = which == 0 ? -1 : ((BackIssuesOptions) this.target).keepDays[which - 1];
                final ReaderSettings settings = AppContainer.getInstance().getUserSettings();
                // The preference is written only when it changes, but the user provider is updated
                // either way.
                if (days != settings.getAutoCleanupDays())
                    settings.prefs.edit().putInt("auto_cleanup", days).apply();
                AppContainer.getInstance().getUserProvider().update();
                break;
            }
            case 2: {
                final Context context = (Context) this.target;
                final FeedbackEmailSender.LogAttachment.RefusedAttachment instance = FeedbackEmailSender.LogAttachment.RefusedAttachment.INSTANCE;
                FeedbackEmailSender.sendFeedbackEmail(context, instance);
                dialog.dismiss();
                break;
            }
            default: {
                final HotspotManager manager = (HotspotManager) this.target;
                manager.runPendingAction();
                break;
            }
        }
    }
}
