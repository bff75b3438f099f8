/*
 * Builds a form field by inflating a label, an edit text and an error line into itself and
 * configuring them from XML attributes. Focus changes on the edit text fade the label's colour
 * over 500 ms. The field reports a next-focus-down id resolved from a resource name.
 */
package com.evsanor.pressreader.android.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.R;

public class LabeledEditTextLayout extends LinearLayout {

    private EditText editText;
    private TextView labelView;
    private TextView errorView;

    /**
     * Stays -1 when no nextFocus attribute is given; getIdentifier yields 0 when the name matches
     * no id in the package.
     */
    private int nextFocusId = -1;

    public LabeledEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.labeled_layout, this);

        this.labelView = (TextView) findViewById(R.id.text_label);
        this.editText = (EditText) findViewById(R.id.text_content);
        this.errorView = (TextView) findViewById(R.id.text_error);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabeledEditTextLayout);
        labelView.setText(a.getString(R.styleable.LabeledEditTextLayout_label));
        editText.setHint(a.getString(R.styleable.LabeledEditTextLayout_hint));
        // Without an inputType attribute the edit text gets TYPE_NULL.
        editText.setInputType(a.getInteger(R.styleable.LabeledEditTextLayout_inputType, InputType.TYPE_NULL));
        String nextFocus = a.getString(R.styleable.LabeledEditTextLayout_nextFocus);
        if (nextFocus != null) {
            nextFocusId = ActivityProvider.context.getResources().getIdentifier(nextFocus, "id", ActivityProvider.context.getPackageName());
        }
        // Recycled only after every attribute has been read; the array must not be used
        // afterwards.
        a.recycle();

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus animates black to the green; losing focus runs the same pair
                // reversed. The animation always starts from the end colour, not from the label's
                // current colour.
                int startColor = getResources().getColor(R.color.black);
                int endColor = getResources().getColor(R.color.pressreader_main_green);
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                        hasFocus ? startColor : endColor, hasFocus ? endColor : startColor);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        labelView.setTextColor((int) valueAnimator.getAnimatedValue());
                    }
                });
                colorAnimation.setDuration(500);
                colorAnimation.start();
            }
        });
    }

    public EditText getTextView() {
        return editText;
    }

    public void setError(String error) {
        this.errorView.setText(error);
    }

    @Override
    public int getNextFocusDownId() {
        return nextFocusId;
    }
}
