/*
 * View binding holder for a loading-status layout. It holds a FrameLayout root, a
 * LoadingStatusView, a retry MaterialButton, two icons and several text views, and getRoot returns
 * the frame.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.view.LoadingStatusView;

public final class LoadingBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final AppCompatTextView messageText;

    @NonNull
    public final ImageView errorIcon;

    @NonNull
    public final LoadingStatusView loadingView;

    @NonNull
    public final MaterialButton retryButton;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final AppCompatTextView captionText;

    @NonNull
    public final ImageView iconView;

    /**
     * Parameter names differ from the fields they fill: bookmarkIcon goes to iconView, lockIcon to
     * errorIcon, titleText to captionText, authorText to detailText and viewsText to footerText.
     * Match arguments by position, not by name.
     */
    public LoadingBinding(@NonNull FrameLayout rootLayout, @NonNull MaterialButton retryButton, @NonNull AppCompatTextView messageText, @NonNull ImageView bookmarkIcon, @NonNull LoadingStatusView loadingStatus, @NonNull ImageView lockIcon, @NonNull AppCompatTextView titleText, @NonNull TextView authorText, @NonNull TextView viewsText) {
        this.rootLayout = rootLayout;
        this.retryButton = retryButton;
        this.messageText = messageText;
        this.iconView = bookmarkIcon;
        // loadingStatus is kept as loadingView, the only LoadingStatusView in the binding.
        this.loadingView = loadingStatus;
        this.errorIcon = lockIcon;
        this.captionText = titleText;
        this.detailText = authorText;
        this.footerText = viewsText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
