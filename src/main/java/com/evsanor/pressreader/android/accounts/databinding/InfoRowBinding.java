package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.evsanor.pressreader.android.view.OvalButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.R;

/**
 * View binding for info_row: one labelled row of account information.
 */
public final class InfoRowBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final OvalButton iconButton;
    public final TextView label;
    public final View manageDivider;
    public final TextView manageTextView;
    public final FrameLayout navigationBar;
    public final View reconnectDivider;
    public final TextView reconnectTextView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final TextView unlinkTextView;
    public final TextView value;

    private InfoRowBinding(LinearLayout root, OvalButton iconButton, TextView label, View manageDivider, TextView manageTextView, FrameLayout navigationBar, View reconnectDivider, TextView reconnectTextView, TextView subtitleView, TextView titleView, TextView unlinkTextView, TextView value) {
        this.mRoot = root;
        this.iconButton = iconButton;
        this.label = label;
        this.manageDivider = manageDivider;
        this.manageTextView = manageTextView;
        this.navigationBar = navigationBar;
        this.reconnectDivider = reconnectDivider;
        this.reconnectTextView = reconnectTextView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.unlinkTextView = unlinkTextView;
        this.value = value;
    }

    @Override
    public LinearLayout getRoot() {
        return mRoot;
    }

    public static InfoRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static InfoRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.info_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required: a missing one throws, naming its id. */
    public static InfoRowBinding bind(View root) {
        OvalButton iconButton = ViewBindings.findChildViewById(root, R.id.icon_button);
        if (iconButton == null) {
            throw missing(root, R.id.icon_button);
        }
        TextView label = ViewBindings.findChildViewById(root, R.id.label);
        if (label == null) {
            throw missing(root, R.id.label);
        }
        View manageDivider = ViewBindings.findChildViewById(root, R.id.manageDivider);
        if (manageDivider == null) {
            throw missing(root, R.id.manageDivider);
        }
        TextView manageTextView = ViewBindings.findChildViewById(root, R.id.manageTextView);
        if (manageTextView == null) {
            throw missing(root, R.id.manageTextView);
        }
        // Rows have no navigation bar of their own; the field stays null then.
        FrameLayout navigationBar = ViewBindings.findChildViewById(root, R.id.navigation_bar);
        View reconnectDivider = ViewBindings.findChildViewById(root, R.id.reconnectDivider);
        if (reconnectDivider == null) {
            throw missing(root, R.id.reconnectDivider);
        }
        TextView reconnectTextView = ViewBindings.findChildViewById(root, R.id.reconnectTextView);
        if (reconnectTextView == null) {
            throw missing(root, R.id.reconnectTextView);
        }
        TextView subtitleView = ViewBindings.findChildViewById(root, R.id.subtitle_view);
        if (subtitleView == null) {
            throw missing(root, R.id.subtitle_view);
        }
        TextView titleView = ViewBindings.findChildViewById(root, R.id.title_view);
        if (titleView == null) {
            throw missing(root, R.id.title_view);
        }
        TextView unlinkTextView = ViewBindings.findChildViewById(root, R.id.unlinkTextView);
        if (unlinkTextView == null) {
            throw missing(root, R.id.unlinkTextView);
        }
        TextView value = ViewBindings.findChildViewById(root, R.id.value);
        if (value == null) {
            throw missing(root, R.id.value);
        }
        return new InfoRowBinding((LinearLayout) root, iconButton, label, manageDivider, manageTextView, navigationBar, reconnectDivider, reconnectTextView, subtitleView, titleView, unlinkTextView, value);
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
