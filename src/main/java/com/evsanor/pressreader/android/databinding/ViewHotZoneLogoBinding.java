package com.evsanor.pressreader.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The views of the view_hot_zone_logo layout: "brought to you by" and the sponsor's name. */
public final class ViewHotZoneLogoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView broughtToYouBy;
    @NonNull
    public final TextView sponsorName;

    public ViewHotZoneLogoBinding(@NonNull LinearLayout rootView, @NonNull TextView broughtToYouBy, @NonNull TextView sponsorName) {
        this.rootView = rootView;
        this.broughtToYouBy = broughtToYouBy;
        this.sponsorName = sponsorName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
