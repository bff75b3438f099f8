package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.R;

/**
 * View binding for fragment_accounts_menu: the accounts list.
 */
public final class FragmentAccountsMenuBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final RecyclerView rvAccounts;

    private FragmentAccountsMenuBinding(LinearLayout root, RecyclerView rvAccounts) {
        this.mRoot = root;
        this.rvAccounts = rvAccounts;
    }

    @Override
    public LinearLayout getRoot() {
        return mRoot;
    }

    public static FragmentAccountsMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentAccountsMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_accounts_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required: a missing one throws, naming its id. */
    public static FragmentAccountsMenuBinding bind(View root) {
        RecyclerView rvAccounts = ViewBindings.findChildViewById(root, R.id.rv_accounts);
        if (rvAccounts == null) {
            throw missing(root, R.id.rv_accounts);
        }
        return new FragmentAccountsMenuBinding((LinearLayout) root, rvAccounts);
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
