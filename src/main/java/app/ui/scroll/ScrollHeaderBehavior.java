/*
 * Moves the inherited toolbar and action views vertically as content scrolls by dx pixels, with
 * targetScroll as the scroll position. Negative dx brings the toolbar back toward zero translation
 * and returns action views toward the offset saved in their R.id.translation tag. Positive dx
 * pushes the toolbar up once the scroll passes its height, and slides action views down, clamped
 * by their heights. Each call clears isTracking.
 */
package app.ui.scroll;

import android.view.View;

import app.callbacks6.ToolbarTheme;

import com.evsanor.pressreader.android.R;

public abstract class ScrollHeaderBehavior extends ToolbarTheme {

    public boolean isTracking;

    public boolean isSettling;

    public final void translateHeaderOnScroll(int targetScroll, int dx) {
        isTracking = false;

        View[] actionViews = this.actionViews;
        View toolbar = this.toolbar;

        if (dx < 0) {
            //scroll up
            if (toolbar != null) {
                // Example with toolbar height 100: targetScroll -40 sets translation -40, -150
                // takes the next branch, and 0 or more takes the last.
                if (targetScroll < 0 && 0 - targetScroll < toolbar.getHeight()) {
                    toolbar.setTranslationY(targetScroll);
                }
                else if (targetScroll <= 0 - toolbar.getHeight()) {
                    // This branch recolours the theme and resets translation to 0, since it is the
                    // min of 0 and a positive value. It then returns before the action views move.
                    applyThemeColors(true);
                    toolbar.setTranslationY(Math.min(0, -targetScroll));
                    return;
                } else {
                    // Clamps first so the dx step starts at most one height up; e.g. -100 with dx
                    // -30 becomes min(0, -70).
                    if (toolbar.getTranslationY() < -toolbar.getHeight()) {
                        toolbar.setTranslationY(-toolbar.getHeight());
                    }
                    toolbar.setTranslationY(Math.min(0, toolbar.getTranslationY() - dx));
                }
            }

            if (actionViews != null) {
                for (View view : actionViews) {
                    Object translationY = view.getTag(R.id.translation);
                    int translation = translationY != null ? (int) translationY : 0;

                    // Only views lowered past their saved offset move; e.g. tag 0, translation 50,
                    // dx -20 gives max(0, 30) = 30.
                    if (view.getTranslationY() - translation > 0){
                        translationY = Math.max(translation, view.getTranslationY() + dx);
                        view.setTranslationY((float) translationY);
                    }
                }
            }
        } else if (dx > 0) {
            //scroll down
            if (toolbar != null && targetScroll > toolbar.getHeight()) {
                toolbar.setTranslationY(toolbar.getTranslationY() - dx);
            }

            if (actionViews != null) {
                for (int index = 0; index < actionViews.length; index++) {
                    View view = actionViews[index];
                    int bottom = ((View) view.getParent()).getHeight();

                    if (view.getVisibility() == View.VISIBLE && view.getY() < bottom) {
                        // E.g. height 60, translation 50, dx 20 gives min(60, 70) = 60, so a view
                        // slides at most its own height.
                        view.setTranslationY(Math.min(view.getHeight(), view.getTranslationY() + dx));
                    } else {
                        if (index < actionViews.length - 1) {
                            View nextView = actionViews[index + 1];
                            if (nextView.getVisibility() == View.VISIBLE) {
                                Object translationY = view.getTag(R.id.translationOffset);
                                int offset = translationY != null ? (int) translationY : 0;
                                view.setTranslationY(Math.min(view.getHeight() + nextView.getHeight() - offset, view.getTranslationY() + dx));
                            }
                        }
                    }
                }
            }
        }
    }

}
