/*
 * Runs one of four deferred jobs, chosen by the variant given at construction, on a target whose
 * type depends on that variant. Variant 0 invokes a Function0. Variant 1 posts work for a
 * NewspaperView to the main handler. Variant 2 shows the storage error dialog. Any other value
 * refreshes a RadioPagePreview's fog. Passing a target of the wrong type for the variant throws
 * ClassCastException in run().
 */
package app.ui.callbacks;

import com.evsanor.pressreader.android.core.MainHandler;
import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview;
import kotlin.jvm.functions.Function0;

public final class DeferredAction implements Runnable {
    public final int variant;
    public final Object target;

    public DeferredAction(int i, Object obj) {
        variant = i;
        target = obj;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (variant) {
            case 0:
                int i = MainActivity.classInit;
                ((Function0) target).invoke();
                return;
            case 1:
                String lastArticleId = NewspaperView.lastArticleId;
                NewspaperView that = (NewspaperView) target;
                // getClass() throws NullPointerException here if the target is null, before
                // anything is posted.
                that.getClass();
                // init() is called before the static mainHandler is read, so the post goes through
                // an initialised handler.
                MainHandler.init();
                MainHandler.mainHandler.post(new androidx.fragment.app.DispatchRunnable(4, that));
                return;
            case 2:
                NewspaperView.DialogCloseListener that2 = (NewspaperView.DialogCloseListener) target;
                NewspaperView outer = that2.outer;
                // The dialog is built only once and cached on the outer view. Later runs show the
                // same instance again, so its cancel listener stays bound to the first
                // DialogCloseListener.
                if (outer.alertDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                    builder.setTitle(R.string.error_dialog_title);
                    builder.setMessage(R.string.error_storage_not_available);
                    builder.setCancelable(true);
                    builder.setOnCancelListener(new CancelFinishListener(that2));
                    outer.alertDialog = builder.show();
                } else {
                    outer.alertDialog.show();
                }
                return;
            default:
                ((RadioPagePreview) target).updateFog();
                return;
        }
    }
}
