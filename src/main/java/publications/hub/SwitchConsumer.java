/*
 * Rx consumer that routes each value by kind. Kind 0 goes to a ContentUpdateCallback and kind 1 to
 * an ActionLambda. Any other kind handles an error for a comments thread view by closing its
 * progress indicator and showing a long toast.
 */
package publications.hub;

import android.content.res.Resources;
import android.widget.Toast;

import app.callbacks5.ActionLambda;
import app.di5.AppContainer;
import app.sharing.BookmarkError;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class SwitchConsumer implements io.reactivex.functions.Consumer {

    // Selects which kind of target this consumer forwards to
    public final int kind;

    public final Object target;

    public SwitchConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        Object target = this.target;
        switch (kind) {
            case 0:
                ((ContentUpdateCallback) target).invoke(value);
                return;
            case 1:
                ((ActionLambda) target).invoke(value);
                return;
            default:
                Throwable error = (Throwable) value;
                ((BaseCommentsThreadView) target).dismissProgress();

                final AppContainer container = AppContainer.getInstance();
                Resources resources = container.appContext.getResources();
                // The toast text comes from BookmarkError, which maps the error's message to a
                // string resource id; that resource is then loaded from the application's
                // resources.
                String errorMessageText = resources.getString(BookmarkError.Companion.getErrorResId(error.getMessage()));
                // The toast uses the application context, so it is not tied to the view's
                // activity.
                Toast.makeText(AppContainer.getInstance().appContext.getApplicationContext(), errorMessageText, Toast.LENGTH_LONG).show();
                return;
        }
    }
}
