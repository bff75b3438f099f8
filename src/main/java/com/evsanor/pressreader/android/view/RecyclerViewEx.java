/*
 * A RecyclerView with a gallery mode in which children draw in reverse order and touch lookup
 * favours neighbouring items, using bounds trimmed by the item padding. Index and null errors
 * thrown during layout are logged instead of propagated. Two nested listener bases filter or
 * forward layout changes.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

public class RecyclerViewEx extends RecyclerView
{
	public boolean galleryMode;
	public int itemPadding;
	/**
	 * Reused on each touch lookup so that hit testing does not allocate.
	 */
	public final Rect hitRect = new Rect();

	public RecyclerViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final int getChildDrawingOrder(int childCount, int i)
	{
		if(galleryMode && i >= 0)
		{
			// Reverses the order: with 3 children, step 0 draws child 2, so the first child is
			// drawn last, on top.
			return childCount - i - 1;
		}
		return super.getChildDrawingOrder(childCount, i);
	}

	@Override
	public final View findChildViewUnder(float x, float y)
	{
		final View nof = super.findChildViewUnder(x, y);
		// Checks the previous child, then the next, then the found child itself, each with its
		// horizontal bounds trimmed by the padding's absolute value; the first that contains the
		// point wins, and otherwise the framework's result is kept.
		if (galleryMode && nof != null && getChildCount() > 1)
		{
			final int pos = indexOfChild(nof);
			final int childCount = getChildCount();
			final int[] positions = new int[]{pos - 1, pos + 1, pos};
			for(final int posToCheck : positions)
			{
				// Skips neighbours past either end of the child list.
				if (posToCheck < 0 || posToCheck >= childCount) continue;
				final View child = getChildAt(posToCheck);
				if(child.getVisibility() == View.VISIBLE)
				{
					child.getHitRect(hitRect);
					hitRect.left += Math.abs(itemPadding);
					hitRect.right -= Math.abs(itemPadding);
					if (hitRect.contains((int) x, (int) y))
					{
						return child;
					}
				}
			}
		}
		return nof;
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		try
		{
			// Exceptions other than these two still propagate.
			super.onLayout(changed, l, t, r, b);
		}
		catch (IndexOutOfBoundsException | NullPointerException e)
		{
			Logger.error(e);
		}
	}

	public int getItemHorizontalPadding()
	{
		return itemPadding;
	}

	public void setGalleryMode(boolean galleryMode, int itemPadding)
	{
		this.galleryMode = galleryMode;
		this.itemPadding = itemPadding;
		// getChildDrawingOrder is consulted only while drawing order is enabled, so this ties it
		// to gallery mode.
		setChildrenDrawingOrderEnabled(galleryMode);
	}

	public abstract static class LayoutSizeChangeListener implements OnLayoutChangeListener
	{
		@Override
		public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
		{
			// Compares sizes, not positions: a move from left 0 to 10 with right 300 to 310 keeps
			// the width and is ignored.
			if (top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight)
			{
				// View size actually changed
				if (right - left > 0 && bottom - top > 0)
				{
					onLayoutSizeChanged();
				}
			}
		}

		public abstract void onLayoutSizeChanged();
	}

	/** Hands every layout change of the view on to onLayoutChanged, with the same bounds. */
	public abstract static class LayoutChangeAdapter implements OnLayoutChangeListener
	{
		@Override
		public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
		{
			onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
		}

		public abstract void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom);
	}
}
