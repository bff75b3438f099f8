/*
 * Draws one My Library cell on top of the base newspaper cell. The cover image painted (newsstand,
 * default or placeholder file) depends on view mode and the item's purchase, download and new
 * flags, and drawCover places it by the auto-download fill mode and gravity. Most methods reach
 * the item through getMyLibraryGroupItem, which reads it off coverImage, so they need coverImage
 * set; requestCover queues the paint action that carries it. drawBadges and drawOverlay split on
 * needsPlaceholder, so at most one of them paints an image per cell, and drawExtras adds a centred
 * mark on a white disc for downloaded or new items.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.settings.AutoDownloadSettings;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.localstore.LocalStoreAdapterItems;
import com.evsanor.pressreader.android.localstore.LocalStoreAdapterItems.ViewModeType;
import com.evsanor.pressreader.android.localstore.NewspaperItemView;

import java.io.File;

public class MyLibraryView extends NewspaperItemView {
    /**
     * Supplies the edit-mode flag read by isItemSelected; it is dereferenced there without a
     * check, so it must be assigned before any selection test.
     */
    LibraryCallback itemState;

    /** The mark centred on a downloaded or new issue's cover, on a disc of circlePaint. */
    private static final Drawable centerIcon = ActivityProvider.App.getResources().getDrawable(R.drawable.lm_downloaded).mutate();
    private static final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The height of the text block under the mark (one title line), which the mark keeps clear of. */
    private static final float textBlockHeight = textLineHeight;

    static {
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public MyLibraryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setShowFreeIcon(false);
        setIsMyLibrary(true);
    }

    @Override
    public final void requestCover(ImageLoader imageLoader,
                                      ImageLoader.CoverImageInfo coverImage) {
        // The cast throws ClassCastException for any CoverImageInfo that is not a
        // RenderTargetItem; the queued action pairs this view with that item.
        ImageLoader.RenderTargetItem item = ImageLoader.RenderTargetItem.class.cast(coverImage);
        imageLoader.enqueue(new ImageLoader.ItemPaintAction(this, item));
    }

    @Override
    public LibraryGroupItem getMyLibraryGroupItem() {
        // Null when no cover is assigned; the methods below dereference the result, so they rely
        // on coverImage being set.
        return coverImage == null ? null : ImageLoader.RenderTargetItem.class.cast(
                coverImage).groupItem;
    }

    @Override
    public final void drawNewRibbon(Canvas canvas, Rect rect) {
        // Without a decoded bitmap or a ready cover file the base ribbon is drawn; otherwise the
        // item's cover file is painted in its place.
        if (coverBitmap == null || !isCoverFileReady()) {
            super.drawNewRibbon(canvas, rect);
        } else {
            drawCover(canvas, rect, getMyLibraryGroupItem().item
                    .getCoverFile().getAbsolutePath());
        }
    }

    private boolean hasCoverData() {
        // Gate for every drawCover call: an item without auto-download settings never has a cover
        // image painted over it.
        return getMyLibraryGroupItem().item.autoDownloadSettings != null;
    }

    private boolean isCoverFileReady() {
        File coverFile = getMyLibraryGroupItem().item.getCoverFile();
        return hasCoverData() && coverFile.exists();
    }

    @Override
    public final boolean showsBagIcon() {
        return !isCoverFileReady();
    }

    private void drawCover(Canvas canvas, Rect rect, String bitmap) {
        try {
            // Decodes the file on each call; a missing or undecodable file gives a null drawable,
            // and the resulting exception, like any other here, is caught and printed, so nothing
            // is drawn.
            Drawable drawable = Drawable.createFromPath(bitmap);

            // Outside newsstand mode the bounds grow by this 1dp on each side, so the image
            // reaches slightly past rect.
            int pad = DeviceUtils.dp(1);

            if (isNewsstandMode()) {
                AutoDownloadSettings ads = getMyLibraryGroupItem().item.autoDownloadSettings;
                int alignment = ads.fillMode, gravity = ads.gravity;
                BitmapDrawable drawrable = (BitmapDrawable) drawable;
                // WIDTH or BOTH stretches the image across rect horizontally, HEIGHT or BOTH
                // vertically; any other fill mode keeps the bitmap's pixel size on both axes,
                // starting at rect's top-left.
                boolean isAlignedWidth = alignment == AutoDownloadSettings.ImageAlignment.WIDTH
                        || alignment == AutoDownloadSettings.ImageAlignment.BOTH;
                boolean isAlignedHeight = alignment == AutoDownloadSettings.ImageAlignment.HEIGHT
                        || alignment == AutoDownloadSettings.ImageAlignment.BOTH;

                int left = rect.left;
                int top = rect.top;

                int right = isAlignedWidth ? rect.right : left + drawrable.getBitmap().getWidth();
                int bottom = isAlignedHeight ? rect.bottom : top + drawrable.getBitmap().getHeight();

                // gravity is a cell of a 3x3 grid numbered row by row from the top left (0..8)
                if (!isAlignedWidth){
                    // Right column: with rect 0..300 and a 200px bitmap, left becomes 300-200=100
                    // and right 200+100=300, so the image sits flush right.
                    if (gravity == 2 || gravity == 5 || gravity == 8) {
                        int dr = right - left;
                        left = rect.right - dr;
                        right += left - rect.left;
                    } else if (gravity == 1 || gravity == 4 || gravity == 7){
                        // Middle column: the same numbers give dr=(300-200)/2=50, so 50..250; a
                        // bitmap wider than rect gives a negative dr and overhangs both sides
                        // equally. Left-column cells stay at rect.left.
                        int dr = (rect.right - right) / 2;
                        left += dr;
                        right += dr;
                    }
                }

                if (!isAlignedHeight){
                    // Bottom row sets the image flush with rect.bottom, middle row centres it the
                    // same way, top row leaves it at rect.top.
                    if (gravity == 6 || gravity == 7 || gravity == 8){
                        int dr = bottom - top;
                        top = rect.bottom - dr;
                        bottom += top - rect.top;
                    } else if (gravity == 3 || gravity == 4 || gravity == 5){
                        int dr = (rect.bottom - bottom) / 2;
                        top += dr;
                        bottom += dr;
                    }
                }

                drawable.setBounds(left, top, right, bottom);
            } else {
                drawable.setBounds(rect.left - pad, rect.top - pad, rect.right + pad, rect.bottom + pad);
            }

            drawable.draw(canvas);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void drawOverlay(Canvas canvas, Rect rect) {
        super.drawOverlay(canvas, rect);

        // Only items that fail needsPlaceholder and are not downloading get a cover here, so this
        // never overlaps the placeholder drawn in drawBadges.
        if (!needsPlaceholder(getMyLibraryGroupItem()) && !showsNewRibbon()) {
            LibraryItem item = getMyLibraryGroupItem().item;
            String path;
            File coverFile;
            // The newsstand cover is used only in newsstand mode with auto-download enabled and
            // only if its file exists; otherwise the default cover file is used, and an absent
            // file paints nothing.
            if (isNewsstandMode() && item.autoDownloadSettings != null && item.autoDownloadSettings.isEnabled()){
                coverFile = item.getNewsstandCoverFile();
                if (coverFile.exists()){
                    path = coverFile.getAbsolutePath();
                } else {
                    coverFile = item.getDefaultCoverFile();
                    path = coverFile.getAbsolutePath();
                }
            } else {
                coverFile = item.getDefaultCoverFile();
                path = coverFile.getAbsolutePath();
            }
            boolean needToPaint = hasCoverData() && coverFile.exists();
            if (needToPaint) {
                drawCover(canvas, rect, path);
            }
        }
    }

    @Override
    public final boolean showsNewRibbon() {
        return getMyLibraryGroupItem().item.isDownloading();
    }

    @Override
    public final boolean showsLock() {
        return getMyLibraryGroupItem().item.isLocked();
    }

    /** The selection background shows for an item selected in edit mode. */
    @Override
    public final boolean showsSelection() {
        return isItemSelected();
    }

    protected final boolean isItemSelected() {
        // True only while edit mode is enabled in itemState and this group item is marked
        // selected.
        return itemState.enabled && getMyLibraryGroupItem().selected;
    }

    @Override
    public final void drawBadges(Canvas canvas, Rect rect) {
        LibraryGroupItem libraryGroupItem = getMyLibraryGroupItem();
        String path;

        // Runs for unselected items needing a placeholder; in newsstand mode only once a cover
        // bitmap has loaded. The tint goes down first so the placeholder image lies over it.
        if (!isItemSelected()
                && needsPlaceholder(libraryGroupItem)
                && (coverBitmap != null || !viewMode
                .equals(ViewModeType.Newsstand))) {
            canvas.drawRect(rect, tintPaint);
            File coverFile = getMyLibraryGroupItem().item.getPlaceholderFile();
            path = coverFile.getAbsolutePath();
            boolean needToPaint = hasCoverData() && coverFile.exists();
            if (needToPaint) {
                drawCover(canvas, rect, path);
            }
        }
    }

    private static boolean needsPlaceholder(LibraryGroupItem libraryGroupItem) {
        // True for an item that is unpurchased, downloaded, new or browseable; drawBadges paints
        // the placeholder on true, drawOverlay the cover on false.
        return !libraryGroupItem.item.isPurchased()
                || libraryGroupItem.item.isDownloaded()
                || libraryGroupItem.item.isNew
                || libraryGroupItem.item.isBrowseable();
    }

    private boolean isNewsstandMode(){
        return viewMode == LocalStoreAdapterItems.ViewModeType.Newsstand;
    }

    @Override
    public final boolean showsBadge() {
        LibraryGroupItem libraryGroupItem = getMyLibraryGroupItem();
        // Free items never get the badge; once it shows, titlePaintForSize switches to the light
        // paints (size 0 or 1 large, 2 medium, else small).
        return !libraryGroupItem.item.isFree()
                && (libraryGroupItem.item.isDownloaded() || libraryGroupItem.item
                .isBrowseable());
    }

    @Override
    public final void drawExtras(Canvas canvas, Rect rect) {
        LibraryGroupItem libraryGroupItem = getMyLibraryGroupItem();

        if (libraryGroupItem.item.isDownloaded() || libraryGroupItem.item.isNew) {
            Rect dataRect = getDataRect();

            // Horizontal centre comes from the data rect, or in list mode from the whole cell
            // rect; the vertical centre always comes from rect.
            if (ViewModeType.List.equals(viewMode)) {
                dataRect = new Rect(rect);
            }

            int x = (int) (dataRect.left + dataRect.width() / 2.0f);
            int imageWidth;
            int imageHeight;
            float ovalSize;
            Rect textRect;
            float textCoord;

            imageWidth = centerIcon.getIntrinsicWidth();
            imageHeight = centerIcon.getIntrinsicHeight();

            if (ViewModeType.Grid.equals(viewMode) || ViewModeType.GridHorizontal.equals(viewMode)) {
                // Compound assignment truncates to int: a 45px icon becomes 27px here and 22px
                // under the 0.5 factor; newsstand mode keeps the intrinsic size.
                imageWidth *= .6f;
                imageHeight *= .6f;
            } else if (ViewModeType.GridSmall.equals(viewMode) || ViewModeType.List.equals(viewMode)){
                imageWidth *= .5f;
                imageHeight *= .5f;
            }

            int imageLeft = (int) (x - imageWidth / 2.0f);
            int imageTop = (int) (rect.centerY() - imageHeight / 2.0f);

            Rect nRect = new Rect(imageLeft,
                    imageTop, imageLeft + imageWidth,
                    imageTop + imageHeight);

            // Gap between icon and disc edge: 10px at density 2, quadrupled to 40px on tablets in
            // newsstand mode.
            ovalSize = 5 * DeviceUtils.density;

            if (DeviceUtils.isTablet() && viewMode
                    .equals(LocalStoreAdapterItems.ViewModeType.Newsstand)){
                ovalSize *= 4;
            }

            Rect oRect = getDataRect();
            textCoord = oRect.bottom;

            textRect = new Rect(oRect);

            // Each mode places a text band just above the data rect's bottom (grid modes also
            // clear the title height); the band's top, less 2dp, later limits how low the disc may
            // reach.
            if (ViewModeType.Grid.equals(viewMode) || ViewModeType.GridSmall.equals(viewMode)){
                textCoord = textCoord - getTitleHeight() - DeviceUtils.density * 10;
                textRect.bottom = (int) textCoord;
                textRect.top = (int) (textRect.bottom - textBlockHeight);
                textRect.left = (int) (textRect.left + (gridPadding) * DeviceUtils.density);
                textRect.right = (int) (textRect.right - (gridPadding) * DeviceUtils.density);
            } else if (ViewModeType.Newsstand.equals(viewMode)){
                textCoord = textCoord - 25 * DeviceUtils.density;
                textRect.bottom = (int) textCoord;
                textRect.top = (int) (textRect.bottom - textBlockHeight);

                textRect.left = (int) (textRect.left + (60) * DeviceUtils.density);
                textRect.right = (int) (textRect.right - (60) * DeviceUtils.density);
            } else if (ViewModeType.GridHorizontal.equals(viewMode)) {
                textCoord = textCoord - getTitleHeight() - DeviceUtils.density * 5;
                textRect.bottom = (int) textCoord;
                textRect.top = (int) (textRect.bottom - DeviceUtils.density * 10);
                textRect.left = (int) (textRect.left + (gridPadding) * DeviceUtils.density);
                textRect.right = (int) (textRect.right - (gridPadding) * DeviceUtils.density);
            } else if (ViewModeType.List.equals(viewMode)) {
                textCoord = getDataRect().bottom - DeviceUtils.dp(14);
                textRect.bottom = (int) textCoord;
                textRect.top = (int) (textCoord - textBlockHeight);

                textRect.left = textRect.left + DeviceUtils.dp(3);
                textRect.right = textRect.right - DeviceUtils.dp(3);
            }

            float hiddenPenaltyY = 2 * DeviceUtils.density;

            textCoord = textRect.top - hiddenPenaltyY;

            // Move the icon up so that its circle stays clear of the text block
            if (!(nRect.bottom + ovalSize < textCoord)){
                // Example: icon bottom 200, gap 10 and limit 195 give hg=15, so the icon moves up
                // to bottom 185 and the gap ends at the limit; the int fields truncate a
                // fractional shift.
                float hg = (nRect.bottom + ovalSize) - textCoord;
                nRect.bottom -= hg;
                nRect.top -= hg;
            }

            // Radius is the gap plus half the icon width, e.g. 10+27/2=10+13=23px with integer
            // halving.
            canvas.drawCircle(nRect.centerX(), nRect.centerY(), ovalSize
                    + nRect.width() / 2, circlePaint);

            // The one drawable is shared by every instance, so its bounds are set right before
            // each draw.
            centerIcon.setBounds(nRect);
            centerIcon.draw(canvas);
        }
    }

    @Override
    public final TextPaint titlePaintForSize(int size) {
        if (showsBadge()) {
            return size <= 1 ? lightTitlePaintLarge
                    : size == 2 ? lightTitlePaintMedium : lightTitlePaintSmall;
        }

        return super.titlePaintForSize(size);
    }
}
