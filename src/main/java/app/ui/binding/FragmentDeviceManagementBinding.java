package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.LoadingStatusView;

/**
 * Views of layout/fragment_device_management: the toolbar, the device list and the loading status.
 */
public final class FragmentDeviceManagementBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LoadingStatusView dataStatusView;

    public FragmentDeviceManagementBinding(@NonNull View rootView, @NonNull Toolbar toolbar,
            @NonNull RecyclerView recyclerView, @NonNull LoadingStatusView dataStatusView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.dataStatusView = dataStatusView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceManagementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_device_management, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceManagementBinding bind(@NonNull View root) {
        return new FragmentDeviceManagementBinding(root, root.findViewById(R.id.toolbar),
                root.findViewById(R.id.recycler_view), root.findViewById(R.id.data_status_view));
    }
}
