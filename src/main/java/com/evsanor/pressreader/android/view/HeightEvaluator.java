package com.evsanor.pressreader.android.view;

import android.animation.TypeEvaluator;
import android.view.View;

/**
 * Animates the height of a view: each animated value is set as the view's layout height.
 */
public class HeightEvaluator implements TypeEvaluator<Integer> {

    private final View view;

    public HeightEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int height = (int) (startValue + (endValue - startValue) * fraction);
        view.getLayoutParams().height = height;
        view.requestLayout();
        return height;
    }
}
