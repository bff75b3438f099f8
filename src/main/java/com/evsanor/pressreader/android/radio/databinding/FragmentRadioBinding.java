package com.evsanor.pressreader.android.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.radio2.DotPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.PlaybackControlsView;

/**
 * Views of layout/fragment_radio that the radio screen binds: the toolbars, the content frame, the
 * article preview switcher, the playback controls and the progress bar.
 */
public final class FragmentRadioBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FrameLayout radioContent;

    @NonNull
    public final Toolbar radioToolbar;

    @NonNull
    public final ViewSwitcher articlePreviewSwitcher;

    @NonNull
    public final PlaybackControlsView playbackControls;

    @NonNull
    public final FrameLayout radioToolbarToc;

    @NonNull
    public final FrameLayout radioToolbarClose;

    @NonNull
    public final SeekBar radioPlaybackProgress;

    /** The playback timeline (the progress seek bar) and its elapsed and duration labels. */
    @NonNull
    public final SeekBar timeline;

    public final TextView elapsedTime;

    public final TextView leftTime;

    /** The same views under the names the radio collectors bind them by, and the radio title. */
    @NonNull
    public final ViewSwitcher articleFlipper;

    @NonNull
    public final ViewSwitcher articleSwitcher;

    @NonNull
    public final PlaybackControlsView controls;

    @NonNull
    public final PlaybackControlsView playerControls;

    public final TextView titleView;

    public final TextView bylineText;

    public final ImageView logoImage;

    public final View rtbFrameAnchor;
    /** The dots under the article, one per item of the section; pager is the same view. */
    public final DotPager dotPager;
    /** Covers the article preview until the radio data arrives. */
    public final View articleOverlay;
    public final DotPager pager;

    public FragmentRadioBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull FrameLayout radioContent,
            @NonNull Toolbar radioToolbar, @NonNull ViewSwitcher articlePreviewSwitcher,
            @NonNull PlaybackControlsView playbackControls, @NonNull FrameLayout radioToolbarToc,
            @NonNull FrameLayout radioToolbarClose, @NonNull SeekBar radioPlaybackProgress) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.radioContent = radioContent;
        this.radioToolbar = radioToolbar;
        this.articlePreviewSwitcher = articlePreviewSwitcher;
        this.playbackControls = playbackControls;
        this.radioToolbarToc = radioToolbarToc;
        this.radioToolbarClose = radioToolbarClose;
        this.radioPlaybackProgress = radioPlaybackProgress;
        this.timeline = radioPlaybackProgress;
        this.elapsedTime = rootView.findViewById(R.id.elapsed_time);
        this.leftTime = rootView.findViewById(R.id.left_time);
        this.articleFlipper = articlePreviewSwitcher;
        this.articleSwitcher = articlePreviewSwitcher;
        this.controls = playbackControls;
        this.playerControls = playbackControls;
        this.titleView = rootView.findViewById(R.id.radio_title);
        this.bylineText = rootView.findViewById(R.id.radio_byline);
        this.logoImage = rootView.findViewById(R.id.radio_logo);
        this.rtbFrameAnchor = rootView.findViewById(R.id.rtb_frame_anchor);
        this.dotPager = rootView.findViewById(R.id.dot_pager);
        this.articleOverlay = rootView.findViewById(R.id.article_overlay);
        this.pager = dotPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_radio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRadioBinding bind(@NonNull View root) {
        return new FragmentRadioBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.radio_content),
                root.findViewById(R.id.radio_toolbar), root.findViewById(R.id.article_preview_switcher),
                root.findViewById(R.id.playback_controls), root.findViewById(R.id.radio_toolbar_toc),
                root.findViewById(R.id.radio_toolbar_close), root.findViewById(R.id.radio_playback_progress));
    }
}
