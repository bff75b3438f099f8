/*
 * Holds corner-rounding settings read from a view's styled attributes: a radius that is either a
 * fraction or an absolute dimension, and whether only the top corners are rounded. readAttributes
 * fills the fields. Until it runs, the corner type is all corners, the radius is 0 and the radius
 * type is null.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.ui.callbacks.AttrIds;

public final class RoundedCornerAttributes {

    public enum CornerType {
        RoundAllCorners,
        RoundTopCorners
    }

    public enum DimensionType {
        ABSOLUTE,
        RELATIVE
    }

    /**
     * Read according to radiusType: a fraction when RELATIVE and a resolved dimension when
     * ABSOLUTE.
     */
    public float cornerRadius;
    public DimensionType radiusType;
    public CornerType cornerType;

    public RoundedCornerAttributes() {
        cornerType = CornerType.RoundAllCorners;

        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint background = new Paint(shadow);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.roundedCorners);
        final TypedValue radius = new TypedValue();
        // If the radius attribute is missing or holds any other value type, cornerRadius and
        // radiusType keep their earlier values.
        if (a.getValue(2, radius)) {
            if (radius.type == TypedValue.TYPE_FLOAT) {
                float fraction = a.getFloat(2, 0);
                cornerRadius = fraction;
                radiusType = DimensionType.RELATIVE;
            } else if (radius.type == TypedValue.TYPE_DIMENSION) {
                float dimension = a.getDimension(2, 0);
                cornerRadius = dimension;
                radiusType = DimensionType.ABSOLUTE;
            }
        }
        a.getDimension(1, 0);
        a.getColor(0, 0);
        // This is set on every call, so an absent flag resets the type to all corners.
        cornerType = a.getBoolean(3, false) ? CornerType.RoundTopCorners : CornerType.RoundAllCorners;
        // The TypedArray must be recycled once reading is done and must not be used afterwards.
        a.recycle();
    }
}
