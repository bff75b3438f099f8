package com.evsanor.pressreader.android.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;

/**
 * View binding for the home screen (fragment_home_flow): the flow router's container (webview)
 * and the child router's container (child_fragment_container).
 */
public final class ArticleFlowBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final FragmentContainerView webview;
    @NonNull
    public final FragmentContainerView childFragmentContainer;

    public ArticleFlowBinding(@NonNull View rootView, @NonNull FragmentContainerView webview, @NonNull FragmentContainerView childFragmentContainer) {
        this.rootView = rootView;
        this.webview = webview;
        this.childFragmentContainer = childFragmentContainer;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * A missing container throws with its resource name.
     */
    @NonNull
    public static ArticleFlowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home_flow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = R.id.webview;
        FragmentContainerView webview = root.findViewById(id);
        if (webview != null) {
            id = R.id.child_fragment_container;
            FragmentContainerView childFragmentContainer = root.findViewById(id);
            if (childFragmentContainer != null) {
                return new ArticleFlowBinding(root, webview, childFragmentContainer);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
