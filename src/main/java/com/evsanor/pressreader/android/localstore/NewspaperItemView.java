package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.core.settings.AutoDownloadSettings;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.logging.AppLogger;
import com.evsanor.pressreader.android.core.downloading.DownloadManager;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.res.ColorRes;
import com.evsanor.pressreader.android.res.DrawableRes;
import com.evsanor.pressreader.android.res.IdRes;
import com.evsanor.pressreader.android.res.StringRes;
import com.evsanor.pressreader.android.localstore.LocalStoreAdapterItems.ViewModeType;
import com.evsanor.pressreader.android.localstore.NewspaperDownloadProgress.State;
import com.evsanor.pressreader.android.mylibrary.LibraryGroupItem;
import com.evsanor.pressreader.android.view.BitmapTarget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Abstract base for tile views. As a BitmapTarget it receives cover bitmaps through
 * setImageBitmap(). As a DownloadListener it redraws through refresh() and supplies its library
 * item through getMyLibraryGroupItem().
 */
public abstract class NewspaperItemView extends View implements DownloadListener, BitmapTarget {
	/**
	 * Sizes here are written in dp and scaled by DeviceUtils.density. The int ones truncate, so at
	 * density 1.5 titleMargin is 9 px and separatorThickness is 1 px.
	 */
	public static final int titleMargin = (int) (6.0f * DeviceUtils.density);
	public static final int gridPadding = (int) (8.0f * DeviceUtils.density);
	protected static final float titleSpacing = 3.0f * DeviceUtils.density;
	protected static final Rect noInsets = new Rect();
	protected static final int favoriteMargin = (int) (10.0f * DeviceUtils.density);
	public static final float smallSpacing = 8.0f * DeviceUtils.density;
	
	protected static final float cornerInset = 5.0f * DeviceUtils.density;
	protected static final float gridIconSize = 20.0f * DeviceUtils.density;
	private static final int supplementClipPadding = (int) (6.0f * DeviceUtils.density);
	private static final int separatorThickness = (int) (1.0f * DeviceUtils.density);
	private static final int separatorGap = (int) (7.0f * DeviceUtils.density);
	
	/**
	 * Secondary heading texts that bind() joins with " / " into the line after the date. On phones
	 * bind() blanks section, byline and credit in the caller's object.
	 */
	public static final class ArticleMeta {
		public String section;
		public String byline;
		public String footer;
		public String headline;
		public String credit;
	}
	
	/**
	 * Sentinel returned by getMyLibraryGroupItem() when no real group item is set. onDraw()
	 * compares against it by identity to choose the Cloud or Stopped progress state.
	 */
	private static final LibraryGroupItem defaultLibraryItem = new LibraryGroupItem(new LibraryItem());

	/**
	 * On phones this is 75 % of 10 dp; at density 2 it gives 15 px, and 20 px on a tablet.
	 */
	protected static final int topPadding = (int) (10.0f * DeviceUtils.density * (DeviceUtils.isTablet() ? 1.0f : 0.75f)); 
	protected static final int sidePadding = (int) (10.0f * DeviceUtils.density * (DeviceUtils.isTablet() ? 1.0f : 0.75f));

	/**
	 * Shared by every tile. mutate() gives these copies their own state, so the color filters,
	 * tints and alpha set below stay local to them. Callers set bounds right before each draw,
	 * because the same drawable is reused for all tiles.
	 */
	protected static final Drawable lockIcon;
	protected static final Drawable issueShadow;

	/** The insets of a shadow drawable (its padding): how far the shadow reaches past the cover. */
	public static Rect getShadowRect(Drawable shadow) {
		Rect padding = new Rect();
		shadow.getPadding(padding);
		return padding;
	}
	protected static final Drawable carouselShadow;
	protected static final Drawable listShadow;
	protected static final Drawable newsstandBase;
	protected static final Drawable newsstandGradient;
	protected static final Drawable newsstandShadow;

	/**
	 * Base height of the title strip under a grid cover: 52 dp on tablets, 38 dp on phones.
	 * getTitleHeight() adds extra title lines on top of it.
	 */
	protected static final float titleAreaHeight;
	protected static final float newsstandTitleHeight;
	protected static final float gradientHeight;

	protected static final Drawable favoriteIcon;

	protected static final Drawable freeRibbon;

	private static final Drawable logoPlaceholder;

	protected static final Drawable newRibbon;
	protected static final Drawable freeRibbonCut;
	protected static final Drawable newRibbonCut;
	protected static final Paint titleBackgroundPaint;
	public static final Paint tintPaint;
	protected static final TextPaint titlePaint;
	protected static final TextPaint regularTitlePaint;
	protected static final TextPaint greyTextPaint;
	protected static final TextPaint ribbonTextPaint;
	protected static final TextPaint subtitlePaint;
	protected static final TextPaint darkSubtitlePaint;
	protected static final Paint measurePaint;
	/**
	 * Ribbon text paints already shrunk to fit, keyed by view mode plus ribbon text. drawRibbon()
	 * fills it, so each text is sized only once per mode.
	 */
	protected static final HashMap<String, TextPaint> ribbonPaintCache;
	/**
	 * Pixel height of one title line, taken from the bounds of a sample string in titlePaint.
	 * getTitleTextHeight() uses it when the title fits on one line.
	 */
	protected static final float textLineHeight;
	protected static final TextPaint titlePaintLarge;
	protected static final TextPaint titlePaintMedium;
	protected static final TextPaint titlePaintSmall;

	public static final TextPaint lightTitlePaintLarge;
	public static final TextPaint lightTitlePaintMedium;
	public static final TextPaint lightTitlePaintSmall;

	private static final Paint dividerPaintDark;
	private static final Paint dividerPaintLight;
	/**
	 * Two layers of three one-stripe-wide paints. drawSupplement() uses them to draw the stacked
	 * edge of a supplement to the right of the cover.
	 */
	private static final Paint[][] stripePaints;

	protected static final Drawable selectedBackground;
	public static final Drawable downloadButton;
	protected static final Drawable bagIcon;
	private boolean showFavorite;
	protected static final Drawable smartLabel;
	protected static final Drawable smartLabelGray;

	public static final Paint greenPaint;
	public static final Paint blackPaint;
	public static final Paint lightGreyPaint;
	public static final Paint overlayPaint;
	
	/**
	 * Per-instance fill in the theme's window background color. It blanks the cover area when no
	 * image is shown and paints the band under the newsstand separator.
	 */
	private final Paint backgroundPaint;

