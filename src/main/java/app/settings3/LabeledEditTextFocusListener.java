/*
 * Animates a labeled field's label colour whenever focus changes. Each change builds a new
 * ValueAnimator between white and the main green, and LabelColorAnimatorListener applies its
 * frames to the label.
 */
package app.settings3;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

public final class LabeledEditTextFocusListener implements View.OnFocusChangeListener {

    public final LabeledEditTextLayout layout;

    public LabeledEditTextFocusListener(LabeledEditTextLayout labeledEditTextLayout) {
        this.layout = labeledEditTextLayout;
    }


    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        int staticFlags = LabeledEditTextLayout.STATIC_FLAGS;
        LabeledEditTextLayout labeledEditTextLayout = this.layout;
        // Gaining focus runs from white to green, and losing focus runs from green to white. The
        // ArgbEvaluator blends each colour channel separately rather than treating the colour as
        // one number.
        ValueAnimator labelColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Integer.valueOf(hasFocus ?
                labeledEditTextLayout.getResources().getColor(R.color.white) :
                labeledEditTextLayout.getResources().getColor(R.color.pressreader_main_green)),
                Integer.valueOf(hasFocus ?
                        labeledEditTextLayout.getResources().getColor(R.color.pressreader_main_green) :
                        labeledEditTextLayout.getResources().getColor(R.color.white)));
        labelColorAnimator.addUpdateListener(new LabelColorAnimatorListener(labeledEditTextLayout));
        // The change takes 500 milliseconds, and the animator starts right away on this focus
        // event.
        labelColorAnimator.setDuration(500L);
        labelColorAnimator.start();
    }
}
