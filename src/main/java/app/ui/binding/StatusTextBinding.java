package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class StatusTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    public final TextView labelText;
    public final TextView subtitleText;
    public final TextView valueText;

    /**
     * Positional mapping: the second argument becomes subtitleText, the third labelText and the
     * fourth valueText, whatever the parameter names say.
     */
    public StatusTextBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView headerContainer, @NonNull TextView actionsContainer, @NonNull TextView previewImage) {
        this.rootLayout = rootLayout;
        this.subtitleText = headerContainer;
        this.labelText = actionsContainer;
        this.valueText = previewImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
