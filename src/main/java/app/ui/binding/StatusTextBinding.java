/*
 * View binding for the status_text layout, with three text views on a ConstraintLayout root.
 * inflate always inflates without attaching, adds the root to the parent itself when asked, and
 * then binds. bind looks up the subtitle, label and value views by id and passes them to the
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;

public final class StatusTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    public final TextView labelText;
    public final TextView subtitleText;
    public final TextView valueText;

    /**
     * Parameter names do not match the fields: the first text view becomes subtitleText, the
     * second labelText and the third valueText, the same order in which bind supplies them.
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

    @NonNull
    public static StatusTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.status_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatusTextBinding bind(@NonNull View root) {
        return new StatusTextBinding((ConstraintLayout) root, root.findViewById(R.id.subtitle_text),
                root.findViewById(R.id.label_text), root.findViewById(R.id.value_text));
    }
}
