/*
 * Shows one article in a scrolling view: headline, subtitle, author, a top image fitted to the
 * window width, body text built off the UI thread, and an image strip whose images open a
 * full-screen gallery dialog. showArticle clears every view, then starts two AsyncTasks, one
 * joining the paragraphs and one fetching and possibly tinting the top image, which write back in
 * onPostExecute. refresh repeats showArticle with the stored arguments. Scroll events fade a
 * status bar strip and are forwarded to touchListener, and long presses are forwarded only after a
 * second without scrolling. Untinted decoded bitmaps are shared with the gallery through an LRU
 * cache that is emptied on detach.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.model.Article;
import com.evsanor.pressreader.android.core.model.ArticleImage;
import com.evsanor.pressreader.android.core.images.ThumbnailLoader;
import com.evsanor.pressreader.android.view.Fonts;

import java.io.File;
import java.util.List;

@Deprecated
public class ArticleLayout extends ArticleLayoutBase {

	/**
	 * Time in ms of the last scroll or overscroll; long presses within 1000 ms of it are dropped.
	 */
	private long lastTouchTime;
	private ImageView image;
	private TextView imageTitle;
	private TextView title;
	private TextView subTitle;
	private TextView author;
	private TextView text;
	private ArticleImages articleImages;
	private Service service;

	/**
	 * Holds up to 20 untinted top-image bitmaps, keyed by ArticleImage (the default sizeOf counts
	 * entries). It is handed to every ArticleGallery opened from here and trimmed to empty on
	 * detach.
	 */
	private LruCache<ArticleImage, Bitmap> bitmapCache = new LruCache<ArticleImage, Bitmap>(20);

	/**
	 * Tasks started by the last showArticle; both are cancelled when a new article is shown or the
	 * view detaches.
	 */
	private AsyncTask<Void, Void, Void> textLoadTask;
	private AsyncTask<Void, Void, Void> bitmapLoadTask;
	private ScrollView scrollView;
	private View statusBarView;
	private View toolBarExtra;

	public ArticleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflated without a parent so it can become the single child of scrollView.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.article_layout, null);

		GestureDetector gestureDetector = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						lastTouchTime = System.currentTimeMillis();
						return super.onScroll(e1, e2, distanceX, distanceY);
					}

					@Override
					public void onLongPress(MotionEvent e) {
						// Example: a scroll at 0 ms followed by a long press at 800 ms gives a gap
						// of 800, not over 1000, so nothing is forwarded.
						if (touchListener != null
								&&  (Math.abs(lastTouchTime - System.currentTimeMillis()) > 1000)) {
							touchListener.onLongPress((int) e.getX(), (int) e.getY());
						}
					}

				});

		// Each scroll or overscroll stamps lastTouchTime. Scroll offsets also drive the status bar
		// alpha and go to touchListener.
		scrollView = new ScrollView(getContext(), null){

			@Override
			protected void onOverScrolled(int scrollX, int scrollY,
					boolean clampedX, boolean clampedY) {
				lastTouchTime = System.currentTimeMillis();
				super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
			}

			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				lastTouchTime = System.currentTimeMillis();

				setStatusBarAlpha(t);

				if (touchListener != null) {
					touchListener.onScrollChanged(t, oldt);
				}
			}

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// The detector sees every intercepted event; a true result makes the ScrollView
				// take the gesture from its children, otherwise the default interception decides.
				return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
			}

		};
		scrollView.addView(contentView);
		addView(scrollView);

		// Strip covering the status bar area, added after scrollView. It is shown only on API 19
		// and above.
		statusBarView = new View(getContext(), null);
		statusBarView.setVisibility(View.GONE);

		int defaultStatusBarColor = Color.parseColor("#7f7f7f");

		// Reads colorPrimaryDark from the theme, falling back to grey #7f7f7f when the array is
		// null or empty. The finally block recycles the array even if getColor throws.
		TypedArray typedArray = getContext()
			.getTheme()
			.obtainStyledAttributes(
				new int[] { R.attr.colorPrimaryDark }
		);


		try {
			if (typedArray != null && typedArray.length() > 0) {
				statusBarView.setBackgroundColor(typedArray.getColor(0, defaultStatusBarColor ));
			} else {
				statusBarView.setBackgroundColor(defaultStatusBarColor);
			}
		} finally {
			if (typedArray != null) {
				typedArray.recycle();
			}
		}

		addView(statusBarView);

		// Set after addView, because the view has layout params only once it has a parent.
		statusBarView.getLayoutParams().height = getStatusBarHeight();
		statusBarView.setVisibility(
				Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
				? View.GONE
				: View.VISIBLE
				);

		// findViewById searches children in the order they were added, so the ids below resolve
		// into the copy inside scrollView.
		LayoutInflater.from(context).inflate(
				R.layout.article_layout, this, false);

		toolBarExtra = findViewById(R.id.toolBarExtra);

		image = (ImageView) findViewById(R.id.image);
		imageTitle = (TextView) findViewById(R.id.imageTitle);
		title = (TextView) findViewById(R.id.title);
		subTitle = (TextView) findViewById(R.id.subTitle);
		author = (TextView) findViewById(R.id.author);
		text = (TextView) findViewById(R.id.text);
		articleImages = (ArticleImages) findViewById(R.id.articleImages);

		imageTitle.setTypeface(Fonts.headline);
		title.setTypeface(Fonts.headline);
		subTitle.setTypeface(Fonts.subheadline);
		author.setTypeface(Fonts.body);
		text.setTypeface(Fonts.body);

		// Adds 5 times DeviceUtils.density pixels between lines, with the multiplier left at 1.
		text.setLineSpacing(DeviceUtils.density * 5, 1f);

		// Both click handlers build the same dialog. Its list is articleImages.getImages() with
		// the top articleImage put at index 0 when it is absent, and the gallery opens at the
		// clicked image.
		articleImages.setListener(new ArticleImages.ImageClickListener() {

			@Override
			public void onImageClick(ArticleImage image) {
				if (image != null) {
					Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
					ArticleGallery layout = new ArticleGallery(getContext(), null);
					dialog.setContentView(layout);
					dialog.setOnDismissListener(new ArticleDismissListener(ArticleLayout.this, layout));

					List<ArticleImage> images = articleImages.getImages();
					if (articleImage != null && !images.contains(articleImage)) {
						images.add(0, articleImage);
					}

					layout.setImages(images, image, bitmapCache, serverUrl);
					dialog.show();
				}
			}
		});

		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the current top ArticleImage, set in showArticle, so a click with no
				// top image does nothing.
				ArticleImage image = (ArticleImage) v.getTag();
				if (image != null) {
					Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
					ArticleGallery layout = new ArticleGallery(getContext(), null);
					dialog.setContentView(layout);
					dialog.setOnDismissListener(new ArticleDismissListener(ArticleLayout.this, layout));

					List<ArticleImage> images = articleImages.getImages();
					if (articleImage != null && !images.contains(articleImage)) {
						images.add(0, articleImage);
					}

					layout.setImages(images, image, bitmapCache, serverUrl);
					dialog.show();
				}
			}
		});

		updateTextSizes();
	}

	@Override
	public int getTopImageHeight() {
		// Returns the top image's assigned layout height, or 0 while the image is hidden.
		return image.getVisibility() == View.VISIBLE
			? image.getLayoutParams().height
			: 0;
	}

	/**
	 * Example with a 600 px image and a 60 px strip: at t=0, dif=600 ≥ 60, so alpha is 0.5. At
	 * t=570, dif=30, so alpha is 1 − 30·0.5/60 = 0.75. At t ≥ 600 alpha is 1. The strip turns
	 * opaque as the image's lower edge passes under it.
	 */
	private void setStatusBarAlpha(int t) {
		if (image.getVisibility() == View.VISIBLE
			&& t < image.getLayoutParams().height) {

			float dif = image.getLayoutParams().height - t;
			if (dif >= statusBarView.getLayoutParams().height) {
				statusBarView.setAlpha(0.5f);
			} else {
				float pre = 0.5f / statusBarView.getLayoutParams().height;
				float alpha = 1 - dif * pre;
				statusBarView.setAlpha(alpha);
			}

		} else {
			statusBarView.setAlpha(1);
		}
	}

	@Override
	public final void updateTextSizes() {
		// Example: level 3 gives a delta of 10, so the title is 40 sp; levels 1 and below add
		// nothing. The image caption stays at 12 sp.
		int deltaSize = Math.max(0, 5 * (textSizeLevel - 1));
		imageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30 + deltaSize);
		subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 + deltaSize);
		author.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + deltaSize);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + deltaSize);
	}

	@Override
	public final void scrollToTop() {
		scrollView.scrollTo(0, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// With cancel(false) a running doInBackground may finish, but AsyncTask skips
		// onPostExecute for a cancelled task, so no stale result reaches the views.
		if (textLoadTask != null) {
			textLoadTask.cancel(false);
			textLoadTask = null;
		}

		if (bitmapLoadTask != null) {
			bitmapLoadTask.cancel(false);
			bitmapLoadTask = null;
		}

		articleImages.release();

		LruCache<ArticleImage, Bitmap> bitmapCache = this.bitmapCache;

		// a negative size evicts every cached bitmap
		try {
			// Any exception from trimming is ignored so detaching always reaches super.
			bitmapCache.trimToSize(-1);
		} catch (Exception e) {
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Width of the window's visible frame, or the display width in pixels when that frame has zero
	 * width.
	 */
	private int getImageMaxWidth() {
		Rect rect = new Rect();
		ActivityProvider.getActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		int width = rect.width();
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		return width;
	}

	@Override
	public final void showArticle(Article article, Service service, String sourceId, ArticleImage articleImage) {
		// Read once and reused for the image height, the thumbnail request and the image strip
		// width.
		int imageMaxWidth = getImageMaxWidth();

		if (textLoadTask != null) {
			textLoadTask.cancel(true);
		}

		if (bitmapLoadTask != null) {
			bitmapLoadTask.cancel(true);
		}

		// The strip stays invisible until the text task posts its result.
		articleImages.setVisibility(View.INVISIBLE);

		this.article = article;
		this.service = service;
		this.sourceId = sourceId;
		this.articleImage = articleImage;

		this.title.setText("");
		this.title.setVisibility(View.GONE);
		// Each header field is cleared and hidden first, so an earlier article's text never stays
		// when the new one lacks that field.
		if (this.article.getTitle(true) != null 
			&& this.article.getTitle(true).text != null
			&& !TextUtils.isEmpty(this.article.getTitle(true).text)) {
			this.title.setText(this.article.getTitle(true).text);
			this.title.setVisibility(View.VISIBLE);
		}

		this.subTitle.setText("");
		this.subTitle.setVisibility(View.GONE);
		if (this.article.subtitle != null && this.article.subtitle.text != null
			&& !TextUtils.isEmpty(this.article.subtitle.text)) {
			this.subTitle.setText(this.article.subtitle.text);
			this.subTitle.setVisibility(View.VISIBLE);
		}


		this.author.setText("");
		this.author.setVisibility(View.GONE);
		if (this.article.author != null && !TextUtils.isEmpty(article.author.text)) {
			this.author.setText(article.author.text);
			this.author.setVisibility(View.VISIBLE);
		}		

		// Each paragraph is appended with a trailing newline; for example "A" and "B" give
		// "A\nB\n". The text view is set only in onPostExecute. A failure inside update is
		// swallowed, and whatever was appended so far is shown.
		textLoadTask = new AsyncTask<Void, Void, Void>() {

			private StringBuffer textBuilder = new StringBuffer();

			@Override
			protected Void doInBackground(Void... params) {
				if (!isCancelled()) {
					try {
						update(false);
					} catch (Throwable ignored) {
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (!isCancelled()) {
					ArticleLayout.this.text.setText(textBuilder.toString());
					ArticleLayout.this.articleImages.setVisibility(View.VISIBLE);
				}
			}

			private void update(boolean isEmpty) {
				List<String> paragraphs = ArticleLayout.this.article.getParagraphs(true, true, isEmpty);
				for (String paragraph : paragraphs) {
					textBuilder.append(paragraph).append("\n");
					if (isCancelled()) {
						break;
					}
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


		// Resets the caption and image before the branch below, so nothing from the previous
		// article stays visible.
		imageTitle.setVisibility(View.GONE);
		imageTitle.setText("");
		image.setVisibility(View.GONE);
		image.setImageBitmap(null);
		image.setTag(articleImage);

		if (articleImage != null) {
			// Example: a 1080 px width and an 800x600 image give h=810. On a 1920 px tall display
			// the cap is 864, so h stays 810.
			int h = (int) (imageMaxWidth * 1f * articleImage.size.height / articleImage.size.width);

			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);

			double height = outMetrics.heightPixels * 0.45f;

			h = (int) Math.min(h, height);

			image.setVisibility(View.VISIBLE);
			image.getLayoutParams().height = h;
			image.requestLayout();
		}

		setStatusBarAlpha(0);

		// The tag was just set to articleImage, so this branch runs exactly when there is a top
		// image.
		if (image.getTag() != null) {
			toolBarExtra.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);

			final int maxWidth = imageMaxWidth;
			final int maxHeight = image.getLayoutParams().height;

			bitmapLoadTask = new AsyncTask<Void, Void, Void>() {

				private Bitmap bitmap;
				private Bitmap sourceBitmap;

				@Override
				protected Void doInBackground(Void... params) {
					if (!isCancelled()) {
						ArticleImage articleImage = (ArticleImage) image.getTag();

						if (articleImage != null) {
							// Example: maxWidth 1080 and a 500x2000 image give height 4320. That
							// is over 2400, so the request becomes 600x2400, keeping the aspect
							// ratio.
							int width = maxWidth;
							int height = (int) (1.0f * maxWidth * articleImage.size.height
									/ articleImage.size.width);

							if (height > 2400) {
								width = (int) (1.0f * articleImage.size.width * 2400f
										/ articleImage.size.height);
								height = 2400;
							}

							File localFile = ThumbnailLoader.loadThumbnail(serverUrl,
									articleImage, width, height);
							// When no file arrives or the task was cancelled, bitmap stays null
							// and onPostExecute sets an empty image.
							if (localFile != null && !isCancelled()) {
								bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
								sourceBitmap = bitmap;

								try {
									int darkColor = Color.BLACK;

									if (bitmap != null) {
										boolean shouldDarken = false;

										// Ratio of the decoded width to the image's declared
										// width.
										float aspectRatio = bitmap.getWidth() * 1.0f / articleImage.size.width;
										if (aspectRatio >= 4.0f) {
											shouldDarken = true;
										}

										boolean hasText = articleImage.caption != null && !TextUtils.isEmpty(articleImage.caption.text);

										// large images are always tinted, with a colour taken from the image
										if (shouldDarken) {
											Palette dynamicPalette = Palette.generate(bitmap);
											darkColor = dynamicPalette.a();
											hasText = true;
										}

										// otherwise tint only when the top strip of the image is light
										if (!hasText) {
											// Samples only the top band of the image: full width,
											// at most 100 dp tall.
											Palette palette = Palette.generate(Bitmap.createBitmap(
														bitmap, 0, 0, bitmap.getWidth(),
														Math.min(bitmap.getHeight(),
															DeviceUtils.dpToPx(100))));

											boolean darkBg = false;
											Palette.Swatch darkVibrant = palette.getSwatchForTarget(Target.d);
											if (darkVibrant != null) {
												float hsl[] = darkVibrant.getHsl();
												// hsl[2] is lightness; a value of 0.5 or more marks
												// the band as light.
												if (hsl[2] >= 0.5f) {
													darkBg = true;
												}
											}

											Palette.Swatch vibrant = palette.getSwatchForTarget(Target.a);
											if (vibrant != null) {
												float hsl[] = vibrant.getHsl();
												if (darkBg || hsl[2] >= 0.5f) {
													darkBg = true;
												}
											}

											hasText = darkBg;
										}

										// Tint whenever the image has a caption, passed the size
										// check above, or has a light top band.
										shouldDarken = hasText;

										if (shouldDarken) {
											// Copies the image into an RGB_565 bitmap and fills it
											// with darkColor at alpha 50 of 255. darkColor is
											// black unless the size check replaced it with a
											// palette colour.
											Bitmap dynamicBitmap = Bitmap.createBitmap(
													bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
											Canvas dynamicCanvas = new Canvas(dynamicBitmap);
											Paint bitmapPaint = new Paint();
											bitmapPaint.setAntiAlias(true);

											dynamicCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

											Paint overlayPaint = new Paint();
											overlayPaint.setAntiAlias(true);
											overlayPaint.setColor(darkColor);
											overlayPaint.setAlpha(50);
											overlayPaint.setStyle(Paint.Style.FILL);
											dynamicCanvas.drawPaint(overlayPaint);

											bitmap = dynamicBitmap;
										}
									}

								} catch (Throwable ignored) {
									// Any failure leaves bitmap as the untinted decode, or null.
									ignored.printStackTrace();
								}

							}
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (!isCancelled()) {
						ArticleImage articleImage = (ArticleImage) image.getTag();

						if (articleImage.caption != null) {
							imageTitle.setVisibility(View.VISIBLE);
							imageTitle.setText(articleImage.caption.text);
						}

						// Draws with an explicit matrix from the view's top-left corner. A bitmap
						// already at least the box size is unscaled and cropped by the view; a
						// smaller one is stretched on each axis separately to fill the box.
						image.setScaleType(ImageView.ScaleType.MATRIX);
						Matrix matrix = new Matrix();

						if (bitmap != null) {
							// Example: a 540x405 bitmap in a 1080x810 box scales both axes by 2.
							if (bitmap.getWidth() >= maxWidth && bitmap.getHeight() >= maxHeight) {
								matrix.preScale(1f, 1f);
							} else {
								matrix.preScale(1f * maxWidth / bitmap.getWidth(), 1f * maxHeight / bitmap.getHeight());
							}

							// Caches the untinted decode, so the gallery gets the image without
							// the overlay.
							if (sourceBitmap != null) {
								bitmapCache.put(
										(ArticleImage) image.getTag(), sourceBitmap);
							}
						}

						image.setImageMatrix(matrix);
						image.setImageBitmap(bitmap);

					}
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// With no top image, the toolbar spacer takes 44 dp plus the status bar height on
				// API 19 and above.
				toolBarExtra.getLayoutParams().height = DeviceUtils.dpToPx(44) + getStatusBarHeight();
			}

			toolBarExtra.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
		}

		// The strip gets the window width minus 20 dp on each side.
		articleImages.setArticle(this.article, articleImage, serverUrl, imageMaxWidth - 2 * DeviceUtils.dpToPx(20));

		scrollView.requestLayout();
	}

	private int getStatusBarHeight() {
		return DeviceUtils.getStatusBarHeight();
	}

	@Override
	public final void refresh() {
		// Needs an earlier showArticle call, since a null article would fail at getTitle.
		showArticle(article, service, sourceId, articleImage);
	}

}
