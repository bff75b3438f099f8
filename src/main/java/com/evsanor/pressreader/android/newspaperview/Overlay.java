/*
 * Contract for items drawn over a page: they draw at a zoom, report page-space bounds, test hits
 * against zoomed rectangles and expose an owner.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface Overlay {
    public RectF draw(Canvas c, float pageX, float pageY, float zoom, float zoomExceedFraction, boolean drawBorder, float selectAnimFraction);

    public RectF getBounds();

    public boolean intersects(RectF rect, float zoom);

    public Object getOwner();
}
