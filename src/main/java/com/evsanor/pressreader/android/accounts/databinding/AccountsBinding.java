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
 * View binding for accounts: the accounts screen with its menu pane.
 */
public final class AccountsBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final FrameLayout fragmentMenu;
    public final FrameLayout navigationBar;

    private AccountsBinding(LinearLayout root, FrameLayout fragmentMenu, FrameLayout navigationBar) {
        this.mRoot = root;
        this.fragmentMenu = fragmentMenu;
        this.navigationBar = navigationBar;
    }

    @Override
    public LinearLayout getRoot() {
        return mRoot;
    }

    public static AccountsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AccountsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.accounts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required: a missing one throws, naming its id. */
    public static AccountsBinding bind(View root) {
        FrameLayout fragmentMenu = ViewBindings.findChildViewById(root, R.id.fragment_menu);
        if (fragmentMenu == null) {
            throw missing(root, R.id.fragment_menu);
        }
        FrameLayout navigationBar = ViewBindings.findChildViewById(root, R.id.navigation_bar);
        if (navigationBar == null) {
            throw missing(root, R.id.navigation_bar);
        }
        return new AccountsBinding((LinearLayout) root, fragmentMenu, navigationBar);
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
