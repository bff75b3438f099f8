/*
 * Displays a single page or a two-page spread that the user can zoom and pan. While zoomed out it
 * draws low-resolution preview bitmaps; past a scale threshold it draws zoom backgrounds, cut into
 * horizontal strips, plus foreground tiles. setCurrentPage loads the previews at once, starts a
 * thread that builds the strips, and creates a cell manager for each page; onDraw then picks a
 * rendering mode by comparing mCurrentScale with mZoomScale. The pinch listener, the gesture
 * detector and the animation classes move the shared mRawX/mRawY, the clamped mX/mY and
 * mCurrentScale, then request a redraw. setOriginalPosition divides by the page width, so it needs
 * setCurrentPage first; close animates back to that rectangle and then frees every bitmap.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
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
import com.evsanor.pressreader.android.core.PageCellsManager;
import com.evsanor.pressreader.android.core.layout.Article;
import app.article.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.TextBlock;

import java.util.List;

/**
 * Uses mCurrentPage, processOnTouchEvents, mHightlightArticles and the click, closing and closed
 * listeners from BaseZoomView. In a spread, the left half is always mCurrentPage and the right
 * half is its next page.
 */
public class DoublePageZoomView extends BaseZoomView {
	/**
	 * Upper bound on pinch zoom: a pinch only applies a new scale strictly below this value.
	 * Scales throughout are screen pixels per page unit.
	 */
	private static final float MAX_AVAILABLE_ZOOM = 5.0f;
	/**
	 * Duration in milliseconds of the animation that snaps the spread back inside the view edges.
	 */
	private static final int SCROLL_ANIMATION_DURATION = 150;
	/**
	 * Duration in milliseconds of the animated rescale in setScale and close.
	 */
	private static final int ZOOM_ANIMATION_DURATION = 500;

	/**
	 * Each strip is the zoom bitmap height divided by 4 with integer division, so a 2003-row
	 * bitmap gives four strips of 500 rows.
	 */
	private static final int ZOOM_BG_PARTS = 4;
	/**
	 * The view closes once scale / mPreviewScale - 1 drops below this value, i.e. once the scale
	 * falls under 0.75 of the preview scale. With mPreviewScale 0.5 it closes below 0.375.
	 */
	private static final float ZOOM_CLOSE_THRESHOLD = -0.25f;
	/**
	 * onDraw shows previews while 1 - mCurrentScale / mZoomScale exceeds this value. With
	 * mZoomScale 2.0, zoom rendering starts at a scale of 1.4.
	 */
	private static final float ZOOM_TRANSITION_THRESHOLD = 0.3f;
	
	/**
	 * Half-width, in page units, of the shadow drawn over the spine. It is multiplied by the
	 * current scale, and in preview mode by at least 1.
	 */
	private static final int PAGE_CENTRAL_BEND = 173;

	/**
	 * Parsed from a string resource. When true, dragging past an edge gives a damped offset
	 * instead of a hard stop.
	 */
	protected boolean mOverScroll;

	/**
	 * Screen pixels per page unit of the left page. mZoomScale, set just below, is the same
	 * measure for the zoom bitmaps: the page's first zoom scale divided by 100.
	 */
	private float mCurrentScale = 0.0f;
	private float mPreviewScale = 0.0f; // Scale of preview bitmap when this view
	// was last set
	private float mZoomScale = 0.0f;
	/**
	 * Preview background of the left page, in preview pixels, where one page unit equals
	 * mPreviewScale pixels.
	 */
	private Bitmap mPreviewBg;
	private Bitmap mPreviewFg;
	/**
	 * Full zoom background held only while the loader thread cuts it into mZoomBgParts; it is
	 * recycled afterwards.
	 */
	private Bitmap mZoomBg;
	/**
	 * Zoom background strips, top to bottom. A null entry means that strip failed to allocate, and
	 * onDraw fills its place from the preview.
	 */
	private Bitmap[] mZoomBgParts;

	private int mZoomBgPartsHeight;

	/**
	 * Loader started by setCurrentPage. recycleBitmaps interrupts and joins it before freeing
	 * anything it may still be writing.
	 */
	private Thread mBgImageThread;
	/**
	 * Screen rectangle the zoom opened from; close animates the spread back to it.
	 */
	private RectF mOriginalPosition;
	/**
	 * mX/mY are the drawn screen offsets of the spread's top-left corner. mRawX/mRawY follow the
	 * finger without clamping, and updateX/updateY derive mX/mY from them.
	 */
	private float mX;
	private float mY;
	private float mRawX;
	private float mRawY;
	/**
	 * Tile managers that load foreground cells for the visible part of each page.
	 */
	private PageCellsManager mPageCellsLeft;
	private PageCellsManager mPageCellsRight;
	private GestureDetector mGestureDetector;
	/**
	 * True while a ZoomAnimation from setScale or close runs. It forces preview drawing and hides
	 * the highlight overlays.
	 */
	private boolean rescaling;
	/**
	 * When false, bitmaps are drawn with a null paint, so no filtering is applied. Any touch
	 * clears it, and it is set again once motion settles.
	 */
	private boolean canUsePaintOnDraw = false;
	private Paint mPaint = new Paint();

	private Bitmap mPreviewBgRight;
	private Bitmap mPreviewFgRight;
	private Bitmap mZoomBgRight;
	private Bitmap[] mZoomBgRightParts;

	/**
	 * Strip height of the right page's zoom background.
	 */
	private int mZoomBgRightPartsHeight;
	/**
	 * Spine shadow, stretched each frame across the join between the two pages.
	 */
	private Drawable mSpreadShadow;
	
	/**
	 * Highlight overlays sized to the page rectangle in page units; onDraw stretches them to the
	 * current scale.
	 */
	private Bitmap mArticlesPictureLeft;
	private Bitmap mArticlesPictureRight;
	
	/**
	 * Both constructors turn on bitmap filtering for mPaint, load the spine shadow, read the
	 * over-scroll flag through GAppBase.sInstance and create the gesture handling.
	 */
	public DoublePageZoomView(Context context) {
		super(context);
		mPaint.setFilterBitmap(true);
		mSpreadShadow = getResources().getDrawable(R.drawable.spread_shadow);

		mOverScroll = Boolean.parseBoolean(GAppBase.sInstance
				.getString(R.string.over_scroll));

		initGestures();
	}

	public DoublePageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setFilterBitmap(true);
		mSpreadShadow = getResources().getDrawable(R.drawable.spread_shadow);

		mOverScroll = Boolean.parseBoolean(GAppBase.sInstance
				.getString(R.string.over_scroll));

