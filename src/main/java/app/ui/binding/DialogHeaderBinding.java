/*
 * View binding for a dialog header toolbar with back, close, confirm and title views. bind looks
 * up each required child by id in turn and builds the binding, casting the root to Toolbar. If any
 * lookup returns null, it throws a NullPointerException naming the resource of the missing id.
 * getRoot returns the toolbar.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;

public final class DialogHeaderBinding implements ViewBinding {
    @NonNull
    public final Toolbar rootView;

    @NonNull
    public final TextView confirmText;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageButton backButton;

    public DialogHeaderBinding(@NonNull Toolbar rootView, @NonNull ImageButton backButton, @NonNull ImageButton closeButton, @NonNull TextView confirmText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.confirmText = confirmText;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.backButton = backButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogHeaderBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a null result it names the
        // missing view; for example, if dialog_close is absent, id is R.id.dialog_close when
        // control falls through to the throw.
        int id;
        {
            id = R.id.dialog_back;
            // Lookups stop at the first missing view, so later ids are never checked once one
            // fails.
            ImageButton backButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.dialog_back);
            if (backButton != null) {
                id = R.id.dialog_close;
                ImageButton closeButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.dialog_close);
                if (closeButton != null) {
                    id = R.id.dialog_confirm;
                    TextView confirmText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.dialog_confirm);
                    if (confirmText != null) {
                        id = R.id.dialog_title;
                        TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.dialog_title);
                        if (titleText != null) {
                            ImageButton doneButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.dialog_toolbar_done);
                            // The root must be a Toolbar, or this cast throws ClassCastException.
                            return new DialogHeaderBinding((Toolbar) rootView, backButton, closeButton, confirmText, titleText);
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
