package com.evsanor.pressreader.android.tooltips;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.device.ReaderSettings;
import app.di5.AppContainer;

/**
 * Shows a screen's tooltip layout over its activity after a delay. A subclass collects the ids of
 * the tips still to show and binds them to the inflated layout; nothing shows while no id is
 * collected. A tap on the layout hides it and records the tips shown as seen (the tips
 * preferences), so they are not collected again.
 * <p>
 * The screens name the two hooks differently (collectTipIds/fillTips/loadHiddenKeys/
 * onToolTipsShown and setupTips/bindTips/bindToolTips); each default hands on to the next name,
 * so the one a subclass overrides is the one that runs.
 */
public class ToolTipHelper {
    protected final Activity activity;
    protected final View view;
    private List<String> shownIds = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showNow();
        }
    };

    public ToolTipHelper(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderSettings userSettings = AppContainer.getInstance().getUserSettings();
                for (String id : shownIds) {
                    userSettings.tipsPrefs.edit().putBoolean(id, true).apply();
                }
                hide();
            }
        });
    }

    protected void collectTipIds(List<String> list) {
        fillTips(list);
    }

    protected void fillTips(List<String> list) {
        loadHiddenKeys(list);
    }

    protected void loadHiddenKeys(List<String> list) {
        onToolTipsShown(list);
    }

    protected void onToolTipsShown(List<String> list) {
    }

    protected void setupTips(View view, List<String> list) {
        bindTips(view, list);
    }

    protected void bindTips(View view, List<String> list) {
        bindToolTips(view, list);
    }

    protected void bindToolTips(View view, List<String> list) {
    }

    /**
     * Whether the tips may show now: the activity is alive and the tips are not already showing.
     */
    public boolean canShow() {
        return activity != null && !activity.isFinishing() && view.getParent() == null;
    }

    public void show(long delay) {
        handler.removeCallbacks(showRunnable);
        handler.postDelayed(showRunnable, delay);
    }

    public void showAfter(long delay) {
        show(delay);
    }

    public void showDelayed(long delay) {
        show(delay);
    }

    public void hide() {
        handler.removeCallbacks(showRunnable);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void dismiss() {
        hide();
    }

    public void release() {
        hide();
    }

    private void showNow() {
        if (!canShow())
            return;
        List<String> ids = new ArrayList<String>();
        collectTipIds(ids);
        if (ids.isEmpty())
            return;
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null)
            return;
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shownIds = ids;
        setupTips(view, ids);
    }
}
