package com.evsanor.pressreader.android.reading;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.opinion.CreateOpinionView;

/**
 * A list screen's reading tools over its article flow: the opinion editor laid over the flow, and
 * the listener the screen opens articles through.
 */
public final class ReadingHelper {
    public final Activity activity;
    public final ArticleListener articleListener;
    private CreateOpinionView createOpinionView;

    ReadingHelper(Activity activity, ArticleListener articleListener) {
        this.activity = activity;
        this.articleListener = articleListener;
    }

    /**
     * Lays the opinion editor on top of root, wired to the article flow shown in root; a created
     * opinion is reported through handler.
     */
    public void showCreateOpinion(ViewGroup root, Handler handler) {
        ViewGroup flow = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof SmartFlowView) {
                flow = (ViewGroup) child;
            }
        }
        CreateOpinionView view = new CreateOpinionView(activity);
        view.setup(flow, handler);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        createOpinionView = view;
    }

    /** Takes a shown opinion editor off the screen. */
    public void release() {
        if (createOpinionView != null && createOpinionView.getParent() instanceof ViewGroup) {
            ((ViewGroup) createOpinionView.getParent()).removeView(createOpinionView);
        }
        createOpinionView = null;
    }
}
