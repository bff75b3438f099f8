/*
 * View binding holder for two CommentsThreadView instances. The first serves as the binding's
 * root, and the second is kept as repliesView.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

public final class CommentsBinding implements ViewBinding {
    @NonNull
    public final CommentsThreadView threadView;
    public final CommentsThreadView repliesView;

    public CommentsBinding(@NonNull CommentsThreadView threadView, @NonNull CommentsThreadView repliesView) {
        this.threadView = threadView;
        this.repliesView = repliesView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return threadView;
    }

}
