/*
 * Shows a newspaper issue as two-page spreads that can be dragged, flung, tapped and pinch-zoomed.
 * setCurrentPage picks the two pages of a spread from a page number, loads or adopts their bitmaps
 * and sets the fit-to-height scale. onDraw paints that spread at the centre and, during a sideways
 * drag, the neighbouring spread one view width away. Drags and every ScrollAnimation frame go
 * through scroll(), which moves the offsets. onAnimationEnd switches spreads once the offset
 * passes half a spread. A loader thread fills mSideBitmaps with the neighbouring spread under a
 * lock on the view, and setCurrentPage adopts them instead of reloading.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.evsanor.pressreader.android.core.GAppBase;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.PageBitmapLoader;
import com.evsanor.pressreader.android.core.layout.Article;
import app.article.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.TextBlock;

import java.util.List;

public class DoublePageNewspaperView extends BaseNewspaperView {

	private final static int ADJUST_ANIMATION_DURATION = 150;	// in milliseconds
	/**
	 * Half the width of the spine shadow; drawBendShadow spans from the spine minus this to the
	 * spine plus this.
	 */
	private final static int PAGE_CENTRAL_BEND = (int)(347 * 0.5);
	/**
	 * Added below the requested top padding and used alone as the bottom padding by setPaddingTop.
	 */
	private final static int DELIMETER_WIDTH = 20;	// in pixels
	/**
	 * Density-independent height; commonInit multiplies it by the display density, so a density of
	 * 2 gives 64 px.
	 */
	private final static float MIN_CLICKABLE_TITLE_HEIGHT_BASE = 32;

	/**
	 * Fallback height when the view is not laid out yet, and the target height every loaded bitmap
	 * is rescaled to.
	 */
	private int displayHeight;

	/**
	 * mCurrentScale maps bitmap pixels to screen pixels and changes while pinching; mOriginalScale
	 * is the fit-to-height value that a finished pinch restores.
	 */
	private float mCurrentScale, mOriginalScale;

	//	down-up case variables
	private float mRawX = 0, mRawY = 0;
	/**
	 * mX and mY offset the drawn spread from its resting place. mRawX sums the whole drag,
	 * starting from (1 - page number) * view width at rest, and is compared against the issue's
	 * ends to detect over-scroll; mRawY sums vertical drag for the settling animation.
	 */
	private float mX = 0, mY = 0;

	/**
	 * Index 0 is drawn left of the spine and index 1 right of it; either slot is null at the ends
	 * of the issue.
	 */
	private Bitmap[] mBitmaps;
	/**
	 * The neighbouring spread, loaded for the even spread number held in mSideBitmapsPageNumber;
	 * recycle() sets that number back to 0.
	 */
	private Bitmap[] mSideBitmaps;
	private int mSideBitmapsPageNumber;

	private Thread mPreloadSideImageThread;
	/**
	 * Set by onAnimationEnd while a loader is still running and cleared after one use, so the page
	 * switch waits for the side bitmaps.
	 */
	private Handler onPageSideImagesLoaded;

	private Drawable mSpreadShadow;
	private Paint mDimPaint;

	private GestureDetector mGestureDetector;
	/**
	 * True during a two-finger pinch; drawBitmaps then keeps mCurrentScale instead of refitting,
	 * and onDraw skips the side spread.
	 */
	private boolean mScaling;
	/**
	 * Read from a string resource; when true, dragging past either end of the issue moves the
	 * spread with growing resistance instead of not at all.
	 */
	private boolean mOverScroll;

	private float MIN_CLICKABLE_TITLE_HEIGHT;

	public DoublePageNewspaperView(Context context) {
		super(context);
		commonInit(context);
	}

	public DoublePageNewspaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit(context);
	}

	private void commonInit(Context context) {
		// Boolean.parseBoolean gives true only for the text "true" in any case, so any other
		// resource value disables over-scroll.
		float scale = context.getResources().getDisplayMetrics().density;
		MIN_CLICKABLE_TITLE_HEIGHT = MIN_CLICKABLE_TITLE_HEIGHT_BASE * scale;
		mOverScroll = Boolean.parseBoolean(GAppBase.sInstance.getString(R.string.over_scroll));
		initGestures();

		mSpreadShadow = getResources().getDrawable(R.drawable.spread_shadow);
		mDimPaint = new Paint();
		mDimPaint.setColor(0x80000000);
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		this.displayHeight = display.getHeight();
	}

	@Override
	public void onDraw(Canvas canvas) {
		int w = canvas.getWidth();
		if (mBitmaps != null) {
			drawBitmaps(canvas, mBitmaps, w / 2);
			if (!isLastPagesView() && Math.abs(mX) > 10 & !mScaling) {
				Bitmap[] sideBitmaps = mSideBitmaps;
				int x = w / 2;
				x += (mX > 0 ? -1 : 1) * w;
				drawBitmaps(canvas, sideBitmaps, x);
			}
		}
	}

	/**
	 * Prefers the left page and falls back to the right one; its size is the reference for the
	 * scales and widths used across the view.
	 */
	private Bitmap getCurrentPageImage() {
		Bitmap bitmap = null;
		if (mBitmaps != null) {
			if (mBitmaps[0] != null)
				bitmap = mBitmaps[0];
			else if (mBitmaps[1] != null)
				bitmap = mBitmaps[1];
		}
		return bitmap;
	}

	/**
	 * Unless pinching, the scale is recomputed so the page fills the height between the paddings:
	 * a height of 1000 with paddings 40 and 20 and a 940 px bitmap gives 1.0. The matrix puts the
	 * right page's left edge on the spine plus mX, then shifts the left page left by its scaled
	 * width so that both pages meet at the spine.
	 */
	private void drawBitmaps(Canvas canvas, Bitmap[] bitmaps, int x) {
		if (bitmaps != null) {
			float scale = mCurrentScale;
			if (!mScaling) {
				int bitmapH = getHeight();
				if (bitmaps[0] != null)
					bitmapH = bitmaps[0].getHeight();
				if (bitmaps[1] != null)
					bitmapH = bitmaps[1].getHeight();
				scale = (float)(getHeight()-getPaddingTop()-getPaddingBottom())/bitmapH;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postTranslate(mX+x, mY+getPaddingTop());
			if (bitmaps[1] != null)
				canvas.drawBitmap(bitmaps[1], matrix, null);
			if (bitmaps[0] != null) {
				matrix.postTranslate(-bitmaps[0].getWidth()*scale, 0);
				canvas.drawBitmap(bitmaps[0], matrix, null);
			}

			// The spine shadow is drawn only for a full spread, so single pages at the ends get
			// none.
			if (bitmaps[0] != null && bitmaps[1] != null) {
				drawBendShadow(canvas, x);
			}
		}

	}

	private void drawBendShadow(Canvas canvas, int x) {
		// draw bend shadow

		mSpreadShadow.setBounds(Math.round(mX) + x - PAGE_CENTRAL_BEND,
										getPaddingTop() + Math.round(mY),
										Math.round(mX) + x + PAGE_CENTRAL_BEND,
										getHeight()-getPaddingBottom() - Math.round(mY));

		mSpreadShadow.draw(canvas);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();

		if (mPreloadSideImageThread != null && mPreloadSideImageThread.isAlive()) {
			// finish once the side images have been loaded
			onPageSideImagesLoaded = new Handler() {
				public void handleMessage(Message msg) {
					animationEnded();
				}
			};
		}
		else {
			animationEnded();
		}

	}

	/**
	 * w is the width of a full spread at the fit scale, or the view width with no image. Past half
	 * of it the view steps a whole spread: getNextPage or getPrevPage is applied twice, except
	 * where a single page stands alone at an end, where one step is enough.
	 */
	private void animationEnded() {
		float w = getWidth();
		if (getCurrentPageImage() != null) {
			w = getCurrentPageImage().getWidth() * 2 * mOriginalScale;
		}

		if (Math.abs(mX) > w/2) {
			if (mX < 0) {
				// go to next
				mX += w;
				Page p = mCurrentPage.getNextPage();
				if (isRightToLeftOrientation()) {
					if (p != null && !p.isLastPages())
						p = p.getNextPage();
				}
				else {
					if (!mCurrentPage.isFirstPage() && p != null && !p.isLastPages())
						p = p.getNextPage();
				}
				setCurrentPage(p);
			}
			else {
				// go to prev
				mX -= w;
				Page p = mCurrentPage.getPrevPage();
				if (isRightToLeftOrientation()) {
					if (p != null && !mCurrentPage.isLastPages())
						p = p.getPrevPage();
				}
				else {
					if (p != null && !p.isFirstPage())
						p = p.getPrevPage();
				}
				setCurrentPage(p);
			}
		}
		// Touch is re-enabled before settling. adjustPosition then animates whatever offset
		// remains, or starts nothing when the offset is below a pixel.
		processOnTouchEvents = true;
		adjustPosition();

		// In right-to-left mode the first page re-bases mRawX to its resting value, since scroll
		// compares it against (number - 1) * width there.
		if (isRightToLeftOrientation() && mCurrentPage.isFirstPage()) {
			mRawX = (1 - mCurrentPage.getNumber()) * getWidth();
		}
	}

	public void setPaddingTop(int value) {
		// A value of 50 gives a top padding of 70 and a bottom padding of 20.
		setPadding(0, value + DELIMETER_WIDTH, 0, DELIMETER_WIDTH);
		invalidate();
	}

	public void setCurrentPage(Page page) {
		if (page != null) {
			// re-enable touch handling shortly after the page switch
			postDelayed(new Runnable() {
				public void run() {
					processOnTouchEvents = true;
					initGestures();
				}
			}, 128);

			// Clears the lowest bit to get the spread's even number: 7 and 6 both give 6.
			int currentPageNumber = page.getNumber() >> 1 << 1;

			// Calling again with the same page and bitmaps present changes nothing except the
			// delayed touch re-enable.
			if (mCurrentPage == null || mCurrentPage.getNumber() != page.getNumber() || mBitmaps == null) {
				Page[] pages = new Page[2];
				for (int i=0; i<2; i++) {
					Page p;
					int pageNumber;
					// Left-to-right spread 6 holds pages 5 and 6; right-to-left it holds 6 and 5.
					// Numbers outside the issue become null, so spread 0 left-to-right is [null,
					// 0].
					if (isRightToLeftOrientation())
						pageNumber = currentPageNumber - i;
					else
						pageNumber = currentPageNumber - 1 + i;
					if (pageNumber < 0 || pageNumber >= MyLibraryItem.getCurrent().getPagesCount())
						p = null;
					else
						p = page.getIssue().getPages().get(pageNumber);
					pages[i] = p;
				}

				if (mBitmaps != null) {
					recycleBitmaps(mBitmaps);
				}

				// Before this the current bitmaps were recycled. On the first call, or with no
				// preloaded side spread, the pages load synchronously. Otherwise the side bitmaps
				// are reused when they were preloaded for this spread, and the pages load when not.
				if (mCurrentPage == null || mSideBitmaps == null) {
					if (mBitmaps == null)
						mBitmaps = new Bitmap[2];
					recycleBitmaps(mSideBitmaps);
					loadBitmaps(mBitmaps, pages);
				}
				else {
					if (mSideBitmapsPageNumber == currentPageNumber) {
						mBitmaps = mSideBitmaps;
						mSideBitmaps = null;
					}
					else {
						if (mBitmaps == null)
							mBitmaps = new Bitmap[2];
						loadBitmaps(mBitmaps, pages);
					}
				}

				mCurrentPage = page;
				mCurrentPage.setAsCurrent();

				// Before layout the height is 0, so the display height stands in; with no bitmap
				// the page rectangle's height sets the scale instead.
				int h = getHeight();
				if (h == 0)
					h = displayHeight;
				if (getCurrentPageImage() != null) {
					mCurrentScale = (float)(h - getPaddingTop() - getPaddingBottom())/getCurrentPageImage().getHeight();
					mOriginalScale = mCurrentScale;
				}
				else if (mCurrentPage.getRect() != null) {
					mCurrentScale = (float)(h - getPaddingTop() - getPaddingBottom())/mCurrentPage.getRect().height;
					mOriginalScale = mCurrentScale;
				}
				
				mX = 0;

				// Resting raw offset, for example -3200 for page 5 in an 800 px wide view. mY is
				// reset only when there is no image, so otherwise the vertical offset carries over
				// to the new spread.
				mRawX = (1 - mCurrentPage.getNumber()) * getWidth();
				if (mBitmaps == null || getCurrentPageImage() == null) {
					mY = 0;
					mRawY = 0;
				}

				if (mOnPageChangedListener != null) mOnPageChangedListener.onPageChanged(page);
				invalidate();
			}
		}
	}

	@Override
	public void setHighlightArticles(boolean value) {
		// recycle() drops the bitmaps, which forces setCurrentPage to reload them with the new
		// highlight setting passed to the loader.
		super.setHighlightArticles(value);
		recycle();
		setCurrentPage(mCurrentPage);
	}

	@Override
	public boolean showNext() {
		boolean result = false;
		if (!mCurrentPage.isLastPages()) {
			Animation oldAnimation = getAnimation();
			if (oldAnimation == null || oldAnimation.hasEnded()) {
				preloadSideImages(-10, true);
				float w = getWidth();
				clearAnimation();
				// scroll subtracts its distance, so a positive width moves mX towards -width, the
				// same as dragging left.
				Animation animation = new ScrollAnimation(w, 0);
				animation.setDuration(ADJUST_ANIMATION_DURATION);
				animation.setInterpolator(new DecelerateInterpolator());
				startAnimation(animation);
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean showPrev() {
		boolean result = false;
		if (!mCurrentPage.isFirstPage()) {
			Animation oldAnimation = getAnimation();
			if (oldAnimation == null || oldAnimation.hasEnded()) {
				preloadSideImages(10, true);
				float w = getWidth();
				clearAnimation();
				Animation animation = new ScrollAnimation(-w, 0);
				animation.setDuration(ADJUST_ANIMATION_DURATION);
				animation.setInterpolator(new DecelerateInterpolator());
				startAnimation(animation);
				result = true;
			}
		}
		return result;
	}

	@Override
	public void recycle() {
		// After this, setCurrentPage reloads both spreads.
		recycleBitmaps(mBitmaps);
		mBitmaps = null;

		recycleBitmaps(mSideBitmaps);
		mSideBitmaps = null;
		mSideBitmapsPageNumber = 0;
	}

	@Override
	public void restore() {
		setCurrentPage(mCurrentPage);
	}

	@Override
	public RectF getPosition() {
		float x = getWidth()/2;
		float y = 0;

		int w = mCurrentPage.getRect().width;
		int h = mCurrentPage.getRect().height;

		float scale = mCurrentScale;
		if (getCurrentPageImage() != null && scale == 0)
			scale = (float)(getHeight() - getPaddingTop() - getPaddingBottom())/getCurrentPageImage().getHeight();
		if (getCurrentPageImage() != null)
			scale *= (float)getCurrentPageImage().getWidth() / w;

		if (mCurrentPage.getNumber() % 2 == 0) {
			x -= w * scale;
		}
		return new RectF(x + mX, y + mY + getPaddingTop(), x + mX + w * scale, y + mY + getPaddingTop() + h * scale);
	}

	/**
	 * Slots are nulled after recycling, so a second call on the same array does nothing; a null
	 * array is accepted.
	 */
	private void recycleBitmaps(Bitmap[] bitmaps) {
		if (bitmaps != null) {
			for (int i=0; i<bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
					bitmaps[i] = null;
				}
			}
		}
	}

	/**
	 * Each page is loaded at source size and rescaled to the display height: a 2400 px tall source
	 * and a 1200 px display give s = 0.5. Only slots the loader filled are replaced; a null result
	 * leaves the old bitmap in place.
	 */
	private void loadBitmaps(Bitmap[] bitmaps, Page... pages) {
		Bitmap[] tmpbitmaps = PageBitmapLoader.loadBitmaps(MyLibraryItem.getCurrent().getPagesFile(), mHightlightArticles, 0, pages);
		for (int i=0; i<2; i++) {
			if (tmpbitmaps[i] != null) {
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
					bitmaps[i] = null;
				}
				float s = (float)displayHeight / tmpbitmaps[i].getHeight();
				try {
				bitmaps[i] = Bitmap.createScaledBitmap(tmpbitmaps[i], Math.round(tmpbitmaps[i].getWidth()*s), Math.round(tmpbitmaps[i].getHeight()*s), true);
				} catch (OutOfMemoryError e) {
					bitmaps[i] = tmpbitmaps[i];
					tmpbitmaps[i] = null;
					continue;
				}
				tmpbitmaps[i].recycle();
				tmpbitmaps[i] = null;
			}
		}
	}

	/**
	 * Distances follow the GestureDetector convention, positive when the finger moves left or up,
	 * so subtracting them makes the content follow the finger. mRawX always accumulates. Past the
	 * first or last spread, mX is held at 0 or, with over-scroll on, eased by getValueByRawValue
	 * over a saturation zone of a third of the width. Vertical distance only accumulates in mRawY.
	 */
	private boolean scroll(float distanceX, float distanceY) {
		if (mBitmaps == null || getCurrentPageImage() == null)
			return false;

		int w = getWidth();

		mRawX -= distanceX;
		int saturationZone = w/3;
		if (isRightToLeftOrientation()) {
			if (mCurrentPage.isFirstPage() && distanceX < 0) {
				mX = 0;
				if (mOverScroll) {
					mX += getValueByRawValue(mRawX + (mCurrentPage.getNumber() - 1) * w, w, saturationZone);
				}
			}
			else if (isLastPagesView() && -mRawX > (mCurrentPage.getNumber() - 1) * w) {
				mX = 0;
				if (mOverScroll) {
					mX -= getValueByRawValue(-mRawX - (mCurrentPage.getNumber() - 1) * w, w, saturationZone);
				}
			}
			else {
				mX -= distanceX;
			}

		}
		else {
			if (mCurrentPage.isFirstPage() && mRawX > 0) {
				mX = 0;
				if (mOverScroll) {
					mX += getValueByRawValue(mRawX, w, saturationZone);
				}
			}
			else if (isLastPagesView() && -mRawX > (mCurrentPage.getNumber() - 1) * w) {
				mX = 0;
				if (mOverScroll) {
					mX -= getValueByRawValue(-mRawX - (mCurrentPage.getNumber() - 1) * w, w, saturationZone);
				}
			}
			else {
				mX -= distanceX;
			}
		}


		// Beyond 10 px the spread on the drag side starts loading in the background.
		if (Math.abs(mX) > 10) {
			preloadSideImages(mX, false);
		}
		mRawY -= distanceY;
		invalidate();
		return true;
	}

	private boolean isLastPagesView() {
		if (isRightToLeftOrientation()) {
			return mCurrentPage.isLastPages();
		}
		else {
			// Left-to-right with 20 pages: number 19 gives 21 > 20 and counts as the last spread,
			// number 18 does not.
			return mCurrentPage.getNumber() + 2 > MyLibraryItem.getCurrent().getPagesCount();
		}
	}

	private void preloadSideImages(float x, boolean waitfor) {
		// A positive offset means content moved right, so the previous spread is wanted;
		// right-to-left mirrors this. From page 7 dragged left, left-to-right, the side spread is
		// 6 + 2 = 8.
		int sign = (x > 0 ? -1 : 1);
		if (isRightToLeftOrientation())
			sign *= -1;

		final int sidePageNumber = (mCurrentPage.getNumber() >> 1 << 1) + sign * 2;

		// A spread already requested is not loaded again; a synchronous caller waits for the
		// loader to finish instead.
		if (mSideBitmapsPageNumber == sidePageNumber) {
			if (waitfor && mPreloadSideImageThread != null) {
				try {
					mPreloadSideImageThread.join();
				} catch (InterruptedException e) {
					Log.d("PressReader", "Preload image thread was interrupted.");
				}
			}
			return;
		}
		// The old side spread is recycled here, on the thread that draws it.
		synchronized (this) {
			// The number is recorded before loading starts, so a loader whose spread is no longer
			// wanted sees the mismatch and discards its result.
			mSideBitmapsPageNumber = sidePageNumber;
			recycleBitmaps(mSideBitmaps);
			mSideBitmaps = null;
		}

		if (mPreloadSideImageThread != null && mPreloadSideImageThread.isAlive()) {
			// The interrupt only stops a loader that has not yet passed its check at the start of
			// loading.
			mPreloadSideImageThread.interrupt();
		}

		mPreloadSideImageThread = new Thread() {
			public void run() {
				Page[] pages = new Page[2];
				for (int i=0; i<2; i++) {
					Page p;
					int pageNumber;
					if (isRightToLeftOrientation())
						pageNumber = sidePageNumber - i;
					else
						pageNumber = sidePageNumber - 1 + i;
					if (pageNumber < 0 || pageNumber >= MyLibraryItem.getCurrent().getPagesCount())
						p = null;
					else
						p = mCurrentPage.getIssue().getPages().get(pageNumber);
					pages[i] = p;
				}

				// Interruption is checked only here, before loading starts. The pages load into an
				// array of their own, which becomes the side spread only while that is still empty and
				// for this spread; otherwise it is recycled here, never having been drawn.
				if (!isInterrupted()) {
					Bitmap[] sideBitmaps = new Bitmap[2];
					loadBitmaps(sideBitmaps, pages);
					synchronized (DoublePageNewspaperView.this) {
						if (mSideBitmaps == null && mSideBitmapsPageNumber == sidePageNumber) {
							mSideBitmaps = sideBitmaps;
							sideBitmaps = null;
						}
					}
					recycleBitmaps(sideBitmaps);
				}

				// The handler is set by onAnimationEnd() when a fling or tap animation finishes
				// while this loader is still running. It is cleared after one use. It is read on the
				// UI thread, after onAnimationEnd() has seen this loader alive and set it.
				post(new Runnable() {
					public void run() {
						if (onPageSideImagesLoaded != null) onPageSideImagesLoaded.sendEmptyMessage(0);
						onPageSideImagesLoaded = null;
					}
				});
			}
		};
		// run() executes the loader on the calling thread, so the side spread is ready on return;
		// start() loads in the background.
		if (waitfor)
			mPreloadSideImageThread.run();
		else
			mPreloadSideImageThread.start();
	}

	/**
	 * Animates the remaining offset back towards rest or to the neighbouring spread; offsets below
	 * a pixel start no animation. Returns whether an animation started.
	 */
	private boolean adjustPosition() {
		float x = getAdjustmentX();
		float y = getAdjustmentY();
		if ((int)x != 0 || (int)y != 0) {
			clearAnimation();
			Animation animation = new ScrollAnimation(x, y);
			animation.setDuration(ADJUST_ANIMATION_DURATION);
			animation.setInterpolator(new DecelerateInterpolator());
			startAnimation(animation);
			return true;
		}
		return false;
	}

	private float getAdjustmentX() {
		int w = getWidth();
		// Dragged before the first spread: the whole raw overshoot is returned and animated back.
		if (mRawX > 0) {
			return (mRawX);
		}
		else if (isLastPagesView() && -mRawX > (mCurrentPage.getNumber() - 1) * w) {
			float x = (mRawX) + (mCurrentPage.getNumber() - 1) * w;
			return x;
		}
		else{
			// Snaps to the nearer position. With a width of 800 and mX of -500, this returns 300;
			// scroll then takes mX to -800, and onAnimationEnd moves to the next spread. With mX
			// of -300 it returns -300 and mX returns to 0.
			if (Math.abs(mX) <= w / 2) {
				return mX;
			} else {
				float x = mX;
				x += (mX < 0 ? w : -w);
				return x;
			}
		}
	}

	private float getAdjustmentY() {
		return mRawY;
	}

	/**
	 * Spreads a total offset over the animation frames by handing scroll() only the growth of the
	 * interpolated time since the last frame. Because that time runs from 0 to 1, the parts add up
	 * to the full (dx, dy). Touch is switched off while it runs.
	 */
	protected class ScrollAnimation extends Animation {

		private float mdx, mdy;
		private float lastInterpolatedTime = 0;

		public ScrollAnimation(float dx, float dy) {
			mdx = dx;
			mdy = dy;
			processOnTouchEvents = false;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// From 0.4 to 0.7 this frame scrolls 0.3 of the total.
			float delta = interpolatedTime - lastInterpolatedTime;
			lastInterpolatedTime = interpolatedTime;
			scroll(mdx*delta, mdy*delta);
		}

	}

	/**
	 * Handles pinch zoom itself and hands every other event to the gesture detector; an ACTION_UP
	 * the detector does not consume settles the position.
	 */
	private class TouchEventListener implements OnTouchListener {

		private final static int MIN_DISTANCE_TO_SCALE = 32;

		/**
		 * Counts additional fingers going down; the pinch ends only when it falls back to 0.
		 */
		private int pointsCount = 0;

		/**
		 * point is the last pinch midpoint, with x measured from where the left page starts at the
		 * current scale; d is the last finger distance; savedX and savedY are the offsets restored
		 * when the pinch ends.
		 */
		private PointF point;
		private float d;
		private float savedX, savedY;

		public boolean onTouch(View v, android.view.MotionEvent event) {
			// While touch is off the event is left unconsumed.
			if (!processOnTouchEvents) {
				return false;
			}
			if (mBitmaps != null && getCurrentPageImage() != null) {
				boolean result = false;

				WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int dw = display.getWidth();

				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
					pointsCount++;
					if (mScaling) {
						return false;
					}
					// An issue without zooms only reports the start of zooming and never scales.
					if (!MyLibraryItem.getCurrent().hasZooms()) {
						if (mOnPageZoomInStartedListener != null) mOnPageZoomInStartedListener.onPageZoomInStarted(mCurrentPage);
						return false;
					}
					else if (event.getPointerCount() >= 2) {
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						d = (float) Math.sqrt(x * x + y * y);

						// Fingers closer than 32 px do not start a pinch.
						if (d > MIN_DISTANCE_TO_SCALE) {
							if (mOnPageZoomInStartedListener != null) mOnPageZoomInStartedListener.onPageZoomInStarted(mCurrentPage);
							point = new PointF(event.getX(0)+event.getX(1),
											   event.getY(0)+event.getY(1));
							point.x /= 2.0f;
							point.x -= dw/2.0f - getCurrentPageImage().getWidth()*mCurrentScale;
							point.y /= 2.0f;
							mScaling = true;
							savedX = mX;
							savedY = mY;
							return true;
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && mScaling && point != null) {
					if (event.getPointerCount() >= 2) {
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						float newd = (float) Math.sqrt(x * x + y * y);
						if (newd > MIN_DISTANCE_TO_SCALE) {
							// Scale follows the ratio of finger distances: 0.5 at 100 px becomes
							// 0.75 at 150 px.
							float newScale = mCurrentScale * newd / d;
							PointF newPoint = new PointF(event.getX(0)+event.getX(1),
							   				    		 event.getY(0)+event.getY(1));
							newPoint.x /= 2.0f;
							newPoint.x -= dw/2.0f - getCurrentPageImage().getWidth()*newScale;
							newPoint.y /= 2.0f;

							// Zooming out below the fit scale is ignored. dx and dy keep the
							// content point under the old midpoint under the new midpoint, and mY
							// is kept at or below 0.
							if (newScale >= mOriginalScale) {
								float dx = newPoint.x - (point.x - mX) * newScale / mCurrentScale - mX;
								float dy = newPoint.y - (point.y - mY) * newScale / mCurrentScale - mY;
								mCurrentScale = newScale;
								mX += dx;
								mY += dy;
								if (mY > 0) mY = 0;
								point = newPoint;
								d = newd;
								invalidate();

							}
						}
					}
					return true;
				} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && mScaling) {
					pointsCount--;
					if (pointsCount > 0)
						return false;
					mScaling = false;
					point = null;

					double threshold = 0.1;
					// A zoom of more than 10 percent is handed to the zoom listener: a fit scale
					// of 0.5 and a current scale of 0.56 give 0.12, above 0.1. The page rectangle
					// is computed as in getPosition, the view is reset and touch stays off.
					if (mCurrentScale/mOriginalScale - 1 > threshold && mOnPageZoomInFinishedListener != null) {
						// position of the zoomed page
						float x = getWidth()/2;
						int w = mCurrentPage.getRect().width;
						int h = mCurrentPage.getRect().height;
						float scale = mCurrentScale;
						if (getCurrentPageImage() != null)
							scale = getCurrentPageImage().getWidth() * mCurrentScale / w;
						if (mCurrentPage.getNumber() % 2 == 0) {
							x -= w * scale;
						}
						RectF zoom = new RectF(x + mX, mY + getPaddingTop(), x + mX + w * scale, mY + getPaddingTop() + h * scale);

						mX = savedX;
						mY = savedY;
						mCurrentScale = mOriginalScale;
						scroll(getAdjustmentX(), getAdjustmentY());
						if (mOnPageZoomInFinishedListener != null) mOnPageZoomInFinishedListener.onPageZoomInFinished(mCurrentPage, zoom);
						processOnTouchEvents = false;
					}
					else {
						mX = savedX;
						mY = savedY;
						mCurrentScale = mOriginalScale;
						adjustPosition();
						if (mOnPageZoomInCanceledListener != null) mOnPageZoomInCanceledListener.onPageZoomInCanceled();
					}
					disableOnTouchEvents(128);
					return true;
				}
				if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
					result = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					result = adjustPosition();
				}
				return result;
			}
			return false;
		};
	}

	private class GestureListener implements GestureDetector.OnGestureListener {

		/**
		 * Taps are handled by the double-tap listener's confirmed single tap instead.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent event) {
		}

		@Override
		public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
			// Without a first event there is no gesture start to compare against, so the scroll is
			// declined.
			if (mBitmaps == null || getCurrentPageImage() == null || event1 == null) {
				return false;
			}

			return scroll(distanceX, distanceY);
		}

		@Override
		public void onLongPress(MotionEvent event) {
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			boolean result = false;
			Animation oldAnimation = getAnimation();
			if (oldAnimation == null || oldAnimation.hasEnded()) {
				clearAnimation();

				float m = 256;
				float scale = getContext().getResources().getDisplayMetrics().density;
				int px = (int) (m * scale + 0.5f);

				float x = 0, y = 0;

				float absvelocityX = Math.abs(velocityX);
				float absvelocityY = Math.abs(velocityY);

				if (Math.max(absvelocityX, absvelocityY) < px) {
					return false;
				} else if (getCurrentPageImage() == null) {
					return false;
				} else {
					if (absvelocityX > absvelocityY) {
						float w = getCurrentPageImage().getWidth()*2*mOriginalScale;

						if (velocityX < 0) {
							if (mBitmaps[1] != null)
								w = getWidth();
							// A fling with negative velocity scrolls mX to about -w, which turns
							// to the next spread; vertical drag is settled too, except on the last
							// spread.
							x = mX + w;
							if (!mCurrentPage.isLastPages())
								y = getAdjustmentY();
						} else {
							if (getCurrentPageImage() != null)
								w = getWidth();
							x = mX - w;
							if (!mCurrentPage.isFirstPage())
								y = getAdjustmentY();
						}
						preloadSideImages(-x, true);
					} else {
						int h = getHeight()-getPaddingTop()-getPaddingBottom();
						if (getCurrentPageImage().getHeight()*mOriginalScale < h)
							return false;

						if (velocityY < 0) {
							y = h/3 - mY;
						} else {
							y = mY - h/3;
						}
					}
					if ((int)x != 0 || (int)y != 0) {
						Animation animation = new ScrollAnimation(x, y);
						animation.setDuration(ADJUST_ANIMATION_DURATION);
						animation.setInterpolator(new DecelerateInterpolator());
						startAnimation(animation);
						result = true;
					}
				}
			}
			return result;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true consumes ACTION_DOWN, without which the rest of the gesture would not
			// reach the touch listener.
			return true;
		}
	}

	private class GestureListener2 implements GestureDetector.OnDoubleTapListener {

		/**
		 * Taps left of the left page or right of the right page turn the spread. Taps on the
		 * spread are first checked against article titles when highlighting is on, then reported
		 * as a page click.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			boolean result = false;

			Page page = mCurrentPage;

			if (page != null && mBitmaps != null && getCurrentPageImage() != null) {
				// The left page starts at half the width minus its scaled width; mX is not taken
				// into account here.
				if (!mCurrentPage.isFirstPage() && event.getX() < getWidth()/2 - getCurrentPageImage().getWidth() * mCurrentScale) {
					showPrev();
					result = true;
				} else if (!mCurrentPage.isLastPages() && mBitmaps[1] != null && event.getX() > getWidth()/2 + mBitmaps[1].getWidth() * mCurrentScale) {
					showNext();
					result = true;
				} else {
					float x;
					int w = getWidth();
					// Picks the tapped page and the screen x where it begins. Left-to-right, the
					// right half is the next page unless the current page is the first, which is
					// shown alone.
					if (mHightlightArticles && mOnArticleClickedListener != null) {
						if (isRightToLeftOrientation()) {
							if (event.getX() > w/2) {
								if (page.isLastPages())
									return false;
								x = w/2;
							}
							else {
								if (page.isFirstPage())
									return false;
								float w2 = 0;
								if (mBitmaps[1] != null)
									w2 = mBitmaps[1].getWidth()*mOriginalScale;
								x = w/2 - w2;
								if (!page.isLastPages())
									page = page.getPrevPage();
							}
						}
						else {
							if (event.getX() > w/2) {
								x = w/2;
								if (!page.isFirstPage())
									page = page.getNextPage();
							}
							else {
								float w2 = getCurrentPageImage().getWidth() * mOriginalScale;
								x = w/2 - w2;
							}
						}

						if (page == null)
							return false;
						// Scale from page-rectangle units to screen pixels; the tap's raw
						// coordinates are divided by it to get page units.
						float h = (float)(getHeight() - getPaddingTop() - getPaddingBottom()) / page.getRect().height;
						List<Article> articles = page.getArticles();

						if (articles != null && articles.size() > 0) {
							float fx = (event.getRawX() - x) / h;
							float fy = (event.getRawY() - getPaddingTop() - mY) / h;

							// Title rectangles shorter than the minimum clickable height are
							// padded equally above and below: with fY of 40 and a height of 24,
							// fdY is 8, giving a 40 unit band.
							float fY = MIN_CLICKABLE_TITLE_HEIGHT / h;

							for (Article article : articles) {
								TextBlock title = article.getTitle();
								if (title != null && title.getRects() != null && title.getRects().size() != 0) {
									float fdY = 0;
									for (LayoutRect layoutRect : title.getRects()) {
										if (layoutRect.height > fY)
											fdY = 0;
										else
											fdY = (fY - layoutRect.height) / 2;
										if (fx >= layoutRect.left && fx <= layoutRect.left + layoutRect.width &&
											fy >= layoutRect.top - fdY && fy <= layoutRect.top + layoutRect.height + fdY) {
											mOnArticleClickedListener.onArticleClicked(article);
											return true;
										}
									}
								}
							}
						}
					}
					// Taps at or above the top padding never count as page clicks.
					if (mOnPageClickedListener != null && event.getRawY() > getPaddingTop()) {
						mOnPageClickedListener.onPageClicked(page);
						result = true;
					}
				}
			}
			else if (mOnPageClickedListener != null && event.getRawY() > getPaddingTop()) {
				mOnPageClickedListener.onPageClicked(page);
				result = true;
			}
			return result;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			boolean result = false;

			if (mOnPageDoubleClickedListener != null && mBitmaps != null && getCurrentPageImage() != null && event.getRawY() > getPaddingTop() && event.getRawY() <= getCurrentPageImage().getHeight() + getPaddingTop()) {
				float w = getCurrentPageImage().getWidth() * mCurrentScale;
				// раздвигаем страницы на ширину страницы для определения координат клика
				float x = event.getRawX() - getWidth()/2 + w;
				// s converts page-rectangle units to screen pixels, so dividing by it gives page
				// units.
				float s = w / mCurrentPage.getRect().width;

				// The first page is shown alone, so half the width is removed from x.
				if (mCurrentPage.isFirstPage())
					x -= getWidth()/2;
				mOnPageDoubleClickedListener.onPageDoubleClicked(mCurrentPage, x/s, (event.getRawY() - getPaddingTop() - mY)/s);
				result = true;
			}

			return result;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			return false;
		}
	};

	/**
	 * Builds fresh detectors each time, dropping any gesture in progress. The double-tap listener
	 * makes single taps wait until a double tap is ruled out.
	 */
	private void initGestures() {
		mGestureDetector = new GestureDetector(getContext(), new GestureListener());
		mGestureDetector.setOnDoubleTapListener(new GestureListener2());
		setOnTouchListener(new TouchEventListener());
	}
}
