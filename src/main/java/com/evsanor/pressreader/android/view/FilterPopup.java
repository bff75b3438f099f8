/*
 * A panel with a title bar and a recycler list that slides in from below the screen and back out.
 * It starts hidden. setShowPopup cancels any running slide, then animates translationY between the
 * display height and zero over 300 ms. After a hide slide ends, the view is set to GONE.
 */
package com.evsanor.pressreader.android.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.newspaperview.RadioOrFilterClickListener;

import listadapters.ClickDispatcher;

public class FilterPopup extends RelativeLayout {

    public static final int DEFAULT_STATE = 0;

    public final TextView titleView;
    public final ListLayoutRecyclerView list;
    /**
     * The running slide, kept so the next call can cancel it before starting another.
     */
    public ObjectAnimator animator;

    public FilterPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.local_store_filter_popup, this);

        setVisibility(View.GONE);

        titleView = findViewById(R.id.txtTitle);
        list = findViewById(R.id.list);
        // The list needs a layout manager before any adapter can lay out rows.
        list.getCurrentList().setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.titleLayout).setOnClickListener(new ClickDispatcher(2, this));
        setOnClickListener(new RadioOrFilterClickListener());
    }

    public ListLayoutRecyclerView getList() {
        return list;
    }

    public void setShowPopup(boolean showPopup) {
        // On Android, cancel also fires onAnimationEnd, so cancelling a hide sets GONE; the show
        // branch below undoes this by setting VISIBLE afterwards.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Full display height in pixels, used as the off-screen offset.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        if (showPopup) {
            setVisibility(View.VISIBLE);
            // A show always starts one screen height down, not from the current offset.
            animator = ObjectAnimator.ofFloat(this, "translationY", outMetrics.heightPixels, 0f);
        } else {
            // A hide starts from the current offset, so hiding in the middle of a show continues
            // from where the panel is.
            animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), outMetrics.heightPixels);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
