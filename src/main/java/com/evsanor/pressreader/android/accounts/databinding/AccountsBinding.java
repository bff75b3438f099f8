package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.R;

/**
 * View binding for accounts: the accounts screen's toolbar and its router container; a two-pane
 * layout also has the menu pane (fragment_menu), a single-pane one has none.
 */
public final class AccountsBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final Toolbar toolbar;
    public final FragmentContainerView fragmentContainer;
    /** Null in a single-pane layout. */
    public final FragmentContainerView fragmentMenu;
    /** Null where the layout has no navigation bar of its own. */
    public final FrameLayout navigationBar;

    private AccountsBinding(LinearLayout root, Toolbar toolbar, FragmentContainerView fragmentContainer, FragmentContainerView fragmentMenu, FrameLayout navigationBar) {
        this.mRoot = root;
        this.toolbar = toolbar;
        this.fragmentContainer = fragmentContainer;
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

    /** The toolbar and the router container are required: a missing one throws, naming its id. */
    public static AccountsBinding bind(View root) {
        Toolbar toolbar = ViewBindings.findChildViewById(root, R.id.toolbar);
        if (toolbar == null) {
            throw missing(root, R.id.toolbar);
        }
        FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(root, R.id.fragment_container);
        if (fragmentContainer == null) {
            throw missing(root, R.id.fragment_container);
        }
        FragmentContainerView fragmentMenu = ViewBindings.findChildViewById(root, R.id.fragment_menu);
        FrameLayout navigationBar = ViewBindings.findChildViewById(root, R.id.navigation_bar);
        return new AccountsBinding((LinearLayout) root, toolbar, fragmentContainer, fragmentMenu, navigationBar);
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
