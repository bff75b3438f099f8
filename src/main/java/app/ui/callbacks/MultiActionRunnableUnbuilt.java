/**
 * Variant 0 of {@code app.ui.callbacks.MultiActionRunnable} (the main activity's restart after a refresh), kept
 * verbatim: its only builder, ActionRouter.openReader, is unbuilt (app/dispatch/ActionRouterUnbuilt.kt).
 */
import com.evsanor.pressreader.android.core.MainHandler;
import android.app.Dialog;


import com.facebook.bolts.PopupShareRunnable;
import com.evsanor.pressreader.android.MainActivity;
class MultiActionRunnableUnbuilt {
    void run(int variant, Object target) {
        switch (variant) {
            case 0:
                int i = MainActivity.classInit;
                MainActivity that = (MainActivity) target;
                Dialog dialog = that.settingsViewModel;
                if (dialog != null) {
                    // The dismiss listener is removed first, so dismissing here does not trigger
                    // it.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                }
                MainHandler.init();
                // Math.min(3000L, 8000L) is always 3000 ms. Only the run with hasPendingState
                // false waits that long; later runs post with a 0 ms delay.
                MainHandler.mainHandler.postDelayed(new PopupShareRunnable(3, that), !that.hasPendingState ? Math.min(3000L, 8000L) : 0L);
                // The flag is set after posting, so the first call still gets the delay.
                that.hasPendingState = true;
                return;
        }
    }
}
