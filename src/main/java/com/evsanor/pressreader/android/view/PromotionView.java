package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.core.promo.Promotion;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A library promotion shown over the pages: C/MyLibrary schedules ShowTask after the promotion's delay and HideTask
 * after its delay plus duration (ms) on the view's timer.
 */
public class PromotionView extends FrameLayout {

    public final Activity activity;
    public final ViewFlipper pages;
    public final Promotion promotion;
    public Timer timer;

    public PromotionView(Activity activity, ViewFlipper pages, Promotion promotion) {
        super(activity);
        this.activity = activity;
        this.pages = pages;
        this.promotion = promotion;
    }

    /** Lays the promotion over the pages (in the pages' parent, at their size). */
    public void show() {
        ViewGroup parent = (ViewGroup) pages.getParent();
        if (getParent() == null && parent != null && !activity.isFinishing()) {
            parent.addView(this, new ViewGroup.LayoutParams(pages.getWidth(), pages.getHeight()));
        }
    }

    /** Takes the promotion away and stops its timer. */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public static class ShowTask extends TimerTask {
        private final PromotionView view;

        public ShowTask(PromotionView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.activity.runOnUiThread(view::show);
        }
    }

    public static class HideTask extends TimerTask {
        private final PromotionView view;

        public HideTask(PromotionView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.activity.runOnUiThread(view::hide);
        }
    }
}
