package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;

/**
 * View binding for item_settings (SettingsItemView): a settings row's title, description, switch
 * and container, inflated into the row view itself.
 */
public final class ItemSettingsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final SwitchCompat checkbox;

    @NonNull
    public final LinearLayout llContainer;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvTitle;

    private ItemSettingsBinding(@NonNull View rootView, @NonNull SwitchCompat checkbox,
            @NonNull LinearLayout llContainer, @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.llContainer = llContainer;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }

    /** Inflates the row into parent (attached) and binds its views. */
    @NonNull
    public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.item_settings, parent, true);
        return bind(parent.getChildAt(parent.getChildCount() - 1));
    }

    @NonNull
    public static ItemSettingsBinding bind(@NonNull View rootView) {
        return new ItemSettingsBinding(rootView, rootView.findViewById(R.id.checkbox),
                rootView.findViewById(R.id.ll_container), rootView.findViewById(R.id.tvDescription),
                rootView.findViewById(R.id.tvTitle));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
