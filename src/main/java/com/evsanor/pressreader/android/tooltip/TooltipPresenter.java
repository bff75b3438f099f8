package com.evsanor.pressreader.android.tooltip;

import android.app.Activity;
import android.view.View;

import com.evsanor.pressreader.android.tooltips.ToolTipHelper;

/**
 * A screen's tips shown over its activity, as the web article flow names it (ToolTipHelper's work:
 * shown after a delay, taken down by release).
 */
public class TooltipPresenter extends ToolTipHelper {

    public TooltipPresenter(Activity activity, View view) {
        super(activity, view);
    }

    /** The screen's layout changed: the tips come down and show again, laid out anew, after delay ms. */
    public void updateDelayed(long delay) {
        hide();
        show(delay);
    }
}
