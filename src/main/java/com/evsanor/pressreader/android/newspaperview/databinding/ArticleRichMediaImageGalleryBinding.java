package com.evsanor.pressreader.android.newspaperview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.evsanor.pressreader.android.R;

/**
 * The views of layout article_rich_media_image_gallery; dialogBackground and ivClose are null in
 * layouts without them.
 */
public final class ArticleRichMediaImageGalleryBinding implements ViewBinding {
    public final View rootView;
    public final ViewPager articleGallery;
    public final LinearLayout playbackControlBar;
    public final ImageView playbackControlPrev;
    public final ImageView playbackControlNext;
    public final ImageView playbackControlPlay;
    public final View dialogBackground;
    public final View ivClose;

    private ArticleRichMediaImageGalleryBinding(View rootView, ViewPager articleGallery, LinearLayout playbackControlBar,
                                                ImageView playbackControlPrev, ImageView playbackControlNext,
                                                ImageView playbackControlPlay, View dialogBackground, View ivClose) {
        this.rootView = rootView;
        this.articleGallery = articleGallery;
        this.playbackControlBar = playbackControlBar;
        this.playbackControlPrev = playbackControlPrev;
        this.playbackControlNext = playbackControlNext;
        this.playbackControlPlay = playbackControlPlay;
        this.dialogBackground = dialogBackground;
        this.ivClose = ivClose;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ArticleRichMediaImageGalleryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.article_rich_media_image_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view the layout lacks. */
    public static ArticleRichMediaImageGalleryBinding bind(View rootView) {
        ViewPager articleGallery = rootView.findViewById(R.id.article_gallery);
        LinearLayout playbackControlBar = rootView.findViewById(R.id.playback_control_bar);
        ImageView playbackControlPrev = rootView.findViewById(R.id.playback_control_prev);
        ImageView playbackControlNext = rootView.findViewById(R.id.playback_control_next);
        ImageView playbackControlPlay = rootView.findViewById(R.id.playback_control_play);
        int[] required = {R.id.article_gallery, R.id.playback_control_bar, R.id.playback_control_prev,
                R.id.playback_control_next, R.id.playback_control_play};
        View[] found = {articleGallery, playbackControlBar, playbackControlPrev, playbackControlNext, playbackControlPlay};
        for (int i = 0; i < required.length; i++) {
            if (found[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(required[i]));
            }
        }
        View dialogBackground = rootView.findViewById(R.id.dialog_background);
        View ivClose = rootView.findViewById(R.id.iv_close);
        return new ArticleRichMediaImageGalleryBinding(rootView, articleGallery, playbackControlBar, playbackControlPrev,
                playbackControlNext, playbackControlPlay, dialogBackground, ivClose);
    }
}
