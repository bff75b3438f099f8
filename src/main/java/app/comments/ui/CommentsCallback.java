/*
 * RxJava consumer whose role is picked by type: 0 treats the value as an error, logs it and
 * dismisses the progress of a CommentsThreadView target, while any other type forwards the value
 * to a DispatchLambda target.
 */
package app.comments.ui;

import app.catalog.DispatchLambda;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import logging.Logger;

public final class CommentsCallback implements io.reactivex.functions.Consumer {
    public final int type;
    public final Object target;

    @Override
    public final void accept(Object obj) {
        int i = this.type;
        if (i == 0) {
            Throwable th = (Throwable) obj;
            // With type 0 the target must be a CommentsThreadView and the value a Throwable, or
            // the casts throw.
            BaseCommentsThreadView baseCommentsThreadView = (CommentsThreadView) this.target;
            Logger.log(th);
            baseCommentsThreadView.dismissProgress();
        } else {
            ((DispatchLambda) this.target).invoke(obj);
        }
    }

    public CommentsCallback(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }
}
