/*
 * Shows one page zoomed in, starting from a smaller on-screen rectangle, and lets the user drag,
 * fling, pinch and tap it. Callers give the page with setCurrentPage, then setOriginalPosition,
 * then setCurrentPosition, which either closes at once or snaps into bounds. The page is drawn
 * from a low-res preview, a full-page zoom background loaded on a worker thread, and high-res
 * tiles from PageCellsManager; which ones are used depends on how close mCurrentScale is to
 * mZoomScale. Touch and animations update the raw offsets; updateX/updateY turn them into the
 * drawn offsets, adding damped overscroll. Closing animates back to the original rectangle, then
 * recycles every bitmap.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Process;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.evsanor.pressreader.android.core.GAppBase;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.PageBitmapLoader;
import com.evsanor.pressreader.android.core.PageCellsManager;
import com.evsanor.pressreader.android.core.layout.Article;
import app.article.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;

import java.util.List;

public class SinglePageZoomView extends BaseZoomView {

	/**
	 * onDraw uses the preview path while the scale is more than 30% below mZoomScale; e.g. zoom
	 * 2.0 and current 1.3 give 1-0.65=0.35, so the preview is drawn.
	 */
	private static final float ZOOM_TRANSITION_THRESHOLD = 0.3f;
	/**
	 * A scale under 1.3 times the preview scale closes the view; e.g. preview 0.5 and scale 0.6
	 * give 0.2, which is under 0.3.
	 */
	private static final float ZOOM_CLOSE_THRESHOLD = 0.3f;
	private static final int ZOOM_ANIMATION_DURATION = 500;
	private static final int SCROLL_ANIMATION_DURATION = 150;
	/**
	 * Pinch steps that would reach this scale or more are ignored rather than clamped.
	 */
	private static final float MAX_AVAILABLE_ZOOM = 5.0f;
	/**
	 * True while a zoom animation runs; it forces the preview drawing path and hides the
	 * highlights.
	 */
	private boolean rescaling;

	/**
	 * View pixels per page unit; page rect times this gives the drawn size.
	 */
	private float mCurrentScale = 0.0f;
	/**
	 * Scale at the original position; preview bitmaps are drawn at mCurrentScale / mPreviewScale,
	 * so they hold page pixels at this scale.
	 */
	private float mPreviewScale = 0.0f;
	/**
	 * Scale of the mZoomBg bitmap and of the tile bitmaps, taken from the page's first zoom
	 * percentage.
	 */
	private float mZoomScale = 0.0f;
	private Bitmap mPreviewFg;
	private Bitmap mPreviewBg;
	private Bitmap mZoomBg;
	private PageCellsManager mPageCells;
	private GestureDetector mGestureDetector;
	/**
	 * Raw offsets follow the finger without limits; mX/mY are what is drawn, clamped or damped by
	 * updateX/updateY.
	 */
	private float mRawX, mRawY;
	private float mX, mY;
	private RectF mOriginalPosition;
	private Paint mPaint;
	/**
	 * Bitmap filtering is used only once movement stops; every touch clears this so frames during
	 * gestures draw without a paint.
	 */
	private boolean canUsePaintOnDraw = false;
	private boolean mOverScroll;
	/**
	 * Title highlight rectangles recorded in page units and stretched over the drawn page in
	 * onDraw.
	 */
	private Picture mArticlesPicture;
	
	public SinglePageZoomView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mOverScroll = Boolean.parseBoolean(GAppBase.sInstance.getString(R.string.over_scroll));
		initGestures();
	}

	public SinglePageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mOverScroll = Boolean.parseBoolean(GAppBase.sInstance.getString(R.string.over_scroll));
		initGestures();
	}

	@Override
	public void setCurrentPage(Page page) {
		// Old bitmaps and tiles are dropped first, so nothing from the previous page is drawn.
		mCurrentPage = page;
		recycleBitmaps();
		// The first zoom scale is a percentage; e.g. 150 becomes 1.5.
		mZoomScale = (float) page.getZoomScales()[0] / 100;
		// The handler binds to the calling thread, so this must run on a looper thread for the
		// loaded bitmap to be posted back.
		final Handler handler = new Handler();
		final Page loadPage = page;
		(new Thread() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				final Bitmap bm = PageBitmapLoader.loadBitmap(
						MyLibraryItem.getCurrent().getZoomsFile(), "p"
								+ loadPage.getNumber() + "_bg.jpg");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The page changed while this load ran, so the bitmap belongs to a stale
						// page and is freed.
						if (bm != null && mCurrentPage != loadPage) {
							bm.recycle();
						} else if (bm != null) {
							mZoomBg = bm;
							// The zoom background replaces the preview background; onDraw's
							// preview path then draws mZoomBg in its place.
							if (mPreviewBg != null) {
								mPreviewBg.recycle();
								mPreviewBg = null;
							}
							invalidate();
						}
					}
				});
			}
		}).start();
		// Preview bitmaps load synchronously, so something can be drawn before the zoom background
		// arrives.
		Bitmap[] bs = PageBitmapLoader.loadPurgeableBitmaps(MyLibraryItem
				.getCurrent().getPagesFile(), mCurrentPage);
		if (bs != null) {
			mPreviewBg = bs[0];
			mPreviewFg = bs[1];
		}
		mPageCells = new PageCellsManager(getContext(), page);
		mPageCells.setOnBitmapLoadedListener(new PageCellsManager.OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded() {
				invalidate();
			}
		});
		addHightlights(page);
	}

	/**
	 * Records a rounded translucent rectangle for each title rect of each article into a Picture
	 * the size of the page; titles with no rects add nothing, and without highlighting or articles
	 * the picture is cleared.
	 */
	protected void addHightlights(Page page) {
		if (mHightlightArticles && page.getArticles() != null
				&& page.getArticles().size() > 0) {
			mArticlesPicture = new Picture();
			float rad;
			Paint paint = new Paint();
			paint.setColor(0x805C80BD);
			Canvas c = mArticlesPicture.beginRecording(page.getRect().width,
					page.getRect().height);
			for (Article a : page.getArticles()) {
				if (a.getTitle() != null) {
					if (a.getTitle().getRects() != null
							&& a.getTitle().getRects().size() > 0) {
						for (LayoutRect lr : a.getTitle().getRects()) {
							// Short rects (under 20 units high) get a radius of 3 so the rounding
							// does not swallow them.
							rad = lr.getRect().height() < 20 ? 3f : 8f;
							c.drawRoundRect(new RectF(lr.getRect()), rad, rad,
									paint);
						}
					}
				}
			}
			mArticlesPicture.endRecording();
		} else {
			mArticlesPicture = null;
		}
	}

	@Override
	public void setOriginalPosition(RectF op) {
		mOriginalPosition = op;
		mX = mRawX = op.left;
		mY = mRawY = op.top;
		// Needs setCurrentPage first; e.g. a 300-wide rect on a 1200-wide page gives both scales
		// 0.25.
		mPreviewScale = mCurrentScale = op.width()
				/ (float) mCurrentPage.getRect().width;
	}

	@Override
	public void setCurrentPosition(RectF ap) {
		mX = mRawX = ap.left;
		mY = mRawY = ap.top;
		mCurrentScale = ap.width() / (float) mCurrentPage.getRect().width;
		// E.g. preview 0.25 and a 360-wide rect on a 1200-wide page give 0.3; 0.3/0.25-1=0.2 is
		// under 0.3, so the view closes instead of showing.
		if (mCurrentScale / mPreviewScale - 1 < ZOOM_CLOSE_THRESHOLD) {
			close();
		} else {
			setBackgroundColor(0xFFFFFFFF);
			adjustPosition();
		}
	}

	@Override
	public void setScale(float scale, float focusX, float focusY) {
		if (mCurrentScale != scale) {
			processOnTouchEvents = false;
			rescaling = true;
			clearAnimation();
			int swidth = getWidth();
			int sheight = getHeight();
			float xTo = (float) swidth / 2 - focusX * scale;
			if (xTo > 0) {
				xTo = 0;
			} else if (xTo < swidth - mCurrentPage.getRect().width * scale) {
				xTo = swidth - mCurrentPage.getRect().width * scale;
			}
			float yTo = (float) sheight / 2 - focusY * scale;
			if (yTo > 0) {
				yTo = 0;
			} else if (yTo < sheight - mCurrentPage.getRect().height * scale) {
				yTo = sheight - mCurrentPage.getRect().height * scale;
			}
			// Tiles for the target viewport are requested before the animation starts, so they can
			// load while it runs.
			updateCells(xTo, yTo, scale);
			// ZoomAnimation works in deltas, added frame by frame to the current offsets and
			// scale.
			Animation a = new ZoomAnimation(xTo - mX, yTo - mY, scale
					- mCurrentScale);
			a.setDuration(ZOOM_ANIMATION_DURATION);
			a.setInterpolator(new DecelerateInterpolator());
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					setBackgroundColor(0x00000000);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rescaling = false;
					setBackgroundColor(0xFFFFFFFF);
					processOnTouchEvents = true;
					canUsePaintOnDraw = true;
				}
			});
			startAnimation(a);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Re-clamps the offsets for the new size; adjustPosition reads mCurrentPage, so it is
		// skipped without a page.
		if (mCurrentPage != null) {
			adjustPosition();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Preview path: while zoomed out well below mZoomScale or during a zoom animation, only
		// whole-page bitmaps are scaled.
		if (1 - mCurrentScale / mZoomScale > ZOOM_TRANSITION_THRESHOLD
				|| rescaling) {
			// With no preview bitmaps this path draws nothing, even if mZoomBg is loaded.
			if (mPreviewBg == null && mPreviewFg == null) {
				return;
			}
			Matrix m = new Matrix();
			float scale = mCurrentScale / mPreviewScale;
			m.postScale(scale, scale);
			m.postTranslate(mX, mY + getPaddingTop());
			Paint paint = canUsePaintOnDraw ? mPaint : null;
			if (mPreviewBg != null) {
				canvas.drawBitmap(mPreviewBg, m, paint);
			} else if (mZoomBg != null) {
				Matrix m1 = new Matrix();
				float scale1 = mCurrentScale / mZoomScale;
				m1.postScale(scale1, scale1);
				m1.postTranslate(mX, mY + getPaddingTop());
				canvas.drawBitmap(mZoomBg, m1, null);
			}
			if (mPreviewFg != null) {
				canvas.drawBitmap(mPreviewFg, m, paint);
			}
		} else {
			Paint paint = canUsePaintOnDraw ? mPaint : null;
			// Until the zoom background arrives, the preview background stands in under the tiles.
			if (mZoomBg == null && mPreviewBg != null) {
				Matrix m = new Matrix();
				float scale = mCurrentScale / mPreviewScale;
				m.postScale(scale, scale);
				m.postTranslate(mX, mY + getPaddingTop());
				canvas.drawBitmap(mPreviewBg, m, paint);
			}
			float scale = mCurrentScale / mZoomScale;
			if (mZoomBg != null) {
				Matrix m = new Matrix();
				m.postScale(scale, scale);
				m.postTranslate(mX, mY + getPaddingTop());

				canvas.drawBitmap(mZoomBg, m, paint);
			}
			if (mPageCells == null) {
				return;
			}
			Bitmap bm;
			// The viewport is the view rectangle moved into scaled page pixels, so the manager
			// picks the tiles it covers.
			for (PageCellsManager.PageCell pc : mPageCells.getVisiblePageCells(new RectF(-mX,
					-mY, getWidth() - mX, getHeight() - mY), mCurrentScale)) {
				bm = pc.getBitmap();
				if (bm != null) {
					Matrix m = new Matrix();
					// Tiles are at zoom resolution, so they scale by current/zoom like mZoomBg and
					// sit at their page position times the current scale.
					m.postScale(scale, scale);
					m.postTranslate(mX + pc.getRect().left * mCurrentScale,
							mY + getPaddingTop() + pc.getRect().top
									* mCurrentScale);
					canvas.drawBitmap(bm, m, paint);
				} else {
					if (mPreviewFg != null) {
						// Fall back to the matching region of the low-res preview
						Rect src = new Rect();
						// Source is in preview pixels: page units times mPreviewScale.
						src.left = (int) (pc.getRect().left * mPreviewScale);
						src.right = (int) (pc.getRect().right * mPreviewScale);
						src.top = (int) (pc.getRect().top * mPreviewScale);
						src.bottom = (int) (pc.getRect().bottom * mPreviewScale);
						RectF dest = new RectF();
						dest.left = mX + pc.getRect().left * mCurrentScale;
						dest.right = mX + pc.getRect().right * mCurrentScale;
						// A tile past the page's right or bottom edge is clipped to the page's
						// drawn edge, so the crop is not stretched beyond it.
						if (dest.right > mX
								+ mCurrentPage.getRect().width * mCurrentScale) {
							dest.right = mX + mCurrentPage.getRect().width
									* mCurrentScale;
						}

						dest.top = mY + getPaddingTop() + pc.getRect().top
								* mCurrentScale;
						dest.bottom = mY + getPaddingTop()
								+ pc.getRect().bottom * mCurrentScale;
						if (dest.bottom > mY + getPaddingTop()
								+ mCurrentPage.getRect().height * mCurrentScale) {
							dest.bottom = mY + getPaddingTop()
									+ mCurrentPage.getRect().height
									* mCurrentScale;
						}

						canvas.drawBitmap(mPreviewFg, src, dest, null);
					}
				}
			}
		}
		// Highlights show only once the page is still and no zoom runs.
		if (!rescaling && canUsePaintOnDraw && mArticlesPicture != null) {
			canvas.drawPicture(
					mArticlesPicture,
					new RectF(mX, mY + getPaddingTop(), mX
							+ mCurrentPage.getRect().width * mCurrentScale, mY
							+ getPaddingTop() + mCurrentPage.getRect().height
							* mCurrentScale));
		}
	}

	@Override
	public void show() {
		// Touch is enabled after a short delay; the gesture detector is rebuilt because hide
		// discards it.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				processOnTouchEvents = true;
				initGestures();
			}
		}, 128);
		setVisibility(VISIBLE);
	}

	@Override
	public void hide() {
		// Drops the page and gesture state; bitmaps are not freed here, only through recycle or
		// close.
		processOnTouchEvents = false;
		clearAnimation();
		setOnTouchListener(null);
		mGestureDetector = null;
		mCurrentPage = null;
		mArticlesPicture = null;
		canUsePaintOnDraw = false;
		setVisibility(INVISIBLE);
	}

	@Override
	public void recycle() {
		recycleBitmaps();
	}

	/**
	 * Frees every bitmap and the tiles; drawing then finds nulls and falls back or draws nothing.
	 */
	private void recycleBitmaps() {
		if (mPreviewBg != null) {
			mPreviewBg.recycle();
			mPreviewBg = null;
		}
		if (mPreviewFg != null) {
			mPreviewFg.recycle();
			mPreviewFg = null;
		}
		if (mZoomBg != null) {
			mZoomBg.recycle();
			mZoomBg = null;
		}
		recyclePageCells();
		mArticlesPicture = null;
	}

	private void recyclePageCells() {
		if (mPageCells != null) {
			mPageCells.recycle();
			mPageCells = null;
		}
	}

	private void updateCells() {
		updateCells(mX, mY, mCurrentScale);
	}

	/**
	 * Passes the viewport in scaled page pixels so the manager loads the tiles it needs at this
	 * scale.
	 */
	private void updateCells(float x, float y, float scale) {
		if (mPageCells != null) {
			mPageCells.updateBitmaps(new RectF(-x, -y, getWidth() - x,
					getHeight() - y), scale);
		}
	}

	/**
	 * Returns true when a snap-back animation was started. Offsets under one pixel are truncated
	 * to zero, and then the view just redraws with filtering.
	 */
	private boolean adjustPosition() {
		boolean animating = true;
		float dx = getAdjustmentX();
		float dy = getAdjustmentY();
		if ((int) dx != 0 || (int) dy != 0) {
			clearAnimation();
			Animation a = new ScrollAnimation(dx, dy);
			a.setDuration(SCROLL_ANIMATION_DURATION);
			a.setInterpolator(new DecelerateInterpolator());
			a.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					canUsePaintOnDraw = true;
				}
			});
			startAnimation(a);
		} else {
			canUsePaintOnDraw = true;
			invalidate();
			animating = false;
		}
		return animating;
	}

	/**
	 * Offset that brings mRawX back within [w - page width * scale, 0]. E.g. w 1000, drawn width
	 * 2400: rawX 50 gives -50; rawX -1500 gives -1400+1500=100.
	 */
	private float getAdjustmentX() {
		int w = getWidth();
		return ((int) mRawX > 0) ? -mRawX : ((int) mRawX < w
				- mCurrentPage.getRect().width * mCurrentScale) ? (w
				- mCurrentPage.getRect().width * mCurrentScale - mRawX) : 0;
	}

	private float getAdjustmentY() {
		// The top padding is taken out of the height, so the page bottom stays above the view's
		// bottom.
		int h = getHeight() - getPaddingTop();
		return ((int) mRawY > 0) ? -mRawY : ((int) mRawY < h
				- mCurrentPage.getRect().height * mCurrentScale) ? (h
				- mCurrentPage.getRect().height * mCurrentScale - mRawY) : 0;
	}

	private class ScrollAnimation extends Animation {

		private float dx, dy, lastInterpolatedTime;

		public ScrollAnimation(float dx, float dy) {
			this.dx = dx;
			this.dy = dy;
			lastInterpolatedTime = 0;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Each frame applies only the share of the total added since the last frame, so the
			// steps sum to dx, dy and still go through scroll's limits.
			float dt = interpolatedTime - lastInterpolatedTime;
			lastInterpolatedTime = interpolatedTime;
			scroll(dx * dt, dy * dt);
		}

	}

	/**
	 * Moves the raw offsets and re-derives the drawn ones. An axis where the page fits in the view
	 * does not move.
	 */
	private void scroll(float dx, float dy) {
		int w = getWidth();
		int h = getHeight();
		float bmw = mCurrentPage.getRect().width * mCurrentScale;
		float bmh = mCurrentPage.getRect().height * mCurrentScale;
		if (bmw <= w) {
			dx = 0;
		}
		if (bmh <= h) {
			dy = 0;
		}
		mRawX += dx;
		mRawY += dy;
		updateX();
		updateY();
		// Tiles are refreshed only in the zoomed drawing regime; the preview path does not use
		// them.
		if (1 - mCurrentScale / mZoomScale <= ZOOM_TRANSITION_THRESHOLD) {
			updateCells();
		}
		invalidate();
	}

	// Damped overscroll offset that approaches limit as rawValue grows
	private float getValueByRawValue(float rawValue, float rawSize, float limit) {
		return limit * rawValue / (rawSize + rawValue);
	}

	private void updateX() {
		int w = getWidth();
		// Past the left edge the page sticks at 0, plus a damped overscroll of at most a third of
		// the width when overscroll is on.
		if (mRawX > 0) {
			mX = 0;
			if (mOverScroll) {
				mX += getValueByRawValue(mRawX, w, w / 3);
			}
		} else if (mRawX < w - mCurrentPage.getRect().width * mCurrentScale) {
			mX = w - mCurrentPage.getRect().width * mCurrentScale;
			if (mOverScroll) {
				mX -= getValueByRawValue(w - mCurrentPage.getRect().width
						* mCurrentScale - mRawX, w, w / 3);
			}
		} else {
			mX = mRawX;
		}
	}

	private void updateY() {
		int h = getHeight() - getPaddingTop();
		if (mRawY > 0) {
			mY = 0;
			if (mOverScroll) {
				mY += getValueByRawValue(mRawY, h, h / 3);
			}
		} else if (mRawY < h - mCurrentPage.getRect().height * mCurrentScale) {
			mY = h - mCurrentPage.getRect().height * mCurrentScale;
			if (mOverScroll) {
				mY -= getValueByRawValue(h - mCurrentPage.getRect().height
						* mCurrentScale - mRawY, h, h / 3);
			}
		} else {
			mY = mRawY;
		}
	}

	private GestureDetector.OnDoubleTapListener mOnDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			boolean isHandled = false;
			if (mCurrentPage != null) {
				if (mHightlightArticles && mOnArticleClickedListener != null) {
					List<Article> articles = mCurrentPage.getArticles();
					if (articles != null && articles.size() > 0) {
						// Converts the tap to page units; e.g. x 500, mX -300, scale 2 give 400.
						// The first title rect that contains it is reported and consumes the tap;
						// otherwise it falls through to the page click.
						float x = (e.getX() - mX) / mCurrentScale;
						float y = (e.getY() - mY - getPaddingTop()) / mCurrentScale;
						for (Article a : articles) {
							if (a.getTitle() != null && a.getTitle().getRects() != null
									&& a.getTitle().getRects().size() != 0) {
								for (LayoutRect r : a.getTitle().getRects()) {
									if (x >= r.left && x <= r.left + r.width
											&& y >= r.top && y <= r.top + r.height) {
										mOnArticleClickedListener
												.onArticleClicked(a);
										return true;
									}
								}
							}
						}
					}
				}
				if (mOnPageClickedListener != null) {
					mOnPageClickedListener.onPageClicked(mCurrentPage);
					isHandled = true;
				}
			}
			return isHandled;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap always closes the zoom.
			close();
			return true;
		}
	};

	/**
	 * Called from the constructors and from show, since hide throws the detector away.
	 */
	private void initGestures() {
		mGestureDetector = new GestureDetector(getContext(),
				new GestureListener());
		mGestureDetector.setOnDoubleTapListener(mOnDoubleTapListener);
		setOnTouchListener(new TouchEventListener());
	}

	/**
	 * Animates back to the original rectangle and scale, then hides the view, frees the bitmaps
	 * and notifies the listeners.
	 */
	private void close() {
		if (mOnZoomClosingListener != null) {
			mOnZoomClosingListener.onZoomClosing();
		}
		processOnTouchEvents = false;
		// Tiles go at once; rescaling forces the preview path, so they are not needed.
		recyclePageCells();
		mArticlesPicture = null;
		rescaling = true;

		setBackgroundColor(0x00000000);
		// The raw offsets are set to the drawn ones so the animation starts from what is on
		// screen, including any overscroll.
		mRawX = mX;
		mRawY = mY;
		Animation a = new ZoomAnimation(mOriginalPosition.left - mX,
				mOriginalPosition.top - mY, mPreviewScale - mCurrentScale);
		a.setDuration(ZOOM_ANIMATION_DURATION);
		a.setInterpolator(new DecelerateInterpolator());
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Cleanup runs in a later pass of the message loop, not inside the animation
				// callback.
				post(new Runnable() {
					@Override
					public void run() {
						rescaling = false;
						setVisibility(INVISIBLE);
						recycleBitmaps();
						if (mOnZoomClosedListener != null) {
							mOnZoomClosedListener.onZoomClosed();
						}
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
		startAnimation(a);
	}

	private class ZoomAnimation extends Animation {
		private float dx, dy, ds, lastInterpolatedTime;

		public ZoomAnimation(float dx, float dy, float ds) {
			this.dx = dx;
			this.dy = dy;
			this.ds = ds;
			lastInterpolatedTime = 0;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Moves raw and drawn offsets together, skipping the edge clamping, so the page can
			// move freely toward its target.
			float dt = interpolatedTime - lastInterpolatedTime;
			lastInterpolatedTime = interpolatedTime;
			mX = mRawX += dx * dt;
			mY = mRawY += dy * dt;
			mCurrentScale += ds * dt;
			invalidate();
		}
	}

	@Override
	public void setPaddingTop(int paddingTop) {
		setPadding(0, paddingTop, 0, 0);
		invalidate();
	}

	private class FlingAnimation extends Animation {

		private float vx, vy;

		public FlingAnimation(float vx, float vy) {
			this.vx = vx;
			this.vy = vy;
		}

		/**
		 * Each frame moves by vx*(1-t), which shrinks to zero. The step is clamped so the page
		 * never goes past an edge; vertical movement has no fits-in-view check.
		 */
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			int w = getWidth();
			int h = getHeight() - getPaddingTop();
			float bmw = mCurrentPage.getRect().width * mCurrentScale;
			float bmh = mCurrentPage.getRect().height * mCurrentScale;
			float dx = vx * (1 - interpolatedTime);
			if (bmw <= w) {
				dx = 0;
			} else if (mX + dx > 0) {
				dx = -mX;
			} else if (mX + dx < w - bmw) {
				dx = w - bmw - mX;
			}
			float dy = vy * (1 - interpolatedTime);
			if (mY + dy > 0) {
				dy = -mY;
			} else if (mY + dy < h - bmh) {
				dy = h - bmh - mY;
			}
			// When both steps fall under a pixel, the fling stops early and snaps into bounds.
			if ((int) dx == 0 && (int) dy == 0) {
				clearAnimation();
				adjustPosition();
			} else {
				scroll(dx, dy);
			}
		}

	}

	@Override
	public void setHighlightArticles(boolean highlightArticles) {
		super.setHighlightArticles(highlightArticles);
		if (mCurrentPage != null) {
			addHightlights(mCurrentPage);
		}
	}

	private class TouchEventListener implements OnTouchListener {

		/**
		 * Midpoint and finger distance from the previous pinch step; each step scales against
		 * them.
		 */
		private PointF point;
		private float d;
		private boolean scaling;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!processOnTouchEvents) {
				return false;
			}

			canUsePaintOnDraw = false;
			boolean isHandled = false;
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
					&& event.getPointerCount() >= 2) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				d = (float) Math.sqrt(x * x + y * y);
				// Pinch starts only with fingers more than 32 px apart, so close fingers do not
				// give huge ratios.
				if (d > 32) {
					point = new PointF((event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
					scaling = true;
					return true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE && scaling) {
				if (event.getPointerCount() >= 2) {
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					float newd = (float) Math.sqrt(x * x + y * y);
					if (newd > 32) {
						// The scale changes by half the relative distance change; e.g. d 100 and
						// newd 140 give 1+40/2/100 = 1.2 times the scale.
						float newscale = mCurrentScale
								* (1 + (newd - d) / 2 / d);
						PointF newpoint = new PointF(
								(event.getX(0) + event.getX(1)) / 2,
								(event.getY(0) + event.getY(1)) / 2);
						if (newscale / mPreviewScale - 1 < ZOOM_CLOSE_THRESHOLD) {
							scaling = false;
							close();
						} else if (newscale < MAX_AVAILABLE_ZOOM) {
							// Chosen so the page point under the old midpoint ends up under the
							// new midpoint at the new scale.
							float dx = newpoint.x
									- (point.x - mRawX)
									* newscale
									/ mCurrentScale
									- mRawX;

							float dy = newpoint.y
									- (point.y - mRawY)
									* newscale
									/ mCurrentScale
									- mRawY;
							if (mCurrentScale / mPreviewScale - 1 >= ZOOM_CLOSE_THRESHOLD
									&& newscale / mPreviewScale - 1 < ZOOM_CLOSE_THRESHOLD) {
								mPageCells.recycleBitmaps();
							}
							mCurrentScale = newscale;
							scroll(dx, dy);
							point = newpoint;
							d = newd;
						}
					}
				}
				return true;
			} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
					&& scaling) {

				// On lifting a finger the pinch ends and the page snaps back into bounds.
				scaling = false;
				adjustPosition();
				disableOnTouchEvents(128);
				return true;
			}

			// Non-pinch events go to the gesture detector; an unconsumed lift snaps the page back
			// and counts as handled only if that starts an animation.
			if (mGestureDetector != null
					&& mGestureDetector.onTouchEvent(event)) {
				isHandled = true;
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& adjustPosition()) {
					isHandled = true;
				}
			}
			return isHandled;
		}
	}

	/**
	 * Snaps the page into bounds once a fling ends.
	 */
	private class FinalAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			adjustPosition();
		}

	}

	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Touching the page stops a running fling; returning true is needed for
			// GestureDetector to report the later scroll and fling.
			Animation animation = getAnimation();
			if (animation != null && animation instanceof FlingAnimation) {
				clearAnimation();
			}

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			clearAnimation();
			// The distances are the previous position minus the current one, so they are negated
			// to move the page with the finger.
			scroll(-distanceX, -distanceY);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Velocity is turned into dp per second. Flings under 200 are ignored and faster ones
			// are capped at 2000. Dividing by 32 gives the first-frame step; e.g. 3000 px/s at
			// density 2 gives 1500, then about 47 px.
			float scale = getContext().getResources().getDisplayMetrics().density;
			float vx = velocityX / scale;
			float vy = velocityY / scale;
			if (Math.max(Math.abs(vx), Math.abs(vy)) < 200) {
				return false;
			}
			clearAnimation();

			if (vx > 2000) {
				vx = 2000;
			} else if (vx < -2000) {
				vx = -2000;
			}
			if (vy > 2000) {
				vy = 2000;
			} else if (vy < -2000) {
				vy = -2000;
			}
			Animation a = new FlingAnimation(vx / 32, vy / 32);
			a.setDuration(2048);
			a.setInterpolator(new DecelerateInterpolator());
			a.setAnimationListener(new FinalAnimationListener());
			startAnimation(a);
			return true;
		}

	}

}
