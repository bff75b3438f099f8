package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;

/**
 * The settings screen: its toolbar, the menu pane and the pane the chosen section's fragment goes
 * in.
 */
public final class PrSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    public final Toolbar toolbar;
    public final FrameLayout settingsFragmentMenu;
    public final FrameLayout settingsFragmentContainer;

    public PrSettingsBinding(@NonNull LinearLayout rootLayout, @NonNull Toolbar toolbar, @NonNull FrameLayout settingsFragmentMenu, @NonNull FrameLayout settingsFragmentContainer) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.settingsFragmentMenu = settingsFragmentMenu;
        this.settingsFragmentContainer = settingsFragmentContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PrSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pr_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrSettingsBinding bind(@NonNull View root) {
        return new PrSettingsBinding((LinearLayout) root, root.findViewById(R.id.toolbar),
                root.findViewById(R.id.settings_fragment_menu), root.findViewById(R.id.settings_fragment_container));
    }
}