	static {
		
		// Every resource here comes from ActivityProvider.App, so it must be available before this
		// class is first loaded.
		lockIcon = ActivityProvider.App.getResources().getDrawable(DrawableRes.i_e_lock).mutate();
		lockIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
		issueShadow = ActivityProvider.App.getResources().getDrawable(DrawableRes.issue_shadow).mutate();
		carouselShadow = ActivityProvider.App.getResources().getDrawable(DrawableRes.carousel_shadow).mutate();
		listShadow = ActivityProvider.App.getResources().getDrawable(DrawableRes.shadow2).mutate();
		newsstandBase = ActivityProvider.App.getResources().getDrawable(DrawableRes.newsstand_base).mutate();
		newsstandGradient = ActivityProvider.App.getResources().getDrawable(DrawableRes.newsstand_gradient).mutate();
		newsstandShadow = ActivityProvider.App.getResources().getDrawable(DrawableRes.newsstand_shadow).mutate();

		titleAreaHeight = (DeviceUtils.isTablet() ? 52.0f : 38.0f) * DeviceUtils.density;
		newsstandTitleHeight = 64.0f * DeviceUtils.density;
		gradientHeight = 40.0f * DeviceUtils.density;

		favoriteIcon = ActivityProvider.App.getResources().getDrawable(DrawableRes.ic_favorite_white).mutate();

		// The tint is applied to the mutated copy. Bounds start at intrinsic size, and onDraw()
		// later moves them next to the title area.
		DrawableCompat.setTint(favoriteIcon, ActivityProvider.App.getResources().getColor(ColorRes.pressreader_main_green));
		favoriteIcon.setBounds(0, 0, favoriteIcon.getIntrinsicWidth(), favoriteIcon.getIntrinsicHeight());

		freeRibbon = ActivityProvider.App.getResources().getDrawable(DrawableRes.ribbon_free).mutate();
		freeRibbon.setBounds(0, 0, freeRibbon.getIntrinsicWidth(), freeRibbon.getIntrinsicHeight());

		logoPlaceholder = ActivityProvider.App.getResources().getDrawable(DrawableRes.logotype_stack_transparent).mutate();

		// Alpha 25 of 255 leaves the placeholder logo at about 10 % opacity.
		logoPlaceholder.setAlpha(25);

		newRibbon = ActivityProvider.App.getResources().getDrawable(DrawableRes.ribbon_new).mutate();
		newRibbon.setBounds(0, 0, newRibbon.getIntrinsicWidth(), newRibbon.getIntrinsicHeight());

		freeRibbonCut = ActivityProvider.App.getResources().getDrawable(DrawableRes.ribbon_free_cut).mutate();
		freeRibbonCut.setBounds(0, 0, freeRibbonCut.getIntrinsicWidth(), freeRibbonCut.getIntrinsicHeight());

		newRibbonCut = ActivityProvider.App.getResources().getDrawable(DrawableRes.ribbon_new_cut).mutate();
		newRibbonCut.setBounds(0, 0, newRibbonCut.getIntrinsicWidth(), newRibbonCut.getIntrinsicHeight());

		titleBackgroundPaint = new Paint();
		titleBackgroundPaint.setAntiAlias(true);
		titleBackgroundPaint.setColor(ActivityProvider.App.getResources().getColor(ColorRes.newspaper_item_view_title_bg));
		titleBackgroundPaint.setStyle(Style.FILL);

		tintPaint = new Paint();
		tintPaint.setAntiAlias(true);
		tintPaint.setStyle(Style.FILL);
		tintPaint.setColor(ActivityProvider.App.getResources().getColor(ColorRes.newspaper_item_tint));

		// Text sizes are in sp, so applyDimension below converts them with the display's scaled
		// density, which follows the user's font-size setting.
		int titleSize = DeviceUtils.isTablet() ? 14 : 11;
		int secondaryTitleSize = DeviceUtils.isTablet() ? 13 : 10;

		titlePaint = new TextPaint();
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleSize,
				ActivityProvider.App.getResources().getDisplayMetrics()));

		// Same size and color as titlePaint but a normal weight. bind() uses it instead of
		// titlePaint for carousel tiles.
		regularTitlePaint = new TextPaint(NewspaperItemView.titlePaint);
		regularTitlePaint.setTypeface(Typeface.DEFAULT);

		greyTextPaint = new TextPaint();
		greyTextPaint.setAntiAlias(true);
		greyTextPaint.setColor(Color.parseColor("#808080"));
		greyTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, secondaryTitleSize,
				ActivityProvider.App.getResources().getDisplayMetrics()));

		int secondaryTitleSize2 = DeviceUtils.isTablet() ? 16 : 12;

		ribbonTextPaint = new TextPaint();
		ribbonTextPaint.setAntiAlias(true);
		ribbonTextPaint.setColor(Color.WHITE);
		ribbonTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		ribbonTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				ActivityProvider.App.getResources().getDisplayMetrics()));
		ribbonTextPaint.setTextAlign(Paint.Align.CENTER);

		// Copied from greyTextPaint, so it keeps that color and changes only the size.
		// darkSubtitlePaint then changes only the color.
		subtitlePaint = new TextPaint(greyTextPaint);
		subtitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, secondaryTitleSize2,
				ActivityProvider.App.getResources().getDisplayMetrics()));
		darkSubtitlePaint = new TextPaint(subtitlePaint);
		darkSubtitlePaint.setColor(ActivityProvider.App.getResources().getColor(ColorRes.grey_dark));

		measurePaint = new TextPaint(subtitlePaint);

		ribbonPaintCache = new LinkedHashMap<String, TextPaint>(2);

		Rect rect = new Rect();

		// rect is reused for each measurement, and textLineHeight keeps the height from
		// titlePaint.
		NewspaperItemView.titlePaint.getTextBounds("WjqLDM", 0, "WjqLDM".length(), rect);

		textLineHeight = rect.height();

		NewspaperItemView.greyTextPaint.getTextBounds("WjqLDM", 0, "WjqLDM".length(), rect);

		// 21, 17 and 14 sp. titlePaintForSize() chooses among them when a list-mode title wraps to
		// one, two, or more lines.
		float[] sizes = new float[] {
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21,
						ActivityProvider.App.getResources().getDisplayMetrics()),
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
						ActivityProvider.App.getResources().getDisplayMetrics()),
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
						ActivityProvider.App.getResources().getDisplayMetrics()) };

		titlePaintLarge = new TextPaint(NewspaperItemView.titlePaint);
		titlePaintLarge.setTypeface(Typeface.DEFAULT);
		titlePaintLarge.setTextSize(sizes[0]);

		// Medium and Small copy Large, so they keep its normal typeface and black color and differ
		// only in size. The light variants copy the light Large in the same way.
		titlePaintMedium = new TextPaint(NewspaperItemView.titlePaintLarge);
		titlePaintMedium.setTextSize(sizes[1]);

		titlePaintSmall = new TextPaint(NewspaperItemView.titlePaintLarge);
		titlePaintSmall.setTextSize(sizes[2]);

		lightTitlePaintLarge = new TextPaint(NewspaperItemView.titlePaintLarge);
		lightTitlePaintLarge.setColor(Color.parseColor("#CDC7C7"));
		lightTitlePaintLarge.setTextSize(sizes[0]);

		lightTitlePaintMedium = new TextPaint(NewspaperItemView.lightTitlePaintLarge);
		lightTitlePaintMedium.setTextSize(sizes[1]);

		lightTitlePaintSmall = new TextPaint(NewspaperItemView.lightTitlePaintLarge);
		lightTitlePaintSmall.setTextSize(sizes[2]);

		dividerPaintDark = new Paint();
		dividerPaintDark.setAntiAlias(true);
		dividerPaintDark.setColor(Color.parseColor("#3C3C3C"));
		dividerPaintDark.setStyle(Style.FILL);

		dividerPaintLight = new Paint();
		dividerPaintLight.setAntiAlias(true);
		dividerPaintLight.setColor(Color.parseColor("#DDDDDD"));
		dividerPaintLight.setStyle(Style.FILL);

		stripePaints = new Paint[2][3];

		int[][] colors = new int[][] {
				{ Color.parseColor("#E1E1E1"), Color.parseColor("#FBFBFB"), Color.parseColor("#FAFAFA") },
				{ Color.parseColor("#E1E1E1"), Color.parseColor("#FAFAFA"), Color.parseColor("#FBFBFB") } };

		// Fills the 2x3 stripe grid from the matching color table, so row i, column j gets
		// colors[i][j].
		for (int i = 0; i < NewspaperItemView.stripePaints.length; ++i) {
			for (int j = 0; j < NewspaperItemView.stripePaints[i].length; ++j) {
				NewspaperItemView.stripePaints[i][j] = new Paint();
				NewspaperItemView.stripePaints[i][j].setAntiAlias(true);
				NewspaperItemView.stripePaints[i][j].setStyle(Style.FILL);
				NewspaperItemView.stripePaints[i][j].setColor(colors[i][j]);
			}
		}

		selectedBackground = ActivityProvider.App.getResources().getDrawable(DrawableRes.bg_mylibitem_selected).mutate();
		downloadButton = ActivityProvider.App.getResources().getDrawable(DrawableRes.i_downloadbutton).mutate();
		bagIcon = ActivityProvider.App.getResources().getDrawable(DrawableRes.plasticbag).mutate();

		smartLabel = ActivityProvider.App.getResources().getDrawable(DrawableRes.i_label_smart).mutate();
		smartLabelGray = ActivityProvider.App.getResources().getDrawable(DrawableRes.i_label_smart_gray).mutate();
		smartLabel.setBounds(0, 0, smartLabel.getIntrinsicWidth(), smartLabel.getIntrinsicHeight());
		smartLabelGray.setBounds(0, 0, smartLabelGray.getIntrinsicWidth(), smartLabelGray.getIntrinsicHeight());

		greenPaint = new Paint();
		greenPaint.setAntiAlias(true);
		greenPaint.setStyle(Style.FILL);
		greenPaint.setColor(ActivityProvider.App.getResources().getColor(ColorRes.pressreader_main_green));

		blackPaint = new Paint();
		blackPaint.setAntiAlias(true);
		blackPaint.setStyle(Style.FILL);
		blackPaint.setColor(Color.parseColor("#000000"));

		lightGreyPaint = new Paint();
		lightGreyPaint.setAntiAlias(true);
		lightGreyPaint.setStyle(Style.FILL);
		lightGreyPaint.setColor(Color.parseColor("#AAD4D4D4"));

		overlayPaint = new Paint();
		overlayPaint.setAntiAlias(true);
		overlayPaint.setStyle(Style.FILL);
		overlayPaint.setColor(Color.parseColor("#99000000"));
	}

	/**
	 * Starts from the drawable's own padding and raises left and right to at least sidePadding and
	 * top to at least topPadding; bottom stays as the drawable gives it. Example: padding left 4
	 * with sidePadding 15 gives left 15.
	 */
	public static Rect computePadding(Drawable drawable) {
		Rect rect = new Rect();
		drawable.getPadding(rect);
		rect.left = Math.max(sidePadding, rect.left);
		rect.right = Math.max(sidePadding, rect.right);
		rect.top = Math.max(topPadding, rect.top);
		return rect;
	}

	/**
	 * When set, onDraw() fills the cover rect with backgroundPaint before drawing the placeholder,
	 * so nothing behind the tile shows through.
	 */
	protected boolean clearBackgroundOnNoImage;
	private View itemInfoView;
	private LibraryGroupItem myLibraryGroupItem;
	protected final Rect shadowPadding = new Rect();
	protected final Rect titleBounds = new Rect();

	protected final Rect newRibbonBounds = new Rect();
	protected final Rect freeRibbonBounds = new Rect();
	protected final Rect supplementBounds = new Rect();

	private boolean showFreeIcon = true;
	private boolean drawTitle = true;
	/**
	 * Field initializers run after the View super constructor, so getContext() already returns the
	 * context here.
	 */
	public final SimpleDateFormat localizedDateFormat = new SimpleDateFormat(getContext().getString(StringRes.date_format_1), Locale.getDefault());
	public final SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("MMM d yyyy", Locale.getDefault());

	public final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
	protected Drawable shadowDrawable;
	protected Rect shadowInsets;
	protected boolean isNewsstand;
	public Bitmap coverBitmap;
	public ViewModeType viewMode;
	/**
	 * LRU cache keyed by coverImage.getKey(). loadCover() reads it and applyBitmap() writes final,
	 * non-temporary bitmaps into it.
	 */
	protected androidx.collection.LruCache<String, Bitmap> imageCache;

	protected boolean showSupplement;

	protected int itemHeight;
	protected int itemWidth;
	public ImageLoader.CoverImageInfo coverImage;
	public String label;
	protected StaticLayout titleLayout;
	protected LayoutList textLines;
	/**
	 * dateText holds the exact text of the date line in textLines, so applyBitmap() can find that
	 * layout and replace it.
	 */
	protected String titleText;
	protected String dateText;
	private boolean smartEnabled;
	private boolean smartVisible;
	private boolean isMyLibrary;
	private boolean lastInRow;
	private boolean inCloud;

	private boolean carousel;
	private SimpleDateFormat dateFormat;
	
	protected Drawable backgroundDrawable;
	private NewspaperDownloadProgress downloadProgress;

	/**
	 * setShadow() runs here with the issue shadow so that shadowInsets is non-null before bind()
	 * or getDataRect() read it. The selectable-item background gives touch feedback.
	 */
	public NewspaperItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShadow(DrawableRes.issue_shadow);
		TypedValue outValue = new TypedValue();
		Resources.Theme theme = getContext().getTheme();
		theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		setBackgroundResource(outValue.resourceId);
		
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		theme.resolveAttribute(android.R.attr.windowBackground, outValue, true);
		// The resolved windowBackground id is read as a color resource.
		backgroundPaint.setColor(ActivityProvider.App.getResources().getColor(outValue.resourceId));
		backgroundPaint.setStyle(Paint.Style.FILL);
	}

	public void setDrawTitle(boolean drawTitle) {
		this.drawTitle = drawTitle;
	}

	/**
	 * Looks up the progress and info views in the parent by id. This must run before bind(), which
	 * reserves a 44 dp slot and positions both views only when downloadProgress was found.
	 */
	public final void bindItemViews(View parent) {
		downloadProgress = (NewspaperDownloadProgress) parent.findViewById(IdRes.downloadProgress);
		if (downloadProgress != null) {
			downloadProgress.setVisibility(VISIBLE);
		}

		itemInfoView = parent.findViewById(IdRes.itemInfo);
	}

	public void setIsMyLibrary(boolean isMyLibrary) {
		this.isMyLibrary = isMyLibrary;
	}

	public void setShowFreeIcon(boolean showFreeIcon) {
		this.showFreeIcon = showFreeIcon;
	}

	public void setShowFavoriteIcon(boolean showFavoriteIcon) {
		this.showFavorite = showFavoriteIcon;
	}

	public void setCarousel(boolean carousel) {
		this.carousel = carousel;
	}

	protected boolean isFreeIconShown() {
		return this.showFreeIcon;
	}

	protected boolean isFavoriteShown() {
		return this.showFavorite;
	}

	public NewspaperDownloadProgress getDownloadProgress() {
		return downloadProgress;
	}

	public void setSmartEnabled(boolean smartEnabled) {
		this.smartEnabled = smartEnabled;
	}

	public void setSmartVisible(boolean smartVisible) {
		this.smartVisible = smartVisible;
	}

	public void setIsLastItemInRow(boolean isLast) {
		this.lastInRow = isLast;
	}

	/**
	 * The rectangle holding the cover and title, in view coordinates. In list mode it starts at
	 * the origin and stops 14 dp short of the item width. In grid modes it is offset by
	 * shadowInsets, so insets left 15 and top 15 with a 200x300 item give (15,15,215,315).
	 */
	public Rect getDataRect() {
		Rect rect = new Rect();

		if (this.viewMode.equals(ViewModeType.List)) {
			rect.right = itemWidth - DeviceUtils.dpToPx(14);
			rect.bottom = itemHeight;
		} else {
			rect.left = shadowInsets.left;
			rect.top = shadowInsets.top;
			rect.right = rect.left + itemWidth;
			rect.bottom = rect.top + itemHeight;
		}
		return rect;
	}

	public void setImageCache(androidx.collection.LruCache<String, Bitmap> imageCache) {
		this.imageCache = imageCache;
	}

	public View getItemInfo() {
		return itemInfoView;
	}

	/**
	 * The cover key is both the image-cache key and the tag loadCover() sets on the loader.
	 * coverImage must be bound first.
	 */
	protected String getItemTag() {
		return coverImage.getKey();
	}

	public void setDateFormatCurrent(SimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * A new bitmap counts as a change only when it is a different object. It is cached only when
	 * caching is requested and the key is non-empty. When the tag carries a date that formats
	 * differently from the shown dateText, the date layout is rebuilt and the view counts as
	 * changed even for the same bitmap. invalidate() runs only when something changed and the
	 * caller allows it.
	 */
	private final void applyBitmap(Bitmap bitmap, boolean shouldCache, boolean shouldInvalidate, Object tag) {
		boolean changed = bitmap != coverBitmap;

		coverBitmap = bitmap;

		if (coverBitmap != null && imageCache != null && shouldCache && !TextUtils.isEmpty(getItemTag())) {
			imageCache.put(getItemTag(), coverBitmap);
		}

		if (tag instanceof ImageLoader.CoverImageInfo) {
			ImageLoader.CoverImageInfo info = (ImageLoader.CoverImageInfo) tag;
			// Every part must be present. A blank date line, an empty textLines or no dateFormat
			// from setDateFormatCurrent() skips the rewrite.
			if (info.date != null && info.hasDate && dateText != null && !TextUtils.isEmpty(dateText.trim()) && textLines != null
					&& !textLines.isEmpty() && dateFormat != null) {
				String newDate = dateFormat.format(info.date);
				if (!dateText.equals(newDate)) {
					// The bound i <= 0 checks only the first line, which is where bind() puts the
					// date.
					for (int i = 0; i < textLines.size() && i <= 0; ++i) {
						if (dateText.equals(textLines.get(i).getText())) {
							textLines.remove(i);
							// The new layout uses the paint titlePaintFor() gives for that index,
							// so in list mode the first line keeps subtitlePaint.
							textLines.insertLine(i, dateFormat.format(info.date), titlePaintFor(i));
							break;
						}
					}
					dateText = newDate;
					changed = true;
				}
			}
		}

		if (changed && shouldInvalidate) {
			invalidate();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap, boolean isTempBitmap, Object tag) {
		applyBitmap(bitmap, !isTempBitmap, true, tag);
	}

	/**
	 * Only the issue, carousel and list shadow ids map to shared drawables; any other id removes
	 * the shadow. shadowPadding keeps the drawable's raw padding, while shadowInsets is raised by
	 * computePadding(). The constructor's first call uses the issue shadow, so shadowInsets exists
	 * before the else branch can run.
	 */
	public void setShadow(int resourceId) {
		if (resourceId == DrawableRes.issue_shadow) {
			this.shadowDrawable = NewspaperItemView.issueShadow;
		} else if (resourceId == DrawableRes.carousel_shadow) {
			this.shadowDrawable = NewspaperItemView.carouselShadow;
		} else if (resourceId == DrawableRes.shadow2) {
			this.shadowDrawable = NewspaperItemView.listShadow;
		} else {
			this.shadowDrawable = null;
		}

		if (this.shadowDrawable != null) {
			this.shadowDrawable.getPadding(shadowPadding);
			this.shadowInsets = computePadding(this.shadowDrawable);
		} else {
			shadowPadding.set(0, 0, 0, 0);
			this.shadowInsets.set(0, 0, 0, 0);
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
		super.setBackgroundDrawable(backgroundDrawable);
	}

	/**
	 * Falls back to the view width until a cover bitmap is present.
	 */
	public int getThumbnailWidth() {
		return coverBitmap == null ? getWidth() : coverBitmap.getWidth();
	}

	public abstract void requestCover(ImageLoader imageLoader, ImageLoader.CoverImageInfo coverImage);

	/**
	 * Draws a ribbon rotated 45 degrees over the top-right corner of imageBounds, with its label
	 * centred inside the ribbon's padded area. Nothing is drawn until a cover bitmap exists. The
	 * label baseline is (inner height + text height) / 2 + top padding; inner height 40, text
	 * height 14 and top padding 4 give 31.
	 */
	private void drawRibbon(Canvas canvas, Rect imageBounds, Drawable ribbonDrawable, String ribbonText) {
		if (coverBitmap == null) {
			return;
		}

		Rect bounds = new Rect();
		int width = ribbonDrawable.getIntrinsicWidth();
		int height = ribbonDrawable.getIntrinsicHeight();

		// The translate, rotate and scale below are undone through this save count, so later
		// drawing is not rotated.
		int count = canvas.save();

		Rect ribbonPadding = new Rect();
		ribbonDrawable.getPadding(ribbonPadding);

		final float actualRibbonWidth = width - ribbonPadding.left - ribbonPadding.right;
		final float actualRibbonHeight = height - ribbonPadding.top - ribbonPadding.bottom;

		String key = viewMode + "_" + ribbonText;

		TextPaint paint;

		// Shrink the ribbon text until it fits and remember the paint per view mode and text
		if ((paint = ribbonPaintCache.get(key)) == null) {
			paint = new TextPaint(ribbonTextPaint);

			paint.getTextBounds(ribbonText, 0, ribbonText.length(), bounds);
			// Text size drops 1 px per pass until the label fits the inner width and its height
			// plus a 7 dp margin fits the inner height.
			while (bounds.width() > actualRibbonWidth || (int) (bounds.height() + 7.0f * DeviceUtils.density) > actualRibbonHeight) {
				paint.setTextSize(paint.getTextSize() - 1.0f);
				paint.getTextBounds(ribbonText, 0, ribbonText.length(), bounds);
			}

			ribbonPaintCache.put(key, paint);
		} else {
			paint.getTextBounds(ribbonText, 0, ribbonText.length(), bounds);
		}

		// ribbonTextPaint is centre-aligned, so x is the middle of the inner area.
		float left = actualRibbonWidth / 2.0f + ribbonPadding.left;
		float top = actualRibbonHeight + bounds.height();
		top /= 2.0f;
		top += ribbonPadding.top;

		if (viewMode.equals(ViewModeType.List)) {
			left += 3.0f * DeviceUtils.density;
		}

		float scaleFactor = 1.0f;

		// Phone tiles in GridHorizontal mode draw the ribbon at three quarters size.
		if (!DeviceUtils.isTablet() && viewMode.equals(ViewModeType.GridHorizontal)) {
			scaleFactor = 0.75f;
		}

		canvas.translate((float) (imageBounds.right - width * Math.cos(45.0) * scaleFactor),
				(float) (Math.max(0, imageBounds.top) - height * Math.cos(45.0) * scaleFactor - topPadding + DeviceUtils
						.dpToPx(1)));
		canvas.rotate(45.0f);
		canvas.scale(scaleFactor, scaleFactor);
		ribbonDrawable.draw(canvas);

		canvas.drawText(ribbonText, left, top, paint);
		canvas.restoreToCount(count);
	}

	/**
	 * Does nothing when the loader already holds this view's tag and a bitmap is shown. Otherwise
	 * it tags the view with the cover key so an async result can be matched. A live cached bitmap
	 * is applied without invalidating, because bind() invalidates afterwards. On a miss the old
	 * bitmap is cleared first, so a reused view never shows the previous cover, and then the
	 * subclass's requestCover() is called.
	 */
	private void loadCover(ImageLoader imageLoader) {
		String tag = coverImage.getKey();
		if (!tag.equals(imageLoader.getTag(this)) || coverBitmap == null) {
			imageLoader.setTag(this, tag);
			Bitmap bitmap = imageCache != null ? imageCache.get(tag) : null;
			if (bitmap != null && !bitmap.isRecycled()) {
				applyBitmap(bitmap, false, false, coverImage);
			} else {
				applyBitmap(null, false, false, coverImage);
				requestCover(imageLoader, coverImage);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);

		// Nothing is drawn until bind() has set coverImage.
		if (coverImage == null) {
			return;
		}

		int count = canvas.save();

		// List mode puts the cover on the left with text to its right. The other modes share the
		// grid branch below.
		if (ViewModeType.List.equals(viewMode)) {
			Rect data = getDataRect();
			int count2 = canvas.save();
			final Rect cover = new Rect(data);
			// The list shadow is loaded here, and its padding overwrites the shadowPadding field
			// for this draw.
			Drawable shadow = this.getResources().getDrawable(DrawableRes.shadow2);

			shadow.getPadding(shadowPadding);
			// The cover starts at sidePadding or the shadow's left padding, whichever is larger,
			// and is exactly coverImage.imageWidth wide.
			cover.left = Math.max(sidePadding, shadowPadding.left);
			cover.right = cover.left + coverImage.imageWidth;

			if (coverBitmap == null) {
				Rect bounds = new Rect(cover);

				int w = bounds.width();
				int h = 0;
				// h starts at 0, so the loop body always runs once. The logo width shrinks in 2 dp
				// steps until its height fits 30 dp below the cover height. With cover 100x150 px,
				// density 2 and a 200x100 logo, w becomes 96 and h 48, which is at most 90, so the
				// loop stops.
				while (h == 0 || h > cover.height() - 30.0f * DeviceUtils.density) {
					w -= 2.0f * DeviceUtils.density;
					h = (int) (NewspaperItemView.logoPlaceholder.getIntrinsicHeight() * w * 1.0f / NewspaperItemView.logoPlaceholder
							.getIntrinsicWidth());
				}

				// Centres the logo horizontally, then raises its bottom by half the spare height
				// to centre it vertically.
				bounds.left += (cover.width() - w) / 2.0f;
				bounds.right -= (cover.width() - w) / 2.0f;

				bounds.bottom = (int) (bounds.bottom - (cover.height() - h) / 2.0f);
				bounds.top = bounds.bottom - h;

				NewspaperItemView.logoPlaceholder.setBounds(bounds);
				NewspaperItemView.logoPlaceholder.draw(canvas);
			} else {
				Rect coverSource = new Rect();

				coverSource.right = coverBitmap.getWidth();
				// Keeps only the top rows of the bitmap that match the cover's aspect at the
				// cover's width, never more than the bitmap has.
				coverSource.bottom = (int) Math.min(coverBitmap.getHeight(), cover.height() / (cover.width() * 1.0f / coverSource.width()));
				coverSource.bottom = Math.min(coverSource.bottom, coverBitmap.getHeight());

				// Centres the cover vertically in the data rect using the height of the source
				// rows.
				cover.top = (int) ((data.height() - coverSource.height()) / 2.0f);
				cover.bottom = cover.top + coverSource.height();

				Rect coverShadowBounds = new Rect(cover.left - shadowPadding.left, cover.top - shadowPadding.top, cover.right
						+ shadowPadding.right, cover.bottom + shadowPadding.bottom);

				shadow.setBounds(coverShadowBounds);
				shadow.draw(canvas);

				// The stripes are drawn after the shadow and before the bitmap, so the cover
				// overlaps their inner edge.
				drawSupplement(canvas, cover, coverShadowBounds);
				canvas.drawBitmap(coverBitmap, coverSource, cover, null);

				drawBadges(canvas, cover);
			}

			// Height of the text block: the title plus, when present, the spacing and one
			// secondary line. The translate below centres that block vertically and places it 14
			// dp right of the cover.
			float totalHeight = titleLayout.getHeight();
			if (!textLines.isEmpty()) {
				totalHeight += NewspaperItemView.titleSpacing + textLines.get(0).getHeight();
			}

			float left = (data.height() - totalHeight) / 2.0f;

			canvas.translate(cover.right + DeviceUtils.dpToPx(14), left);

			titleLayout.draw(canvas);
			if (!textLines.isEmpty()) {
				float y = titleLayout.getHeight() + NewspaperItemView.titleSpacing;
				float x = 0;
				// LayoutList entries are single-line layouts only as wide as their text, so they
				// are laid out side by side and x ends at the right edge of the last one.
				for (StaticLayout layout : textLines) {
					int count3 = canvas.save();
					canvas.translate(x, y);
					layout.draw(canvas);
					canvas.restoreToCount(count3);
					x += layout.getWidth();
				}

				if (!textLines.isEmpty()) {
					StaticLayout layout = textLines.get(textLines.size() - 1);
					// height is the last layout's height without its descent, which is the text's
					// height above the baseline. The top expression reduces to y + 1 dp, so the
					// icons stand on the text baseline.
					int height = layout.getHeight() - layout.getLineDescent(0);
					int top = (int) (y + layout.getHeight() - layout.getLineDescent(0) + DeviceUtils.density - height);

					if (smartVisible) {
						Drawable drawable = smartEnabled ? smartLabel : smartLabelGray;
						// The smart label keeps its aspect ratio at that height, sits 10 dp after
						// the text, and advances x so a lock icon follows it.
						int width = (int) (drawable.getIntrinsicWidth() * height * 1.0f) / drawable.getIntrinsicHeight();
						int offset = (int) (10.0f * DeviceUtils.density + x);
						drawable.setBounds(offset, top, offset + width, top + height);
						drawable.draw(canvas);
						x += width + 10.0f * DeviceUtils.density;
					}
					
					if (showsLock()) {
						int width = (int) (NewspaperItemView.lockIcon.getIntrinsicWidth() * height * 1.0f) / NewspaperItemView.lockIcon.getIntrinsicHeight();
						int offset = (int) (x + 10.0f * DeviceUtils.density);
						NewspaperItemView.lockIcon.setBounds(offset, top, offset + width, top + height);
						NewspaperItemView.lockIcon.draw(canvas);
					} 
				}
			}
			// The text translation is undone so the ribbons, selection and extras below use view
			// coordinates.
			canvas.restoreToCount(count2);

			if (isFreeIconShown()) {
				drawRibbon(canvas, cover, NewspaperItemView.freeRibbonCut, ActivityProvider.App.getString(StringRes.ribbon_free)
						.toUpperCase());
			}

			if (showsNewRibbon()) {
				drawRibbon(canvas, cover, NewspaperItemView.newRibbonCut, ActivityProvider.App.getString(StringRes.ribbon_new)
						.toUpperCase());
			}

			// getDataRect() ends 14 dp short of the item width, so adding 13 dp leaves the
			// selection ending 1 dp short of it.
			Rect rect = getDataRect();
			rect.left += 1.0f * DeviceUtils.density;
			rect.right += DeviceUtils.dpToPx(13);
			drawSelection(canvas, rect);
			
			if (showsBadge()) {
				drawExtras(canvas, cover);
			}
		} else {
			Rect data = getDataRect();
			final Rect cover = new Rect(data);

			// With a supplement, the cover gives up titleMargin on the right for the stripe stack
			// drawn beside it.
			if (showSupplement) {
				cover.right -= NewspaperItemView.titleMargin;
			}

			Rect shadowBounds = new Rect(data.left - shadowPadding.left, data.top - shadowPadding.top, data.right + shadowPadding.right,
					data.bottom + shadowPadding.bottom);

			// In newsstand mode the title strip sits below the cover, so the cover and its shadow
			// end getTitleHeight() above the data bottom.
			if (isNewsstand) {
				cover.bottom -= getTitleHeight();
				shadowBounds.bottom -= getTitleHeight();
			}

			if (showSupplement && coverBitmap != null) {
				shadowBounds.right -= NewspaperItemView.titleMargin;
			}

			Rect coverSourceRect = null;

			if (coverBitmap != null) {
				coverSourceRect = new Rect();

				coverSourceRect.right = coverBitmap.getWidth();
				coverSourceRect.bottom = coverBitmap.getHeight();

				// height is the bitmap scaled to the cover width, and delta is the spare vertical
				// room. A 200x300 bitmap on a 100x200 cover gives height 150 and delta 50.
				float ratio = coverSourceRect.width() * 1.0f / coverSourceRect.height();
				float height = cover.width() / ratio;

				float delta = cover.height() - height;

				if (isNewsstand) {
					// Newsstand covers shorter than the slot are pushed down by delta so they sit
					// on the title strip. Taller ones are cropped to their top rows.
					if (delta >= 0.0f) {
						shadowBounds.top += delta;
						cover.top += delta;
						data.top += delta;
					} else {
						coverSourceRect.bottom = (int) Math.min(coverSourceRect.height(), cover.height()
								/ (cover.width() * 1.0f / coverSourceRect.width()));
					}
				} else {
					// Unless the scale is None, the source is cropped to the cover's aspect.
					// Height scaling also shrinks the cover, its shadow and the data rect to the
					// image when there is spare room.
					if (!ImageLoader.ImageScale.None.equals(coverImage.scale)) {
						coverSourceRect.bottom = (int) Math.min(coverSourceRect.height(), cover.height()
								/ (cover.width() * 1.0f / coverSourceRect.width()));
						if (ImageLoader.ImageScale.Height.equals(coverImage.scale)) {
							if (delta >= 0.0f) {
								cover.bottom -= delta;
								shadowBounds.bottom -= delta;
								data.bottom -= delta;
							}
						}
					}
				}
			}

			Rect backgroundBounds = new Rect(cover);

			// The background wraps the cover with sidePadding on each side and topPadding above
			// (clamped at 0), and reaches topPadding below the data bottom. With a supplement the
			// right edge grows by titleMargin + min(sidePadding, titleMargin) in total; at
			// sidePadding 20 and titleMargin 12 that is 24.
			if (backgroundDrawable != null) {
				backgroundBounds.left = Math.max(0, backgroundBounds.left - NewspaperItemView.sidePadding);
				backgroundBounds.bottom = data.bottom + NewspaperItemView.topPadding;
				backgroundBounds.top = Math.max(0, backgroundBounds.top - NewspaperItemView.topPadding);
				backgroundBounds.right += NewspaperItemView.sidePadding;
				if (showSupplement) {
					backgroundBounds.right += NewspaperItemView.titleMargin;
					if (NewspaperItemView.sidePadding > NewspaperItemView.titleMargin) {
						backgroundBounds.right -= NewspaperItemView.sidePadding - NewspaperItemView.titleMargin;
					}
				}
				backgroundDrawable.setBounds(backgroundBounds);
				backgroundDrawable.draw(canvas);
			}

			// A newsstand tile without a cover gets no shadow. Other newsstand tiles draw only a
			// strip right of the cover, as wide as the shadow's right overhang, and skip it for
			// the last tile in a row. Other modes draw the full shadow drawable.
			if (!(coverBitmap == null && isNewsstand)) {
				if (isNewsstand) {
					if (!lastInRow) {
						Rect rc = new Rect(cover);
						rc.left = rc.right;
						rc.right += shadowBounds.right - cover.right;
						NewspaperItemView.newsstandShadow.setBounds(rc);
						NewspaperItemView.newsstandShadow.draw(canvas);
					}
				} else if (shadowDrawable != null) {
					shadowDrawable.setBounds(shadowBounds);
					shadowDrawable.draw(canvas);
				}
			}

			drawSupplement(canvas, cover, shadowBounds);

			if (coverSourceRect != null) {
				canvas.drawBitmap(coverBitmap, coverSourceRect, cover, null);

				if (isNewsstand) {
					NewspaperItemView.newsstandGradient.setBounds(cover.left,
							(int) (cover.bottom - NewspaperItemView.gradientHeight), cover.right, cover.bottom);
					NewspaperItemView.newsstandGradient.draw(canvas);
				}
			} else {
				if (clearBackgroundOnNoImage) {
					canvas.drawRect(cover, backgroundPaint);
				}
				
				// The placeholder logo is half the cover width with its own aspect ratio and is
				// centred. It is then moved to stay 5 dp above the title strip, and finally 5 dp
				// below the cover top, which wins when both limits conflict.
				int w = (int) (cover.width() / 2.0f);
				int h = (int) (NewspaperItemView.logoPlaceholder.getIntrinsicHeight() * w * 1.0f / NewspaperItemView.logoPlaceholder
						.getIntrinsicWidth());
		
				Rect bounds = new Rect(cover);
				bounds.left = (int) (bounds.left + (cover.width() - w) / 2.0f);
				bounds.right = (int) (bounds.right - (cover.width() - w) / 2.0f);
		
				bounds.bottom = (int) (bounds.bottom - (cover.height() - h) / 2.0f);
		
				float title = getTitleHeight();
		
				if (bounds.bottom + 5.0f * DeviceUtils.density > cover.bottom - title) {
					bounds.bottom = (int) (cover.bottom - title - 5.0f * DeviceUtils.density);
				}
		
				bounds.top = bounds.bottom - h;
		
				if (bounds.top < cover.top + DeviceUtils.dpToPx(5)) {
					int height = bounds.height();
					bounds.top = cover.top + DeviceUtils.dpToPx(5);
					bounds.bottom = height + bounds.top;
				}
		
				NewspaperItemView.logoPlaceholder.setBounds(bounds);
				NewspaperItemView.logoPlaceholder.draw(canvas);
			}

			// getMyLibraryGroupItem() never returns null and the sentinel wraps a fresh
			// LibraryItem, so libItem is always an object here.
			LibraryItem libItem = getMyLibraryGroupItem().item;
			AutoDownloadSettings autoDownloadSettings = libItem.autoDownloadSettings;
			// Start fetching the advertisement files that are wanted but not yet on disk
			if (autoDownloadSettings != null
					&& (autoDownloadSettings.wantsDaily() && !libItem.getDailyFile().exists()
							|| autoDownloadSettings.wantsWeekly() && !libItem.getWeeklyFile().exists()
							|| autoDownloadSettings.wantsMonthly() && !libItem.getMonthlyFile().exists()
							|| autoDownloadSettings.wantsYearly() && !libItem.getYearlyFile().exists()
							|| autoDownloadSettings.wantsArchive() && !libItem.getArchiveFile().exists()
							|| autoDownloadSettings.wantsSupplements() && !libItem.getSupplementsFile().exists())) {
				DownloadManager downloadManager = DownloadManager.getInstance();
				DownloadManager.DownloadCallback callback = new DownloadManager.DownloadCallback() {
					@Override
					public void onDownloadChanged() {
						// postInvalidate() may be called from the background task thread;
						// invalidate() may not.
						postInvalidate();				
					}
				};
				// An item whose document name is already among the manager's downloading items is
				// not queued again, so repeated draws do not stack tasks.
				if (!downloadManager.downloadingItems.contains(libItem.getDocumentName())) {
					ActivityProvider.App.getBackgroundTaskQueue().enqueue(new DownloadManager.AdvertisementDownloadTask(downloadManager,
							"Download advertisement for : " + libItem.getTitle(), libItem, callback));
				}
			}
			
			// The bag covers the background area inset by 3 dp on the left, top and right. In
			// newsstand mode it stops at the cover bottom, and it is skipped for newsstand tiles
			// without a cover.
			if (showsNewRibbon() && showsBagIcon()
					&& (coverBitmap != null || !viewMode.equals(ViewModeType.Newsstand))) {
				Rect bags = new Rect(backgroundBounds);

				int offset = DeviceUtils.dpToPx(3);

				bags.left += offset;
				bags.top += offset;
				bags.right -= offset;

				if (isNewsstand) {
					bags.bottom = cover.bottom;
				}

				NewspaperItemView.bagIcon.setBounds(bags);
				NewspaperItemView.bagIcon.draw(canvas);
			}

			// The title area is narrowed by the same margin as the cover, so both share a right
			// edge.
			if (showSupplement) {
				data.right -= NewspaperItemView.titleMargin;
			}

			if (drawTitle) {

				int count2 = canvas.save();
				// Everything up to the restore below is drawn relative to the data rect's top-left
				// corner.
				canvas.translate(data.left, data.top);

				// Newsstand separator: a band of backgroundPaint starting 15 dp left of the data
				// rect, a dark line separatorThickness high, then the base drawable down to
				// getTotalSeparatorHeight(). At density 2 that height is 2 + 14 + 1 = 17 px.
				if (isNewsstand) {
					float top = data.height() - getTitleHeight();
					float left = DeviceUtils.density * -15.0f;
					float right = data.width();
					float bottom = top + separatorThickness;
					canvas.drawRect(left, top, right, bottom + separatorGap, backgroundPaint);
					canvas.drawRect(left, top, data.width(), top + separatorThickness, dividerPaintDark);

					NewspaperItemView.newsstandBase.setBounds((int) left, (int) (top + separatorThickness + 1), data.width(), (int) (top + getTotalSeparatorHeight()));
					NewspaperItemView.newsstandBase.draw(canvas);
				} else {
					// Grid modes fill the title strip and draw a light divider at its top,
					// titleMargin / 6 high; a titleMargin of 12 gives 2 px.
					canvas.drawRect(0, data.height() - getTitleHeight(), data.width(), data.height(), titleBackgroundPaint);

					int height = NewspaperItemView.titleMargin / (NewspaperItemView.stripePaints.length * NewspaperItemView.stripePaints[0].length);
					canvas.drawRect(0, data.height() - getTitleHeight(), data.width(), data.height() - getTitleHeight() + height,
							dividerPaintLight);
				}

				// The title, the spacing and the first secondary line are centred together
				// vertically inside the title strip.
				float titleHeight = getTitleTextHeight();
				float totalHeight = NewspaperItemView.titleSpacing + titleHeight;

				StaticLayout layout = null;

				if (!textLines.isEmpty()) {
					layout = textLines.get(0);
					totalHeight += layout.getHeight();
				}

				float y = data.height() - getTitleHeight() + (getTitleHeight() - totalHeight) / 2.0f;

				// GridSmall tiles show no title. Newsstand titles are centred on their first
				// line's width; other modes start at gridPadding.
				if (!TextUtils.isEmpty(titleText) && !ViewModeType.GridSmall.equals(viewMode)) {
					float x = isNewsstand ? (data.width() - titleLayout.getLineWidth(0)) / 2.0f : NewspaperItemView.gridPadding;
					int count3 = canvas.save();
					canvas.translate(x, y);
					titleLayout.draw(canvas);
					canvas.restoreToCount(count3);
					y += getTitleTextHeight();
				}

				if (layout != null) {
					float x = isNewsstand ? (data.width() - layout.getWidth()) / 2.0f : NewspaperItemView.gridPadding;
					int count3 = canvas.save();
					// In GridSmall mode the secondary line is centred on its own in the title
					// strip, 1 dp above centre.
					if (ViewModeType.GridSmall.equals(viewMode)) {
						canvas.translate(x, data.height() - getTitleHeight() / 2.0f - DeviceUtils.density - layout.getHeight() / 2.0f);
					} else {
						canvas.translate(x, y + NewspaperItemView.titleSpacing);
					}
					layout.draw(canvas);
					canvas.restoreToCount(count3);
				}

				canvas.restoreToCount(count2);

				if (downloadProgress != null) {
					// INVISIBLE rather than GONE keeps the progress view's layout space while the
					// lock takes its place.
					downloadProgress.setVisibility(showsLock() ? INVISIBLE : VISIBLE);
				}

				// The lock is 20 dp wide in GridSmall mode and its intrinsic width otherwise,
				// keeps its aspect ratio, and is centred in a 44 dp slot at the data rect's right
				// edge. That is the same slot bind() reserves for the progress view.
				if (showsLock()) {
					int size;
					if (viewMode.equals(ViewModeType.GridSmall)) {
						size = (int) (gridIconSize);
					} else {
						size = NewspaperItemView.lockIcon.getIntrinsicWidth();
					}

					int height = (int) (NewspaperItemView.lockIcon.getIntrinsicHeight() * size * 1.0f)
							/ NewspaperItemView.lockIcon.getIntrinsicWidth();

					int buttonWidth = DeviceUtils.dpToPx(44);
					int x = (int) ((buttonWidth - size) / 2.0f + (data.right - buttonWidth));
					int y2 = (int) (data.bottom - getTitleHeight() / 2.0f - height / 2.0f);

					NewspaperItemView.lockIcon.setBounds(x, y2, size + x, height + y2);
					NewspaperItemView.lockIcon.draw(canvas);
				}

				// The favorite icon is right-aligned with favoriteMargin, is centred vertically in
				// the title strip, and moves left by the progress view's width when one is bound.
				if (isFavoriteShown()) {
					int top = (int) (data.bottom - getTitleHeight() / 2.0f - NewspaperItemView.favoriteIcon.getIntrinsicHeight() / 2.0f);
					int left = data.right - NewspaperItemView.favoriteIcon.getIntrinsicWidth() - favoriteMargin;
					if (downloadProgress != null) {
						left -= downloadProgress.getLayoutParams().width;
					}
					favoriteIcon.setBounds(left, top, left + NewspaperItemView.favoriteIcon.getIntrinsicWidth(), top
							+ NewspaperItemView.favoriteIcon.getIntrinsicHeight());
					favoriteIcon.draw(canvas);
				}
			}

			drawSelection(canvas, cover);

			// Badges and the overlay get the cover without the title strip, less 1 dp. A newsstand
			// cover already excludes that strip.
			Rect badgeRect = new Rect(cover);
			if (!isNewsstand) {
				badgeRect.bottom = (int) (badgeRect.bottom - (getTitleHeight() - DeviceUtils.density));
			}
			drawBadges(canvas, badgeRect);

			if (isFreeIconShown()) {
				drawRibbon(canvas, cover, NewspaperItemView.freeRibbon, ActivityProvider.App.getString(StringRes.ribbon_free)
						.toUpperCase());
			}

			if (showsNewRibbon()) {
				drawNewRibbon(canvas, cover);
			}
			
			if (showsBadge()) {
				drawExtras(canvas, cover);
			}
			
			drawOverlay(canvas, badgeRect);
		}
		canvas.restoreToCount(count);

		// Progress state is decided in this order. The sentinel item shows Cloud or Stopped
		// according to setInCloud(). A real item shows Ready first, then None when stopped or
		// paused, then Cloud, and otherwise Downloading with its current progress.
		if (downloadProgress != null) {
			LibraryGroupItem item = getMyLibraryGroupItem();

			if (item == defaultLibraryItem) {
				downloadProgress.setState(inCloud ? State.Cloud : State.Stopped, 0);
			} else {
				if (item.item.isReady()) {
					downloadProgress.setState(State.Ready, 0);
				} else if (item.item.isStopped() || item.item.isPaused()) {
					downloadProgress.setState(State.None, 0);
				} else {
					if (item.item.isInCloud()) {
						downloadProgress.setState(State.Cloud, 0);
					} else {
						downloadProgress.setState(State.Downloading, item.item.progress.get());
					}
				}
			}
		}
	}

	/**
	 * GridSmall uses a fixed 42 dp. The other modes use the newsstand or standard base height;
	 * Grid and GridHorizontal add the height of title lines past the first. At density 2 on a
	 * phone, a three-line title of 20 px lines adds 40 px to 76, giving 116. titleLayout must
	 * already be built by bind().
	 */
	public float getTitleHeight() {
		return ViewModeType.GridSmall.equals(viewMode) ? (42.0f * DeviceUtils.density) : ((viewMode.equals(ViewModeType.Grid) || viewMode
				.equals(ViewModeType.GridHorizontal)) && titleLayout.getLineCount() > 1 ? (titleLayout.getHeight() - titleLayout
				.getLineBottom(0)) : 0)
				+ (isNewsstand ? NewspaperItemView.newsstandTitleHeight : NewspaperItemView.titleAreaHeight);

	}

	/**
	 * Runs only with a supplement, a cover bitmap and a shadow drawable. Each stripe is
	 * titleMargin / 6 wide. The first loop draws a shadow behind each of the two layers, every
	 * layer 3 dp lower than the last. The second loop draws three stripes per layer from the
	 * cover's right edge onward. With titleMargin 12 the layers span [R, R+6] and [R+6, R+12],
	 * filling the margin the cover gave up.
	 */
	private void drawSupplement(Canvas canvas, final Rect cover, Rect shadowBounds) {
		if (showSupplement && coverBitmap != null && shadowDrawable != null) {
			int height = NewspaperItemView.titleMargin / (NewspaperItemView.stripePaints.length * NewspaperItemView.stripePaints[0].length);
			int padding = (int) (3.0f * DeviceUtils.density);

			Rect rc = new Rect(cover);
			rc.left = cover.right - shadowBounds.left;

			for (int i = 0; i < stripePaints.length; ++i) {
				rc.right += NewspaperItemView.stripePaints[0].length * height;
				rc.top += padding;
				if (i == stripePaints.length - 1) {
					rc.bottom = shadowBounds.bottom;
					rc.left = shadowBounds.left;
				}

				if (isNewsstand) {
					rc.left = cover.left + shadowPadding.left;
					rc.bottom = cover.bottom;
				}

				shadowDrawable.setBounds(new Rect(rc.left, rc.top - shadowPadding.top, rc.right + shadowPadding.right, rc.bottom));
				shadowDrawable.draw(canvas);
			}

			rc = new Rect(cover);

			for (Paint[] paints : NewspaperItemView.stripePaints) {
				rc.top += padding;
				for (Paint paint : paints) {
					rc.left = rc.right;
					rc.right += height;
					canvas.drawRect(rc, paint);
				}
			}
		}
	}

	/**
	 * Called last in the grid branch of onDraw() with the cover minus its title strip, so anything
	 * drawn here lies above the ribbons and badges. List mode never calls it.
	 */
	public void drawOverlay(Canvas canvas, Rect imageBounds) {
		// The base view draws no overlay: MyLibraryView draws the download state over the cover.
	}

	/**
	 * Grid modes reach the new ribbon through this overridable method; list mode draws the cut
	 * ribbon directly.
	 */
	public void drawNewRibbon(Canvas canvas, Rect imageBounds) {
		drawRibbon(canvas, imageBounds, NewspaperItemView.newRibbon, ActivityProvider.App.getString(StringRes.ribbon_new).toUpperCase());
	}

	@Override
	public LibraryGroupItem getMyLibraryGroupItem() {
		return myLibraryGroupItem == null ? defaultLibraryItem : myLibraryGroupItem;
	}

	/**
	 * A null group, or a group without an item, is replaced by the sentinel, so later code can
	 * read .item without a null check.
	 */
	public void setMyLibraryGroupItem(LibraryGroupItem myLibraryGroupItem) {
		this.myLibraryGroupItem = myLibraryGroupItem;
		if (this.myLibraryGroupItem == null || this.myLibraryGroupItem.item == null) {
			this.myLibraryGroupItem = defaultLibraryItem;
		}
	}

	@Override
	public final void refresh() {
		invalidate();
	}

	/**
	 * Hooks for subclasses. The base tile shows no new ribbon, bag, badge, lock or selection, and
	 * its draw hooks draw nothing.
	 */
	public boolean showsNewRibbon() {
		return false;
	}

	public boolean showsBagIcon() {
		return false;
	}

	public void drawExtras(Canvas canvas, Rect cover) {

	}

	public void drawBadges(Canvas canvas, Rect cover) {
		
	}

	public boolean showsBadge() {
		return false;
	}
	
	public boolean showsLock() {
		return false;
	}

	/**
	 * Separator band height shared by the newsstand base drawable in onDraw() and by bind(), which
	 * moves the progress view below the separator.
	 */
	private float getTotalSeparatorHeight() {
		return separatorThickness + separatorGap + 1;
	}

	/**
	 * Paints the selected background over the given rect when a subclass turns selection on.
	 */
	private void drawSelection(Canvas canvas, Rect cover) {
		if (showsSelection()) {
			selectedBackground.setBounds(cover);
			selectedBackground.draw(canvas);

			int count2 = canvas.save();
			canvas.translate(cover.right - cornerInset, cover.top + cornerInset);

			canvas.restoreToCount(count2);
		}
	}

	/**
	 * A wrapped title uses its full layout height; a single line uses the fixed textLineHeight.
	 */
	protected float getTitleTextHeight() {
		return titleLayout.getLineCount() > 1 ? titleLayout.getHeight() : textLineHeight;
	}

	public boolean showsSelection() {
		return false;
	}

	public void setInCloud(boolean inCloud) {
		this.inCloud = inCloud;
	}

	private int getSupplementClipWidth() {
		return NewspaperItemView.supplementClipPadding + supplementBounds.width() + NewspaperItemView.titleMargin + noInsets.left
				+ noInsets.right;
	}

	public void setClearBackgroundOnNoImage(boolean clearBackgroundOnNoImage) {
		this.clearBackgroundOnNoImage = clearBackgroundOnNoImage;
	}

	/**
	 * List mode draws the first secondary line with subtitlePaint and later ones with
	 * darkSubtitlePaint; every other mode uses greyTextPaint.
	 */
	private TextPaint titlePaintFor(int index) {
		return ViewModeType.GridSmall.equals(viewMode) ? greyTextPaint : ViewModeType.List.equals(viewMode) ? (index > 0 ? darkSubtitlePaint : subtitlePaint) : greyTextPaint;
	}

	/**
	 * Loads one item into the view and must run on a view that already has LayoutParams, since it
	 * writes size into them. It resets the text layouts, records the mode and sizes, builds the
	 * title and secondary lines, loads the cover, positions the progress and info views, and
	 * invalidates. Calling setSmartVisible() and bindItemViews() first changes the width left for
	 * text.
	 */
	public final void bind(int imageWidth, int imageHeight, ImageLoader imageLoader, ImageLoader.CoverImageInfo coverImageInfo,
			boolean showSupplement, ViewModeType viewMode, String titleText, String date, ArticleMeta nextHeadings) {

		textLines = new LayoutList();
		dateText = date;

		String ribbonTitle = ActivityProvider.App.getString(StringRes.ribbon_new).toUpperCase();
		measurePaint.getTextBounds(ribbonTitle, 0, ribbonTitle.length(), newRibbonBounds);
		ribbonTitle = ActivityProvider.App.getString(StringRes.ribbon_free).toUpperCase();
		measurePaint.getTextBounds(ribbonTitle, 0, ribbonTitle.length(), freeRibbonBounds);
		titleLayout = null;

		this.viewMode = viewMode;
		isNewsstand = ViewModeType.Newsstand.equals(viewMode);
		this.showSupplement = showSupplement;

		this.itemWidth = imageWidth;
		this.itemHeight = imageHeight;
		// The view is the item size plus the shadow insets, plus titleMargin for a supplement
		// outside list mode. A 200x300 item with insets 15, 15, 15 and 10 gives 230x325.
		getLayoutParams().width = this.itemWidth + shadowInsets.left + shadowInsets.right;
		getLayoutParams().height = this.itemHeight + shadowInsets.top + shadowInsets.bottom;
		if (showSupplement && !viewMode.equals(ViewModeType.List)) {
			getLayoutParams().width += NewspaperItemView.titleMargin;
		}

		int prWidth = 0;

		// A bound progress view takes a 44 dp slot that is subtracted from the text width and used
		// for its own width below.
		if (downloadProgress != null) {
			prWidth = DeviceUtils.dpToPx(44);
		}

		this.coverImage = coverImageInfo;

		// The date always becomes the first secondary line, which applyBitmap() relies on when it
		// reformats it.
		if (!TextUtils.isEmpty(date)) {
			textLines.addLine(date, titlePaintFor(textLines.size()));
		}
		
		float maxTitleWidth = 0;

		// In list mode the text gets the container width minus the cover, 10 dp and the progress
		// slot, and 44 dp less again for a supplement or smart label. In grid modes it gets the
		// image width minus twice gridPadding, the lock in Grid mode, and the progress slot. At
		// density 2, a 300 px grid image with a progress view leaves 300 - 32 - 88 = 180.
		if (viewMode.equals(ViewModeType.List)) {
			maxTitleWidth = coverImageInfo.containerWidth - coverImageInfo.imageWidth - 10.0f * DeviceUtils.density - prWidth;
			if (showSupplement || smartVisible) {
				maxTitleWidth -= 44.0f * DeviceUtils.density;
			}
		} else {
			maxTitleWidth = imageWidth - 2 * NewspaperItemView.gridPadding;
			if (showsLock() && ViewModeType.Grid.equals(viewMode)) {
				maxTitleWidth -= lockIcon.getIntrinsicWidth();
			}
			maxTitleWidth -= prWidth;
		}
		
		// A negative width falls back to the item width. The zero check below then only catches an
		// item width of zero or less.
		if (maxTitleWidth < 0) {
			maxTitleWidth = itemWidth;
		}

		if (nextHeadings != null) {
			if (!DeviceUtils.isTablet()) {
				nextHeadings.credit = "";
				nextHeadings.byline = "";
				nextHeadings.section = "";
			}
	
			// Headings are tried in this order: headline, section, byline, credit, footer. Each
			// one after the first line gets a " / " prefix. Only list mode adds them, and the
			// first heading that pushes the summed widths past maxTitleWidth is removed and ends
			// the loop.
			for (String hdr : new String[] { nextHeadings.headline, nextHeadings.section, nextHeadings.byline, nextHeadings.credit,
					nextHeadings.footer }) {
				if (TextUtils.isEmpty(hdr)) {
					continue;
				}
	
				hdr = (textLines.isEmpty() ? "" : " / ") + hdr;
	
				if (viewMode.equals(ViewModeType.List)) {
	
					textLines.addLine(hdr, titlePaintFor(textLines.size()));
	
					float totalWidth = 0;
					for (StaticLayout layout : textLines) {
						totalWidth += layout.getWidth();
					}
	
					if (totalWidth > maxTitleWidth) {
						textLines.remove(textLines.size() - 1);
						break;
					}
				}
			}
		}
		
		this.showSupplement = showSupplement;
		this.titleText = titleText == null ? "" : titleText;

		if (maxTitleWidth <= 0) {
			AppLogger.logWarning("NewspaperItemView", "Wrong title max width:" + maxTitleWidth + " Title " + this.titleText + " Image Width: " + itemWidth + " Height: " + itemHeight);
			maxTitleWidth = 0;
			this.titleText = "";
		}
		
		if (ViewModeType.Newsstand.equals(viewMode)) {
			// Newsstand titles are cut to a single line ending in an ellipsis that fits
			// maxTitleWidth.
			this.titleText = TextUtils.ellipsize(this.titleText, titlePaint, maxTitleWidth, TextUtils.TruncateAt.END).toString();
		}

		if (!ViewModeType.List.equals(viewMode)) {
			TextPaint paint = carousel ? regularTitlePaint : titlePaint;
			titleLayout = new StaticLayout(this.titleText, paint, (int) maxTitleWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
			// The grid title shrinks by 1 sp per pass while its layout is at least a third of the
			// image height or, on phones, longer than four lines. Each pass copies the paint, so
			// the shared static paint keeps its size.
			while (((titleLayout.getHeight() >= (imageHeight / 3.0f)) || ((titleLayout.getLineCount() > 4) && !DeviceUtils
					.isTablet()))) {
				paint = new TextPaint(paint);
				paint.setTextSize(paint.getTextSize()
						- TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, ActivityProvider.App.getResources().getDisplayMetrics()));
				titleLayout = new StaticLayout(this.titleText, paint, (int) maxTitleWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
			}
		} else {
			// List titles try the large paint, move to medium if that wraps, and to small if the
			// medium layout has more than two lines.
			titleLayout = new StaticLayout(this.titleText, titlePaintForSize(1), (int) maxTitleWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
					1.0f, false);
			if (titleLayout.getLineCount() > 1) {
				titleLayout = new StaticLayout(this.titleText, titlePaintForSize(2), (int) maxTitleWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
						1.0f, false);
			}
			if (titleLayout.getLineCount() > 2) {
				titleLayout = new StaticLayout(this.titleText, titlePaintForSize(3), (int) maxTitleWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
						1.0f, false);
			}
		}
		// titleBounds receives the bounds of the title's last line.
		titleLayout.getLineBounds(titleLayout.getLineCount() - 1, titleBounds);

		// Runs after the text is built, so a cached cover's date check in applyBitmap() sees the
		// final dateText and textLines.
		loadCover(imageLoader);

		if (downloadProgress != null) {
			Rect data = getDataRect();
			((RelativeLayout.LayoutParams) downloadProgress.getLayoutParams()).width = prWidth;
			// The progress view is moved to the right edge, inside the right shadow inset. In list
			// mode it spans the full height; in grid modes it covers the title strip; in newsstand
			// mode it starts below the separator band.
			downloadProgress.setTranslationX(getLayoutParams().width - prWidth - shadowInsets.right);
			if (viewMode.equals(ViewModeType.List)) {
				((RelativeLayout.LayoutParams) downloadProgress.getLayoutParams()).height = getLayoutParams().height;
				downloadProgress.setTranslationY(0);
			} else {
				int h = (int) getTitleHeight();
				int t = (int) (data.bottom - getTitleHeight());
				if (viewMode.equals(ViewModeType.Newsstand)) {
					h -= getTotalSeparatorHeight();
					t += getTotalSeparatorHeight();
				}
				((RelativeLayout.LayoutParams) downloadProgress.getLayoutParams()).height = h;
				downloadProgress.setTranslationY(t);
			}

			if (itemInfoView != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemInfoView.getLayoutParams();
				lp.height = downloadProgress.getLayoutParams().height;
				// The info view spans from the left inset to the progress view's right edge, which
				// is the layout width minus both insets. 230 px with insets 15 and 15 gives 200.
				// In list mode it starts after the cover.
				lp.width = (int) (downloadProgress.getTranslationX() + downloadProgress.getLayoutParams().width - shadowInsets.left);

				float tx = shadowInsets.left;

				if (viewMode.equals(ViewModeType.List)) {
					tx += coverImage.imageWidth;
					lp.width -= coverImage.imageWidth;
				}

				itemInfoView.setTranslationX(tx);
				itemInfoView.setTranslationY(downloadProgress.getTranslationY());
			}
		}

		invalidate();
	}

	public TextPaint titlePaintForSize(int line) {
		return line <= 1 ? NewspaperItemView.titlePaintLarge : line == 2 ? NewspaperItemView.titlePaintMedium : NewspaperItemView.titlePaintSmall;
	}

	/**
	 * Secondary text lines, each a single-line StaticLayout only as wide as its text, so onDraw()
	 * can place them side by side using getWidth().
	 */
	protected static final class LayoutList extends ArrayList<StaticLayout> {

		private Rect measureBounds = new Rect();

		public final void addLine(String line, TextPaint paint) {
			insertLine(size(), line, paint);
		}

		public final void insertLine(int index, String line, TextPaint paint) {
			// The search starts at the text's measured bounds width and widens by 1 px until
			// StaticLayout keeps the text on one line, which gives the narrowest one-line layout.
			paint.getTextBounds(line, 0, line.length(), measureBounds);
			StaticLayout layout;

			// Widen the layout until the text fits on a single line
			for (int w = measureBounds.width();; ++w) {
				layout = new StaticLayout(line, paint, w, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
				if (layout.getLineCount() <= 1) {
					break;
				}
			}

			add(index, layout);
		}
	}
}
