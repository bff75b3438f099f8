package app.settings.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView;

/**
 * View binding for fragment_settings (the settings list, app.settings.viewmodel.SettingsFragment): one group of rows
 * for each section of the settings menu.
 */
public final class FragmentSettingsBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    public final Cleanup cleanup;
    public final Reading reading;
    public final Hotspot hotspot;
    public final Information information;
    public final Publishers publishers;

    private FragmentSettingsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.cleanup = new Cleanup(rootView.findViewById(R.id.cleanup));
        this.reading = new Reading(rootView.findViewById(R.id.reading));
        this.hotspot = new Hotspot(rootView.findViewById(R.id.hotspot));
        this.information = new Information(rootView.findViewById(R.id.information));
        this.publishers = new Publishers(rootView.findViewById(R.id.publishers));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSettingsBinding(root);
    }

    /** General: how long downloaded issues are kept, and the data management dialog. */
    public static final class Cleanup {
        public final LinearLayout root;
        public final SettingsItemView retention;
        public final SettingsItemView dataManagement;

        Cleanup(LinearLayout root) {
            this.root = root;
            this.retention = root.findViewById(R.id.retention);
            this.dataManagement = root.findViewById(R.id.data_management);
        }
    }

    /** Reading: the newer replica viewer's switch and the auto-translate settings. */
    public static final class Reading {
        public final LinearLayout root;
        public final SwitchCompat toggle;
        public final SettingsItemView autoTranslate;

        Reading(LinearLayout root) {
            this.root = root;
            this.toggle = root.findViewById(R.id.toggle);
            this.autoTranslate = root.findViewById(R.id.auto_translate);
        }
    }

    /** HotSpots: the location switch of the hotspot geofences. */
    public static final class Hotspot {
        public final LinearLayout root;
        public final SettingsItemView location;

        Hotspot(LinearLayout root) {
            this.root = root;
            this.location = root.findViewById(R.id.location);
        }
    }

    /** Information: the open source licenses. */
    public static final class Information {
        public final LinearLayout root;
        public final SettingsItemView license;

        Information(LinearLayout root) {
            this.root = root;
            this.license = root.findViewById(R.id.license);
        }
    }

    /** For publishers: the feedback e-mail. */
    public static final class Publishers {
        public final LinearLayout root;
        public final SettingsItemView feedback;

        Publishers(LinearLayout root) {
            this.root = root;
            this.feedback = root.findViewById(R.id.feedback);
        }
    }
}