		initGestures();
	}

	/**
	 * In right-to-left orientation an inner page is swapped for its previous page, so the spread
	 * is always shown as that page plus its next page. First and last pages stay single.
	 */
	public void setCurrentPage(Page page) {
		if (!page.isFirstPage() && !page.isLastPage() && isRightToLeftOrientation())
			page = page.getPrevPage();
		
		mCurrentPage = page;
		// Stops any earlier loader thread and frees the old bitmaps before new ones are assigned
		// to the same fields.
		recycleBitmaps();
		// For example, a first zoom scale of 200 gives mZoomScale 2.0.
		mZoomScale = (float) page.getZoomScales()[0] / 100.0f;

		// Created on the calling thread so the loader can post the final invalidate back to it.
		final Handler handler = new Handler();
		// The thread keeps using the page it started with, even if mCurrentPage later changes.
		final Page loadPage = mCurrentPage;
		mBgImageThread = new Thread() {
			public void run() {
				// Strip building runs at background priority so it competes less with drawing and
				// touch.
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// Create background bitmap for zoom and break it into parts
				if (mZoomBgParts != null) {
					// Drops strips left by an earlier load before building new ones.
					for (Bitmap b : mZoomBgParts)
						if (b != null)
							b.recycle();
					mZoomBgParts = null;
				}
				// The entry name is built from the page number; page 7 reads "p7_bg.jpg" from the
				// current item's zooms file.
				mZoomBg = PageBitmapLoader
						.loadBitmap(MyLibraryItem.getCurrent().getZoomsFile(),
								"p" + loadPage.getNumber() + "_bg.jpg");
				if (mZoomBg != null && !isInterrupted()) {
					mZoomBgParts = new Bitmap[ZOOM_BG_PARTS];
					// Example: a 2000-row bitmap gives 500-row strips, so strip i copies rows
					// 500·i to 500·i+500.
					mZoomBgPartsHeight = mZoomBg.getHeight() / ZOOM_BG_PARTS;
					// src slides down one strip per iteration, while dst stays at the origin of
					// each new strip bitmap.
					Rect src = new Rect(0, 0, mZoomBg.getWidth(),
							mZoomBgPartsHeight);
					Rect dst = new Rect(0, 0, mZoomBg.getWidth(),
							mZoomBgPartsHeight);
					for (int i = 0; i < ZOOM_BG_PARTS; i++) {
						// Stops between strips when interrupted; recycleBitmaps, which is joining
						// this thread, then frees what was built.
						if (isInterrupted())
							return;
						try {
							Bitmap zoomPart = Bitmap.createBitmap(mZoomBg
									.getWidth(), mZoomBgPartsHeight, mZoomBg
									.getConfig());
							mZoomBgParts[i] = zoomPart;
							Canvas canvasPart = new Canvas(zoomPart);
							canvasPart.drawBitmap(mZoomBg, src, dst, null);
							canvasPart.save();
						} catch (OutOfMemoryError e) {
							// A failed allocation leaves that slot null; the loop still advances
							// src so later strips keep their rows.
							e.printStackTrace();
						}
						src.top += mZoomBgPartsHeight;
						src.bottom += mZoomBgPartsHeight;
					}
					// Once the strips exist, the full bitmap is freed so only the strips stay in
					// memory.
					if (mZoomBg != null) {
						mZoomBg.recycle();
						mZoomBg = null;
					}
				}
				
				// Only inner pages have a right half, so only they load a second zoom background.
				if (!loadPage.isLastPage() && !loadPage.isFirstPage()) {
					Page right = loadPage.getNextPage();
					if (right != null) {
						if (mZoomBgRightParts != null) {
							for (Bitmap b : mZoomBgRightParts)
								if (b != null)
									b.recycle();
							mZoomBgRightParts = null;
						}
						mZoomBgRight = PageBitmapLoader
								.loadBitmap(MyLibraryItem.getCurrent()
										.getZoomsFile(), "p" + right.getNumber()
										+ "_bg.jpg");
						if (isInterrupted())
							return;
						if (mZoomBgRight != null) {
							mZoomBgRightParts = new Bitmap[ZOOM_BG_PARTS];
							mZoomBgRightPartsHeight = (mZoomBgRight
									.getHeight() / ZOOM_BG_PARTS);
							Rect src = new Rect(0, 0, mZoomBgRight.getWidth(),
									mZoomBgRightPartsHeight);
							Rect dst = new Rect(0, 0, mZoomBgRight.getWidth(),
									mZoomBgRightPartsHeight);
							// The interrupt check sits in the loop condition here, so the full
							// right bitmap is still recycled after an early stop.
							for (int i = 0; i < ZOOM_BG_PARTS && !isInterrupted(); i++) {
								try {
									Bitmap zoomPart = Bitmap.createBitmap(
											mZoomBgRight.getWidth(),
											mZoomBgRightPartsHeight,
											mZoomBgRight.getConfig());
									mZoomBgRightParts[i] = zoomPart;
									Canvas canvasPart = new Canvas(zoomPart);
									canvasPart.drawBitmap(mZoomBgRight, src,
											dst, null);
									canvasPart.save();
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
								src.top += mZoomBgRightPartsHeight;
								src.bottom += mZoomBgRightPartsHeight;
							}
							if (mZoomBgRight != null) {
								mZoomBgRight.recycle();
								mZoomBgRight = null;
							}

						}
					}
				}
				
				// Redraws on the handler's thread once the strips are ready, unless the load was
				// cancelled.
				if (!isInterrupted())
					handler.post(new Runnable() {
						public void run() {
							invalidate();
						}
					});
			}
		};
		mBgImageThread.start();

		// Load background and foreground preview bitmaps
		Bitmap[] bitmaps = PageBitmapLoader.loadPurgeableBitmaps(
				MyLibraryItem.getCurrent().getPagesFile(), mCurrentPage);
		// The previews load synchronously: index 0 is the background and index 1 the foreground.
		// mPreviewScale is preview pixels per page unit, e.g. 600 px for a 1200-unit page gives
		// 0.5. The right page's preview sets no scale of its own.
		if (bitmaps != null) {
			mPreviewBg = bitmaps[0];
			mPreviewFg = bitmaps[1];
			mPreviewScale = (float) mPreviewBg.getWidth()
					/ page.getRect().width;
		}

		// Create page cells for foreground images
		mPageCellsLeft = new PageCellsManager(getContext(), page);
		// Each tile that finishes loading triggers a redraw.
		mPageCellsLeft
				.setOnBitmapLoadedListener(new PageCellsManager.OnBitmapLoadedListener() {
					public void onBitmapLoaded() {
						invalidate();
					}
				});
		// Right page
		if (!mCurrentPage.isLastPage() && !mCurrentPage.isFirstPage()){
			// Load background and foreground preview bitmaps
			bitmaps = PageBitmapLoader.loadPurgeableBitmaps(MyLibraryItem
					.getCurrent().getPagesFile(), mCurrentPage.getNextPage());
			// Right-page previews load only for inner pages; onDraw scales them by the left page's
			// scale times the ratio of the two page heights.
			if (bitmaps != null) {
				mPreviewBgRight = bitmaps[0];
				mPreviewFgRight = bitmaps[1];
			}

			// Create page cells for foreground images
			mPageCellsRight = new PageCellsManager(getContext(), mCurrentPage.getNextPage());
			mPageCellsRight
					.setOnBitmapLoadedListener(new PageCellsManager.OnBitmapLoadedListener() {
						public void onBitmapLoaded() {
							invalidate();
						}
					});
		}
		// Rebuilds the highlight overlays for the new spread.
		addHightlights(page);
	}
	
	/**
	 * Creates hightlights layers for articles on page
	 */
	protected void addHightlights(Page page) {
		// Old overlays are always freed first, and new ones are built only when highlighting is
		// on. Each title rectangle is painted as a translucent rounded rectangle in page units. If
		// allocation fails, the overlay stays null and nothing is highlighted.
		if (mArticlesPictureLeft != null) {
			mArticlesPictureLeft.recycle();
			mArticlesPictureLeft = null;
		}
		if (mArticlesPictureRight != null) {
			mArticlesPictureRight.recycle();
			mArticlesPictureRight = null;
		}
		if (mHightlightArticles) {
			if (page.getArticles() != null && page.getArticles().size() > 0) {
				try {
					mArticlesPictureLeft = Bitmap.createBitmap(page.getRect().width,
							page.getRect().height, Bitmap.Config.ARGB_8888);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				if (mArticlesPictureLeft != null) {
					Paint paint = new Paint();
					paint.setColor(0x805C80BD);
					Canvas canvas = new Canvas(mArticlesPictureLeft);
					for (Article article : page.getArticles()) {
						TextBlock title = article.getTitle();
						if (title != null) {
							List<LayoutRect> rects = title.getRects();
							// Corners are rounded with a radius of 3 page units, before any
							// scaling.
							if (rects != null && rects.size() > 0)
								for (LayoutRect rect : rects)
									canvas.drawRoundRect(new RectF(rect.getRect()), 3, 3, paint);
						}
					}
				}
			}
			// The right overlay is built only for inner pages that have articles on their next
			// page.
			if (!page.isLastPage() && !page.isFirstPage()) {
				Page nextPage = page.getNextPage();
				if (nextPage != null && nextPage.getArticles() != null
						&& nextPage.getArticles().size() > 0) {
					try {
						mArticlesPictureRight = Bitmap.createBitmap(nextPage.getRect().width,
								nextPage.getRect().height, Bitmap.Config.ARGB_8888);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					if (mArticlesPictureRight != null) {
						Paint paint = new Paint();
						paint.setColor(0x805C80BD);
						Canvas canvas = new Canvas(mArticlesPictureRight);
						for (Article article : nextPage.getArticles()) {
							TextBlock title = article.getTitle();
							if (title != null) {
								List<LayoutRect> rects = title.getRects();
								if (rects != null && rects.size() > 0)
									for (LayoutRect rect : rects)
										canvas.drawRoundRect(new RectF(rect.getRect()), 3, 3, paint);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Places the spread at the opening rectangle and derives the scale from its width, e.g. 300 px
	 * over a 1200-unit page gives 0.25. Needs mCurrentPage to be set.
	 */
	@Override
	public void setOriginalPosition(RectF rect) {
		mOriginalPosition = rect;
		mRawX = rect.left;
		mX = rect.left;
		mRawY = rect.top;
		mY = rect.top;
		mCurrentScale = rect.width() / mCurrentPage.getRect().width;
	}

	/**
	 * Closes at once if the given rectangle is below the close threshold; otherwise it turns the
	 * background white and animates back inside the edges.
	 */
	@Override
	public void setCurrentPosition(RectF rect) {
		mRawX = mX = rect.left;
		mRawY = mY = rect.top;
		mCurrentScale = rect.width() / mCurrentPage.getRect().width;
		if (mCurrentScale / mPreviewScale - 1.0f < ZOOM_CLOSE_THRESHOLD)
			close();
		else {
			setBackgroundColor(Color.WHITE);
			adjustPosition();
		}
	}

	/**
	 * Animates to the given scale, centring page point (x, y) in page units. The target is clamped
	 * so the spread covers the edges: with a 1000 px view, x 600 and scale 2, xTo is 500 − 1200 =
	 * −700. For a 2400-unit spread the lower limit is 1000 − 4800 = −3800, so −700 stands. Touch
	 * input is off until the animation ends.
	 */
	@Override
	public void setScale(float scale, float x, float y) {

		if (mCurrentScale != scale) {
			processOnTouchEvents = false;
			rescaling = true;
			clearAnimation();
			int swidth = getWidth();
			int sheight = getHeight();
			// Before layout the view reports zero width, so the display size is used instead.
			if (swidth == 0) {
				Display display = ((WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				swidth = display.getWidth();
				sheight = display.getHeight();
			}
			float xTo = swidth / 2.0f - x * scale;
			if (xTo > 0)
				xTo = 0;
			else if (xTo < swidth - getPageViewWidth() * scale)
				xTo = swidth - getPageViewWidth() * scale;
			float yTo = sheight / 2.0f - y * scale;
			if (yTo > 0)
				yTo = 0;
			else if (yTo < sheight - mCurrentPage.getRect().height * scale)
				yTo = sheight - mCurrentPage.getRect().height * scale;

			// Tiles are requested for the target position before the animation starts, so they can
			// load while it runs.
			updateCells(xTo, yTo, scale);

			// ZoomAnimation applies these deltas in per-frame fractions, starting from the current
			// values.
			Animation animation = new ZoomAnimation(xTo - mX, yTo - mY, scale
					- mCurrentScale);
			animation.setDuration(ZOOM_ANIMATION_DURATION);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					// The background is transparent while the animation runs.
					setBackgroundColor(0x00000000);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					rescaling = false;
					setBackgroundColor(Color.WHITE);
					processOnTouchEvents = true;
					canUsePaintOnDraw = true;
				}
			});
			startAnimation(animation);
		}
	}
	
	/**
	 * Get complete width of two pages spread.
	 * @return width of spread in page units
	 */
	private int getPageViewWidth() {
		// Returns the width of both pages for an inner page, e.g. 1200 + 1100 = 2300; a first or
		// last page returns its own width.
		return !mCurrentPage.isLastPage() && !mCurrentPage.isFirstPage() ?
				mCurrentPage.getRect().width  + mCurrentPage.getNextPage().getRect().width : mCurrentPage.getRect().width;
	}

	/**
	 * Uses previews while below 70% of mZoomScale or while rescaling. Otherwise it draws zoom
	 * strips and tiles and falls back to preview pieces for anything not loaded yet. The right
	 * page is scaled by the ratio of the two page heights so both halves are drawn at the same
	 * height.
	 */
	protected void onDraw(final Canvas canvas) {
		if (mCurrentPage != null) {
			Page pageRight = mCurrentPage.getNextPage();
			if (1.0f - mCurrentScale / mZoomScale > ZOOM_TRANSITION_THRESHOLD
					|| rescaling) { // Draw preview bitmap
				if (mPreviewBg == null)
					return;
				// Screen x offset of the right page: the left preview width at screen scale, e.g.
				// 600 × (0.25 / 0.5) = 300.
				int mxRightPreview = Math.round((mPreviewBg.getWidth() * (mCurrentScale / mPreviewScale)));

				if (mPreviewBg == null && mPreviewFg == null)
					return;

				// The filtering paint is used only once motion has settled.
				Paint paint = canUsePaintOnDraw ? mPaint : null;
				
				Matrix matrix = new Matrix();
				// Scales preview pixels to screen pixels, e.g. 0.25 / 0.5 = 0.5.
				float scale = mCurrentScale / mPreviewScale;
				matrix.postScale(scale, scale);

				matrix.postTranslate(mX, mY);
				if (mPreviewBg != null)
					canvas.drawBitmap(mPreviewBg, matrix, paint);
				if (mPreviewFg != null)
					canvas.drawBitmap(mPreviewFg, matrix, paint);

				if (mPreviewBgRight == null && mPreviewFgRight == null)
					return;

				// Fits the right page to the left page's drawn height. For example, heights 1600
				// and 1500 at scale 0.5 give 1600 × 0.5 / 1500 ≈ 0.533.
				float scaleRight = mCurrentPage.getRect().height * scale/pageRight.getRect().height;
				Matrix matrixright = new Matrix();
				matrixright.postScale(scaleRight, scaleRight);
				matrixright.postTranslate(mX + mxRightPreview, mY);
				if (mPreviewBgRight != null)
					canvas.drawBitmap(mPreviewBgRight, matrixright, paint);
				if (mPreviewFgRight != null)
					canvas.drawBitmap(mPreviewFgRight, matrixright, paint);

				// The shadow is centred on the spine and spans from the top padding plus mY down
				// to the bottom of the view.
				mSpreadShadow.setBounds((int)(mX + mxRightPreview - PAGE_CENTRAL_BEND * Math.max(1f, mCurrentScale)),  
						getPaddingTop() + Math.round(mY), (int)(mX + mxRightPreview + PAGE_CENTRAL_BEND *  Math.max(1f, mCurrentScale)),
						getHeight());
				mSpreadShadow.draw(canvas);
				
			} else { // Draw zoom
				Paint paint = canUsePaintOnDraw ? mPaint : null;
				// Preview background while zoom background is not loaded yet
				if (mZoomBg == null && mZoomBgParts == null && mPreviewBg != null) {
					// Shows the whole preview background until any zoom background exists.
					Matrix m = new Matrix();
					float s = mCurrentScale / mPreviewScale;
					m.postScale(s, s);
					m.postTranslate(mX, mY);
					canvas.drawBitmap(mPreviewBg, m, paint);
				}
				// Scales zoom pixels to screen pixels, e.g. 1.5 / 2.0 = 0.75.
				float scale = mCurrentScale / mZoomScale;
				// Background bitmap
				if (mZoomBg != null || mZoomBgParts != null) {
					Matrix m = new Matrix();
					m.postScale(scale, scale);
					m.postTranslate(mX, mY);
					// Strips are stacked by moving the matrix down by each strip's drawn height.
					if (mZoomBgParts != null) {
						for (int i = 0; i < ZOOM_BG_PARTS; i++) {
							if (mZoomBgParts[i] == null) { // Temporary portion from preview bitmap
								Rect src = new Rect();
								src.left = 0;
								src.right = mPreviewBg.getWidth();
								// Maps the strip's zoom rows to preview rows. A 500-row strip with
								// index 1, at 0.5 / 2 preview per zoom, starts at preview row 125.
								src.top = Math.round(mZoomBgPartsHeight * i * mPreviewScale / mZoomScale);
								src.bottom = src.top + Math.round(mZoomBgPartsHeight * mPreviewScale / mZoomScale);
								RectF dst = new RectF();
								dst.left = mX;
								dst.right = mX + mPreviewBg.getWidth() * 
										mCurrentScale / mPreviewScale;
								// Clamps the fallback to the page's drawn bounds.
								if (dst.right > mX + mCurrentPage.getRect().width * mCurrentScale)
									dst.right = mX + mCurrentPage.getRect().width * mCurrentScale;
								dst.top = mY + mZoomBgPartsHeight * i * scale;
								dst.bottom = mY + mZoomBgPartsHeight * (i + 1) * scale;
								if (dst.bottom > mY + mCurrentPage.getRect().height * mCurrentScale)
									dst.bottom = mY + mCurrentPage.getRect().height * mCurrentScale;
								canvas.drawBitmap(mPreviewBg, src, dst, null);
								// The matrix still advances for a fallback strip so later strips
								// stay aligned.
								m.postTranslate(0, mZoomBgPartsHeight * scale);
							} else {
								canvas.drawBitmap(mZoomBgParts[i], m, paint);
								m.postTranslate(0, mZoomBgParts[i].getHeight()
										* scale);
							}
						}
					} else {
						canvas.drawBitmap(mZoomBg, m, paint);
					}
				}
				// Draw foreground bitmaps of left page
				if (mPageCellsLeft == null)
					return;
				// Left tiles are skipped once the left page's right edge, mX + width × scale, is
				// at or left of the screen edge.
				if (mCurrentPage.getRect().width * mCurrentScale > mX * -1) {
					Iterable<PageCellsManager.PageCell> visibleCells = mPageCellsLeft.getVisiblePageCells(
							new RectF(-mX, -mY, getWidth() - mX, 
									getHeight() - mY), mCurrentScale);
					for (PageCellsManager.PageCell cell : visibleCells) {
						Bitmap bm = cell.getBitmap();
						if (bm != null) {
							Matrix m = new Matrix();
							// Tile bitmaps are in zoom pixels, so they are scaled by the zoom
							// factor and placed at the cell's page-unit origin times the current
							// scale.
							m.postScale(scale, scale);
							m.postTranslate(mX + cell.getRect().left
									* mCurrentScale, mY + cell.getRect().top
									* mCurrentScale);
							canvas.drawBitmap(bm, m, paint);
						} else {
							// Show part of preview bitmap temporary
							if (mPreviewFg != null) {
								// Cuts the cell's area out of the foreground preview using preview
								// pixels per page unit.
								Rect src = new Rect();
								src.left = (int) (cell.getRect().left * mPreviewScale);
								src.right = (int) (cell.getRect().right * mPreviewScale);
								src.top = (int) (cell.getRect().top * mPreviewScale);
								src.bottom = (int) (cell.getRect().bottom * mPreviewScale);
								RectF dst = new RectF();
								dst.left = mX + cell.getRect().left
										* mCurrentScale;
								dst.right = mX + cell.getRect().right
										* mCurrentScale;
								if (dst.right > mX + mCurrentPage.getRect().width * mCurrentScale)
									dst.right = mX + mCurrentPage.getRect().width * mCurrentScale;
								dst.top = mY + cell.getRect().top
										* mCurrentScale;
								dst.bottom = mY + cell.getRect().bottom
										* mCurrentScale;
								if (dst.bottom > mY + mCurrentPage.getRect().height * mCurrentScale)
									dst.bottom = mY + mCurrentPage.getRect().height * mCurrentScale;
								canvas.drawBitmap(mPreviewFg, src, dst, null);
							}
						}
					}
				}
				// Draw right page and shadow
				if (mCurrentPage.isFirstPage() || mCurrentPage.isLastPage())
					return;
				// Screen x offset where the right page starts in zoom mode.
				int mxRight = Math.round((mCurrentPage.getRect().width * (mCurrentScale)));
				// Preview background of right page while zoom background is not loaded yet
				if (mZoomBgRight == null && mZoomBgRightParts == null && mPreviewBgRight != null) {
					// Same height-matched scale as in preview mode, but measured from the preview.
					Matrix m = new Matrix();
					float s = mCurrentScale / mPreviewScale * mCurrentPage.getRect().height / pageRight.getRect().height;
					m.postScale(s, s);
					m.postTranslate(mX + mxRight, mY);
					canvas.drawBitmap(mPreviewBgRight, m, paint);
				}
				if (mZoomBgRight != null || mZoomBgRightParts != null) {
					Matrix m = new Matrix();
					float s = (mCurrentScale / mZoomScale) * mCurrentPage.getRect().height/pageRight.getRect().height;
					m.postScale(s, s);
					m.postTranslate(mX + mxRight, mY);
					if (mZoomBgRightParts != null) {
						for (int i = 0; i < ZOOM_BG_PARTS; i++) {
							if (mZoomBgRightParts[i] == null) { // Temporary portion from preview bitmap
								Rect src = new Rect();
								src.left = 0;
								src.right = mPreviewBgRight.getWidth();
								src.top = Math.round(mZoomBgRightPartsHeight * i * mPreviewScale / mZoomScale);
								src.bottom = src.top + Math.round(mZoomBgRightPartsHeight * mPreviewScale / mZoomScale);
								RectF dst = new RectF();
								dst.left = mX + mxRight;
								dst.right = mX + mxRight + mPreviewBgRight.getWidth() * 
										mCurrentScale / mPreviewScale;
								if (dst.right > mX + mxRight + pageRight.getRect().width * mCurrentScale)
									dst.right = mX + mxRight + pageRight.getRect().width * mCurrentScale;
								dst.top = mY + mZoomBgRightPartsHeight * i * s;
								dst.bottom = mY + mZoomBgRightPartsHeight * (i + 1) * s;
								if (dst.bottom > mY + pageRight.getRect().height * mCurrentScale)
									dst.bottom = mY + pageRight.getRect().height * mCurrentScale;
								canvas.drawBitmap(mPreviewBgRight, src, dst, null);
								m.postTranslate(0, mZoomBgRightPartsHeight * s);
							} else {
								canvas.drawBitmap(mZoomBgRightParts[i], m, null);
								m.postTranslate(0, mZoomBgRightParts[i].getHeight()
										* s);
							}
						}
					} else {
						canvas.drawBitmap(mZoomBgRight, m, paint);
					}
				}
				if (mPageCellsRight == null)
					return;
				// Right tiles are handled only while the right page's left edge, mxRight, lies
				// left of the screen's right edge, −mX + width.
				if (mxRight - (mX * -1 + getWidth()) < 0) {
					// How far the screen's right edge reaches into the right page. With mX −500,
					// width 1000 and mxRight 1200, it reaches 300.
					float leftborderOfNextPage = (mxRight - (-mX  + getWidth())) * -1;
					float currentScaleRight = mCurrentScale *((float) mCurrentPage.getRect().height/pageRight.getRect().height);
					// The query starts at 0 unless that reach exceeds mxRight, and ends at width
					// plus the reach.
					RectF visibleRect = new RectF(leftborderOfNextPage > mxRight ? leftborderOfNextPage - mxRight : 0, -mY, 
							getWidth() + leftborderOfNextPage, getHeight() - mY);
					Iterable<PageCellsManager.PageCell> visibleCells = mPageCellsRight.getVisiblePageCells(visibleRect, currentScaleRight);
					
					for (PageCellsManager.PageCell cell : visibleCells) {
						Bitmap bm = cell.getBitmap();
						if (bm != null) {
							Matrix m = new Matrix();
							m.postScale(scale, scale);
							m.postTranslate(mX + mxRight + cell.getRect().left
									* currentScaleRight, mY + cell.getRect().top
									* currentScaleRight);
							canvas.drawBitmap(bm, m, paint);
						} else {
							// Show part of preview bitmap temporary
							if (mPreviewFgRight != null) {
								Rect src = new Rect();
								src.left = (int) (cell.getRect().left * mPreviewScale);
								src.right = (int) (cell.getRect().right * mPreviewScale);
								src.top = (int) (cell.getRect().top * mPreviewScale);
								src.bottom = (int) (cell.getRect().bottom * mPreviewScale);
								RectF dst = new RectF();
								dst.left = mX +mxRight + cell.getRect().left
										* currentScaleRight;
								dst.right = mX +mxRight + cell.getRect().right
										* currentScaleRight;
								if (dst.right > mX + mxRight + pageRight.getRect().width * currentScaleRight)
									dst.right = mX + mxRight + pageRight.getRect().width * currentScaleRight;
								dst.top = mY + cell.getRect().top
										* currentScaleRight;
								dst.bottom = mY + cell.getRect().bottom
										* currentScaleRight;
								if (dst.bottom > mY + pageRight.getRect().height * currentScaleRight)
									dst.bottom = mY + pageRight.getRect().height * currentScaleRight;
								canvas.drawBitmap(mPreviewFgRight, src, dst, null);
							}
						}
					}
				}
				// In zoom mode the shadow's half-width scales directly with mCurrentScale, and its
				// bottom is pulled up by the bottom padding and mY.
				mSpreadShadow.setBounds((int)(mX + mxRight - PAGE_CENTRAL_BEND * mCurrentScale),  
						getPaddingTop() + Math.round(mY), (int)(mX + mxRight + PAGE_CENTRAL_BEND * mCurrentScale),
						getHeight() - getPaddingBottom()- Math.round(mY));
				mSpreadShadow.draw(canvas);
			} 
			// Overlays are drawn only when settled, so they stay hidden during pinches and zoom
			// animations.
			if(!rescaling && canUsePaintOnDraw) {
				// Draw highlights for left page
				if (mArticlesPictureLeft != null) {
					float dx = mX + (float)mCurrentPage.getRect().left * mCurrentScale;
					float dy = mY + (float)mCurrentPage.getRect().top * mCurrentScale;
					canvas.drawBitmap(mArticlesPictureLeft, 
							new Rect(0, 0, mArticlesPictureLeft.getWidth(), mArticlesPictureLeft.getHeight()),
							new RectF(dx, dy, 
									dx + mCurrentPage.getRect().width * mCurrentScale,  
									dy + mCurrentPage.getRect().height * mCurrentScale), null);
				}
				// Draw highlights for right page
				if (mArticlesPictureRight != null) {
					// The right overlay is placed after the left page's drawn width and sized with
					// the height-matched scale.
					float currentScaleRight = mCurrentScale * 
							((float) mCurrentPage.getRect().height / pageRight.getRect().height);
					float dx = mX + 
							+ (float)mCurrentPage.getRect().width * mCurrentScale 
							+ (float)pageRight.getRect().left * currentScaleRight;
					float dy = mY + (float)pageRight.getRect().top * mCurrentScale;
					canvas.drawBitmap(mArticlesPictureRight, 
							new Rect(0, 0, mArticlesPictureRight.getWidth(), mArticlesPictureRight.getHeight()),
							new RectF(dx, dy, 
									dx + pageRight.getRect().width * currentScaleRight,  
									dy + pageRight.getRect().height * currentScaleRight), null);
				}
			}
		}
	}

	/**
	 * The view becomes visible at once, but touch handling and a new gesture detector arrive 128
	 * ms later.
	 */
	public void show() {
		postDelayed(new Runnable() {
			public void run() {
				processOnTouchEvents = true;
				initGestures();
			}
		}, 128);
		setVisibility(View.VISIBLE);
	}

	/**
	 * Drops touch handling, the page and the overlays. Preview and zoom bitmaps stay until recycle
	 * or the next setCurrentPage.
	 */
	public void hide() {
		processOnTouchEvents = false;
		clearAnimation();
		setOnTouchListener(null);
		mGestureDetector = null;
		
		mCurrentPage = null;
		if (mArticlesPictureLeft != null) {
			mArticlesPictureLeft.recycle();
			mArticlesPictureLeft = null;
		}
		if (mArticlesPictureRight != null) {
			mArticlesPictureRight.recycle();
			mArticlesPictureRight = null;
		}
		canUsePaintOnDraw = false;
		setVisibility(View.INVISIBLE);
	}

	public void recycle() {
		recycleBitmaps();
	}

	/**
	 * Stores nothing; it only redraws, since onDraw reads getPaddingTop itself.
	 */
	@Override
	public void setPaddingTop(int padding) {
		invalidate();
	}
	
	private void recycleBitmaps() {
		// The join blocks the calling thread until the loader returns, so no bitmap is freed while
		// the loader may still write it.
		if (mBgImageThread != null && mBgImageThread.isAlive()) {
			mBgImageThread.interrupt();
			try {
				mBgImageThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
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
		if (mZoomBgParts != null) {
			for (Bitmap b : mZoomBgParts)
				if (b != null)
					b.recycle();
			mZoomBgParts = null;
		}
		if (mPreviewBgRight != null) {
			mPreviewBgRight.recycle();
			mPreviewBgRight = null;
		}
		if (mPreviewFgRight != null) {
			mPreviewFgRight.recycle();
			mPreviewFgRight = null;
		}
		if (mZoomBgRight != null) {
			mZoomBgRight.recycle();
			mZoomBgRight = null;
		}
		if (mZoomBgRightParts != null) {
			for (Bitmap b : mZoomBgRightParts)
				if (b != null)
					b.recycle();
			mZoomBgRightParts = null;
		}
		recyclePageCells();
		//recycle Highlights
		if (mArticlesPictureLeft != null) {
			mArticlesPictureLeft.recycle();
			mArticlesPictureLeft = null;
		}
		if (mArticlesPictureRight != null) {
			mArticlesPictureRight.recycle();
			mArticlesPictureRight = null;
		}
	}

	private void recyclePageCells() {
		if (mPageCellsLeft != null) {
			mPageCellsLeft.recycle();
			mPageCellsLeft = null;
		}
		if (mPageCellsRight != null) {
			mPageCellsRight.recycle();
			mPageCellsRight = null;
		}
	}

	private void updateCells() {
		// Requests tiles for the current position and scale.
		updateCells(mX, mY, mCurrentScale);
	}

	private void updateCells(float x, float y, float scale) {
		if (mPageCellsLeft == null)
			return;
		// Tiles are requested for the screen rectangle expressed relative to the spread origin.
		mPageCellsLeft.updateBitmaps(new RectF(-x, -y, getWidth() - x, getHeight() - y), scale);

		if (mPageCellsRight == null)
			return;
		
		int mxRight;
		if(mPreviewBg == null) {
			mxRight =  Math.round(mCurrentPage.getRect().width * scale);
		} else {
			mxRight = Math.round(mCurrentPage.getRect().width * scale);
		}
		
		// Uses the same reach and rectangle as onDraw, so loaded tiles match the drawn ones.
		float leftborderOfNextPage = (mxRight - (-x + getWidth())) * -1;
		mPageCellsRight.updateBitmaps(new RectF(leftborderOfNextPage > mxRight ? leftborderOfNextPage - mxRight : 0, -y,
		getWidth() + leftborderOfNextPage, getHeight() - y), scale);
	}

	private boolean adjustPosition() {
		// Returns true when a snap-back animation started. When both offsets truncate to 0, it
		// marks the view settled and redraws instead.
		float dx = getAdjustmentX();
		float dy = getAdjustmentY();

		boolean isAdjustmentNeeded = true;
		if ((int) dx == 0 && (int) dy == 0) {
			canUsePaintOnDraw = true;
			invalidate();
			isAdjustmentNeeded = false;
		} else {
			clearAnimation();
			Animation animation = new ScrollAnimation(dx, dy);
			animation.setDuration(SCROLL_ANIMATION_DURATION);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					canUsePaintOnDraw = true;
				}
			});
			startAnimation(animation);
		}
		return isAdjustmentNeeded;
	}

	private float getAdjustmentX() {
		// Distance that brings mRawX inside the edges. With a 1000 px view, a 4800 px spread and
		// raw −4000, the limit is −3800, so dx is 200.
		float dx = 0;
		int w = getWidth();
		if (mRawX > 0)
			dx = -mRawX;
		else if (mRawX < w - getPageViewWidth() * mCurrentScale)
			dx = w - getPageViewWidth() * mCurrentScale - mRawX;
		return dx;
	}

	private float getAdjustmentY() {
		float dy = 0;
		int h = getHeight();
		if (mRawY > 0)
			dy = -mRawY;
		else if (mRawY < h - mCurrentPage.getRect().height * mCurrentScale)
			dy = h - mCurrentPage.getRect().height * mCurrentScale - mRawY;
		return dy;
	}

	private void scroll(float dx, float dy) {
		// Drags are ignored on any axis where the spread fits in the view. Tiles are requested
		// only in zoom mode, using the same threshold as onDraw.
		int w = getWidth();
		int h = getHeight();
		float bmw = getPageViewWidth() * mCurrentScale;
		float bmh = mCurrentPage.getRect().height * mCurrentScale;

		if (bmw <= w)
			dx = 0;

		if (bmh <= h)
			dy = 0;

		mRawX += dx;
		mRawY += dy;

		updateX();
		updateY();

		if (1.0f - mCurrentScale / mZoomScale <= ZOOM_TRANSITION_THRESHOLD)
			updateCells();

		invalidate();
	}

	private void updateX() {
		// Clamps mRawX to the spread's edges. With over-scroll on, a damped extra offset is added:
		// raw 300 in a 900 px view gives 300 × 300 / (900 + 300) = 75 px.
		int w = getWidth();
		if (mRawX > 0) {
			mX = 0;
			if (mOverScroll)
				mX += getValueByRawValue(mRawX, w, w / 3);
		} else if (mRawX < w - getPageViewWidth() * mCurrentScale) {
			mX = w - getPageViewWidth() * mCurrentScale;
			if (mOverScroll)
				mX -= getValueByRawValue(w - getPageViewWidth() * mCurrentScale
						- mRawX, w, w / 3);
		} else {
			mX = mRawX;
		}
	}

	private void updateY() {
		// Vertical counterpart of updateX, using the page height and a third of the view height as
		// the limit.
		int h = getHeight();
		if (mRawY > 0) {
			mY = 0;
			if (mOverScroll)
				mY += getValueByRawValue(mRawY, h, h / 3);
		} else if (mRawY < h - mCurrentPage.getRect().height * mCurrentScale) {
			mY = h - mCurrentPage.getRect().height * mCurrentScale;
			if (mOverScroll)
				mY -= getValueByRawValue(h
						- mCurrentPage.getRect().height * mCurrentScale
						- mRawY, h, h / 3);
		} else {
			mY = mRawY;
		}
	}

	private float getValueByRawValue(float x, float s, float m) {
		// Equals 0 at x = 0 and rises toward m as x grows, so dragging further yields less and
		// less offset.
		return m * x / (s + x);
	}

	/** Initialize gesture manager */
	private void initGestures() {
		// Replaces the detector and touch listener; called from the constructors and again from
		// show.
		mGestureDetector = new GestureDetector(getContext(),
				new GestureListener());
		mGestureDetector
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (mCurrentPage != null) {
							// Hit-testing runs only with highlighting on and an article listener
							// set. The tap is converted to page units, and taps right of the left
							// page's drawn width are tested against the next page. Otherwise the
							// tap goes to the page listener.
							if (mHightlightArticles && mOnArticleClickedListener != null) { // Check for article click
								Page page = mCurrentPage;
								float x = e.getX() - mX;
								float mxRight = mCurrentPage.getRect().width * mCurrentScale;
								if (x > mxRight && !page.isLastPage() && !page.isFirstPage()) {
									x -= mxRight;
									page = page.getNextPage();
								}
								x /= mCurrentScale;
								float y = (e.getY() - mY) / mCurrentScale;
								List<Article> articles = page.getArticles();
								if (articles != null && articles.size() > 0)
									for (Article article : articles) {
										if (article.getTitle() != null) {
											if (article.getTitle().getRects() != null &&
													article.getTitle().getRects().size() != 0) {
												
												for (LayoutRect rect : article.getTitle().getRects()) {
													if (x >= rect.left
															&& x <= rect.left + rect.width
															&& y >= rect.top
															&& y <= rect.top
																	+ rect.height) {
														mOnArticleClickedListener.onArticleClicked(article);
														return true;
													}
												}
											}
										}
									}
								}
						}
						if (mOnPageClickedListener != null && mCurrentPage != null) {
							mOnPageClickedListener.onPageClicked(mCurrentPage);
							return true;
						}
						return false;
					}

					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}

					// A double tap always closes the zoom.
					public boolean onDoubleTap(MotionEvent e) {
						close();
						return true;
					}
				});

		setOnTouchListener(new TouchEventListener());
	}

	private void close() {
		if (mOnZoomClosingListener != null)
			mOnZoomClosingListener.onZoomClosing();

		// Touch is off and cells and overlays are freed right away; preview and zoom bitmaps stay
		// for the closing animation.
		processOnTouchEvents = false;
		recyclePageCells(); // Prepare to disappear
		if (mArticlesPictureLeft != null) {
			mArticlesPictureLeft.recycle();
			mArticlesPictureLeft = null;
		}
		if (mArticlesPictureRight != null) {
			mArticlesPictureRight.recycle();
			mArticlesPictureRight = null;
		}

		rescaling = true;
		setBackgroundColor(0x00000000);

		// Syncs raw to drawn values because ZoomAnimation sets mX straight from mRawX.
		mRawX = mX;
		mRawY = mY;

		// Target scale comes from the opening rectangle's height over the page height.
		float previewScale = mOriginalPosition.height()
				/ mCurrentPage.getRect().height;

		Animation animation = new ZoomAnimation(mOriginalPosition.left - mX,
				mOriginalPosition.top - mY, previewScale - mCurrentScale);
		animation.setDuration(ZOOM_ANIMATION_DURATION);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Posted so the freeing and the closed notification run after the animation
				// callback has returned.
				post(new Runnable() {
					public void run() {
						rescaling = false;
						setVisibility(View.INVISIBLE);
						recycleBitmaps();
						if (mOnZoomClosedListener != null)
							mOnZoomClosedListener.onZoomClosed();
					}
				});
			}
		});
		startAnimation(animation);
	}

	@Override
	public void setHighlightArticles(boolean highlight) {
		super.setHighlightArticles(highlight);
		if (mCurrentPage != null) {
			addHightlights(mCurrentPage);
		}
	}

	/**
	 * Each frame moves by the velocity times (1 − t), so steps shrink to zero. Steps are clamped
	 * at the edges without over-scroll, and once both steps truncate to 0 the fling ends and snaps
	 * into place.
	 */
	private class FlingAnimation extends Animation {
		private float vx;
		private float vy;

		public FlingAnimation(float vx, float vy) {
			this.vx = vx;
			this.vy = vy;
		}

		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			int w = getWidth();
			int h = getHeight();

			float bmw = getPageViewWidth() * mCurrentScale;
			float bmh = mCurrentPage.getRect().height * mCurrentScale;

			float dx = vx * (1 - interpolatedTime);
			if (bmw <= w)
				dx = 0;
			else if (mX + dx > 0)
				dx = -mX;
			else if (mX + dx < w - bmw)
				dx = w - bmw - mX;

			float dy = vy * (1 - interpolatedTime);
			if (mY + dy > 0)
				dy = -mY;
			else if (mY + dy < h - bmh)
				dy = h - bmh - mY;

			if ((int) dx == 0 && (int) dy == 0) {
				clearAnimation();
				adjustPosition();
			} else {
				scroll(dx, dy);
			}
		}
	}

	private class GestureListener implements GestureDetector.OnGestureListener {
		public boolean onDown(MotionEvent e) {
			// A new touch stops a running fling so the content stops under the finger.
			Animation animation = getAnimation();
			if (animation != null && animation instanceof FlingAnimation)
				clearAnimation();
			return true;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The detector's distances are old minus new, so they are negated to move with the
			// finger.
			clearAnimation();
			scroll(-distanceX, -distanceY);
			return true;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean isFlingDetected = false;
			// Converts velocity to density-independent units, starts a fling only from 200, and
			// clamps to ±2000. Then /32 gives at most 62.5 px per frame, e.g. 3000 px/s at density
			// 2 becomes 1500, which gives 46.875.
			float scale = getContext().getResources().getDisplayMetrics().density;
			float vx = velocityX / scale;
			float vy = velocityY / scale;
			if (Math.max(Math.abs(vx), Math.abs(vy)) >= 200) {
				clearAnimation();

				if (vx > 2000)
					vx = 2000;
				else if (vx < -2000)
					vx = -2000;
				if (vy > 2000)
					vy = 2000;
				else if (vy < -2000)
					vy = -2000;

				Animation animation = new FlingAnimation(vx / 32, vy / 32);
				animation.setDuration(2048);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						adjustPosition();
					}
				});
				startAnimation(animation);

				isFlingDetected = true;
			}
			return isFlingDetected;
		}
	}

	private class ScrollAnimation extends Animation {
		/**
		 * Applies only the fraction of the total move since the previous frame, so the steps add
		 * up to exactly (dx, dy).
		 */
		private float dx;
		private float dy;
		private float lastInterpolatedTime;

		public ScrollAnimation(float dx, float dy) {
			this.dx = dx;
			this.dy = dy;
			lastInterpolatedTime = 0;
		}

		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			float dt = interpolatedTime - lastInterpolatedTime;
			lastInterpolatedTime = interpolatedTime;
			scroll(dx * dt, dy * dt);
		}
	}

	private class TouchEventListener implements View.OnTouchListener {
		/**
		 * d is the last distance between the fingers, point their last midpoint, and scaling marks
		 * an active pinch.
		 */
		private float d;
		private PointF point;
		private boolean scaling;

		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			
			if (processOnTouchEvents) {
				// Any touch marks the view unsettled, so drawing skips filtering.
				canUsePaintOnDraw = false;
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
					if (event.getPointerCount() >= 2) {
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						d = (float) Math.sqrt(x * x + y * y);
						// A pinch starts only with the fingers more than 32 px apart, which keeps
						// distance ratios stable.
						if (d > 32) {
							point = new PointF((event.getX(0) + event.getX(1)) / 2,
									(event.getY(0) + event.getY(1)) / 2);
							scaling = true;
							result = true;
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && scaling) {
					if (event.getPointerCount() >= 2) {
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						float newd = (float) Math.sqrt(x * x + y * y);

						if (newd > 32) {
							// Half the distance change is used, so 200 → 240 px gives delta 20 and
							// the scale times 1.1.
							float delta = (newd - d) / 2;
							float newscale = mCurrentScale * (1 + delta / d);
							PointF newpoint = new PointF((event.getX(0) + event.getX(1)) / 2,
									(event.getY(0) + event.getY(1)) / 2);

							if (newscale / mPreviewScale - 1 < ZOOM_CLOSE_THRESHOLD) {
								scaling = false;
								close();
							} else if (newscale < MAX_AVAILABLE_ZOOM) {
								// Moves the spread so the page point under the old midpoint lands
								// under the new midpoint at the new scale; scroll adds this to the
								// raw position.
								float dx = newpoint.x - (point.x - mRawX)
										* newscale / mCurrentScale - mRawX;
								float dy = newpoint.y - (point.y - mRawY)
										* newscale / mCurrentScale - mRawY;

								// When the scale drops from at least 1.3× the preview scale to
								// below it, tile bitmaps are freed.
								if (mCurrentScale / mPreviewScale - 1 >= ZOOM_TRANSITION_THRESHOLD
										&& newscale / mPreviewScale - 1 < ZOOM_TRANSITION_THRESHOLD) {
									if (mPageCellsLeft != null)
										mPageCellsLeft.recycleBitmaps();
									if (mPageCellsRight != null)
										mPageCellsRight.recycleBitmaps();
								}
								mCurrentScale = newscale;
								scroll(dx, dy);
								point = newpoint;
								d = newd;
							}
						}
					}
					result = true;
				} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && scaling) {
					// Lifting a finger ends the pinch and snaps the spread back into place.
					scaling = false;
					adjustPosition();
					disableOnTouchEvents(128);
					result = true;
				}

				// Events the pinch logic did not use go to the gesture detector.
				if (!result && mGestureDetector != null)
					result = mGestureDetector.onTouchEvent(event);
				// A finger lift that nothing else handled snaps the spread back inside the edges.
				if (!result && event.getAction() == MotionEvent.ACTION_UP)
					result = adjustPosition();
			}
			return result;
		}
	}

	private class ZoomAnimation extends Animation {
		/**
		 * The deltas are totals; each frame adds the interpolation fraction gained since the
		 * previous frame.
		 */
		private float dx;
		private float dy;
		private float ds;
		private float lastInterpolatedTime;

		public ZoomAnimation(float dx, float dy, float ds) {
			this.dx = dx;
			this.dy = dy;
			this.ds = ds;
			lastInterpolatedTime = 0;
		}

		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			float dt = interpolatedTime - lastInterpolatedTime;
			lastInterpolatedTime = interpolatedTime;

			mRawX += dx * dt;
			// mX/mY copy the raw values without clamping or over-scroll, so the animation can move
			// the spread freely toward its target.
			mX = mRawX;
			mRawY += dy * dt;
			mY = mRawY;
			mCurrentScale += ds * dt;

			invalidate();
		}
	}


}
