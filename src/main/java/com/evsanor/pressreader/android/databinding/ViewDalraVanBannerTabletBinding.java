package com.evsanor.pressreader.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** The views of the view_dalra_van_banner_tablet layout: the logo and the main text under a ConstraintLayout root. */
public final class ViewDalraVanBannerTabletBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView logoImageView;
    @NonNull
    public final TextView mainText;

    public ViewDalraVanBannerTabletBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView logoImageView, @NonNull TextView mainText) {
        this.rootView = rootView;
        this.logoImageView = logoImageView;
        this.mainText = mainText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
