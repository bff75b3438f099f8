package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.R;

/**
 * View binding for fragment_geofencing_permission: the location permission prompt.
 */
public final class FragmentGeofencingPermissionBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final FrameLayout flContent;

    private FragmentGeofencingPermissionBinding(LinearLayout root, FrameLayout flContent) {
        this.mRoot = root;
        this.flContent = flContent;
    }

    @Override
    public LinearLayout getRoot() {
        return mRoot;
    }

    public static FragmentGeofencingPermissionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentGeofencingPermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_geofencing_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required: a missing one throws, naming its id. */
    public static FragmentGeofencingPermissionBinding bind(View root) {
        FrameLayout flContent = ViewBindings.findChildViewById(root, R.id.fl_content);
        if (flContent == null) {
            throw missing(root, R.id.fl_content);
        }
        return new FragmentGeofencingPermissionBinding((LinearLayout) root, flContent);
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
