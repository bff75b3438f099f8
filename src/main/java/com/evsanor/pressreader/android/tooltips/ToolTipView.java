package com.evsanor.pressreader.android.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A tip: a bubble holding the tip text, with an arrow on one of its sides pointing at what the tip
 * is about. show() places it next to a target rect (screen coordinates) inside bounds, at the
 * first of the given positions where it fits without covering any of the anchor rects; where none
 * fits, it is hidden.
 */
public class ToolTipView extends LinearLayout {

    /** Where the tip goes relative to its target. */
    public enum Position {
        Top, TopStart, TopEnd, Bottom, BottomStart, BottomEnd, Left, Right
    }

    public final ImageView arrowView;
    /** The bubble around the text (also read as contentView). */
    public final LinearLayout bubble;
    public final LinearLayout contentView;
    private final TextView textView;

    public ToolTipView(Context context) {
        this(context, null);
    }

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int arrowSize = (int) (12 * density);
        Path path = new Path();
        path.moveTo(0, 1);
        path.lineTo(0.5f, 0);
        path.lineTo(1, 1);
        path.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 1, 1));
        arrow.getPaint().setColor(0xE6333333);
        arrowView = new ImageView(context);
        arrowView.setImageDrawable(arrow);
        arrowView.setLayoutParams(new LayoutParams(arrowSize, arrowSize));

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(6 * density);
        bubble = new LinearLayout(context);
        bubble.setBackground(background);
        int padding = (int) (10 * density);
        bubble.setPadding(padding, padding, padding, padding);
        bubble.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = bubble;
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        bubble.addView(textView);
        setArrowVisibility(false, true, false, false);
    }

    public TextView getTextView() {
        return textView;
    }

    /** Puts the arrow on the first given side (left, top, right, bottom); none given hides it. */
    public void setArrowVisibility(boolean left, boolean top, boolean right, boolean bottom) {
        removeAllViews();
        setOrientation(left || right ? HORIZONTAL : VERTICAL);
        boolean any = left || top || right || bottom;
        arrowView.setVisibility(any ? View.VISIBLE : View.GONE);
        // The arrow shape points up; it is turned toward the side it stands on.
        arrowView.setRotation(left ? 270 : top ? 0 : right ? 90 : 180);
        if (left || top || !any) {
            addView(arrowView);
            addView(bubble);
        } else {
            addView(bubble);
            addView(arrowView);
        }
    }

    public void showNear(List<?> anchors, Rect target, Rect bounds, Position[] positions) {
        show(anchors, target, bounds, positions);
    }

    public void show(List<?> anchors, Rect target, Rect bounds, Position[] positions) {
        for (Position position : positions) {
            // The arrow side faces the target: a tip right of it has its arrow on the left.
            setArrowVisibility(position == Position.Right, position.name().startsWith("Bottom"),
                    position == Position.Left, position.name().startsWith("Top"));
            ((LayoutParams) arrowView.getLayoutParams()).gravity =
                    position.name().endsWith("Start") || position.name().endsWith("End") ? -1 : Gravity.CENTER;
            measure(MeasureSpec.makeMeasureSpec(Math.max(bounds.width(), 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(bounds.height(), 0), MeasureSpec.AT_MOST));
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            int left;
            int top;
            switch (position) {
                case Right: left = target.right; top = target.centerY() - h / 2; break;
                case Left: left = target.left - w; top = target.centerY() - h / 2; break;
                case Top: left = target.centerX() - w / 2; top = target.top - h; break;
                case TopStart: left = target.left; top = target.top - h; break;
                case TopEnd: left = target.right - w; top = target.top - h; break;
                case Bottom: left = target.centerX() - w / 2; top = target.bottom; break;
                case BottomStart: left = target.left; top = target.bottom; break;
                default: left = target.right - w; top = target.bottom; break;
            }
            Rect box = new Rect(left, top, left + w, top + h);
            if (!bounds.contains(box) || covers(box, anchors)) {
                continue;
            }
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(lp);
            }
            int[] origin = new int[2];
            if (getParent() instanceof View) {
                ((View) getParent()).getLocationOnScreen(origin);
            }
            setX(left - origin[0]);
            setY(top - origin[1]);
            setVisibility(View.VISIBLE);
            return;
        }
        setVisibility(View.GONE);
    }

    private static boolean covers(Rect box, List<?> anchors) {
        if (anchors == null) return false;
        for (Object anchor : anchors) {
            if (anchor instanceof Rect && Rect.intersects(box, (Rect) anchor)) {
                return true;
            }
        }
        return false;
    }
}
