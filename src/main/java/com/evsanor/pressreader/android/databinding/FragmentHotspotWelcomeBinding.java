package com.evsanor.pressreader.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;

/** The views of the fragment_hotspot_welcome layout: the welcome texts, the buttons and the logo. */
public final class FragmentHotspotWelcomeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final Button btnContinue;
    @NonNull
    public final Button dismissButton;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final View loadingStatusView;
    @NonNull
    public final ImageView toolbarLogo;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTime;

    public FragmentHotspotWelcomeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.btnContinue = rootView.findViewById(R.id.btn_continue);
        this.dismissButton = rootView.findViewById(R.id.dismiss_button);
        this.ivClose = rootView.findViewById(R.id.iv_close);
        this.loadingStatusView = rootView.findViewById(R.id.loading_status_view);
        this.toolbarLogo = rootView.findViewById(R.id.toolbar_logo);
        this.tvDescription = rootView.findViewById(R.id.tvDescription);
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
        this.tvTime = rootView.findViewById(R.id.tv_time);
    }

    @NonNull
    public static FragmentHotspotWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_hotspot_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHotspotWelcomeBinding((LinearLayout) root);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
