/*
 * Applies each frame of a colour animation to the text colour of a LabeledEditTextLayout's label.
 */
package app.settings3;

import android.animation.ValueAnimator;

import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

public final class LabelColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final LabeledEditTextLayout layout;

    public LabelColorAnimatorListener(LabeledEditTextLayout labeledEditTextLayout) {
        this.layout = labeledEditTextLayout;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int staticFlags = LabeledEditTextLayout.STATIC_FLAGS;
        this.layout.getClass();
        // The animated value is the boxed int colour produced by the ArgbEvaluator in
        // LabeledEditTextFocusListener, so the label shifts smoothly between the two colours.
        this.layout.label.setTextColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
    }
}
