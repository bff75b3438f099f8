/*
 * Abstract base for dialog hosts, holding a fixed Context plus mutable completion and cancel
 * callbacks, an ActionRouter and a message, all null until assigned.
 */
package app.ui2;

import android.content.Context;

import app.dispatch.ActionRouter;

public abstract class DialogHost {

    public final Context context;

    public CompletionListener completionListener;
    public CancelListener cancelListener;
    public ActionRouter bannerHelper;
    public String message;

    public DialogHost(Context context) {
        this.context = context;
    }

    public interface CompletionListener {

        void onComplete();
    }

    public interface CancelListener {

        void onCancel();
    }
}
