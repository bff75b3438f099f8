/*
 * Handles clicks of several kinds, chosen by action. Kind 0 opens search, kind 1 makes text
 * smaller and moves a seek bar to match, kind 3 does nothing, and any other kind throws.
 */
package app.article2;

import android.view.View;
import android.widget.SeekBar;


import com.evsanor.pressreader.android.flow.base.FlowFragment;

import app.article.ui.TextStyles;
import app.di5.AppContainer;


public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MultiActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            FlowFragment fragment = (FlowFragment) this.target;
            app.di5.AppContainer.getInstance().getNavigationController().openSearch(fragment.getRouterFragment(), false, "", null);
        } else if (i == 1) {
            TextStyles.decreaseTextScale();
            SeekBar seekBar = (SeekBar) this.target;
            // The middle of the bar is shifted by the stored offset
            int middle = (seekBar.getMax() + 1) / 2;
            seekBar.setProgress(AppContainer.getInstance().getReadingSettings().getTextSizeOffset() + middle);
        } else if (i != 3) {
            // Kind 2 and the others (MultiActionClickListenerUnbuilt.java): nothing in this part builds them.
            throw new IllegalArgumentException("kind " + i);
        }
    }
}
