/*
 * Coroutine body that re-renders one displayed slot of a PdfBitmapConverter at higher resolution.
 * The scale is bounded both by the requested maximum zoom and by the converter's cacheLimit on
 * either bitmap side. With doublePages set, slot 0 is a single cover page and later slots are
 * side-by-side spreads; otherwise each slot is one page. The new bitmap replaces the slot in
 * pages, the previous bitmap is kept in bitmapCache under the same index, and an immutable
 * snapshot of pages is published to pagesState. There are no suspension points, so one
 * invokeSuspend call does all the work.
 */
package app.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.util.DisplayMetrics;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.ArrayList;
import java.util.Map;

@DebugMetadata(c = "com.evsanor.pressreader.android.dalmefen.core.PdfBitmapConverter$zoomIn$2", f = "PdfBitmapConverter.kt", l = {}, m = "invokeSuspend", v = 1)
public final class PdfZoomInContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Upper bound on the extra scale factor; the cacheLimit bound can make the applied factor
    // smaller.
    public final float maxZoom;
    public final int pageIndex;
    // Converter whose renderer, displayMetrics, pages, bitmapCache, pagesState, doublePages and
    // cacheLimit are read and updated.
    public final PdfBitmapConverter converterState;

    public PdfZoomInContinuation(PdfBitmapConverter pdfBitmapConverter, int i, float f, Continuation<? super PdfZoomInContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.converterState = pdfBitmapConverter;
        this.pageIndex = i;
        this.maxZoom = f;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Builds a fresh instance with the same converter, slot and zoom, bound to the
        // continuation it is given.
        int pageIndex = this.pageIndex;
        float maxZoom = this.maxZoom;
        return (Continuation<Unit>)(Continuation) new PdfZoomInContinuation(this.converterState, pageIndex, maxZoom, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        // Creates a new instance and runs its body at once with Unit as input.
        return ((PdfZoomInContinuation) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value passed in is a failed Result.
        ResultKt.throwOnFailure(obj);
        MutableStateFlow mutableStateFlow = this.converterState.pagesState;
        ArrayList pages = this.converterState.pages;
        Map bitmapCache = this.converterState.bitmapCache;
        DisplayMetrics displayMetrics = this.converterState.displayMetrics;
        boolean doublePages = this.converterState.doublePages;
        float maxZoom = this.maxZoom;
        int pageIndex = this.pageIndex;
        if (doublePages) {
            float cacheLimit = this.converterState.cacheLimit;
            Bitmap bitmap;
            // In double-page mode slot 0 is the cover, rendered alone from PDF page 0.
            if (pageIndex == 0) {
                PdfRenderer renderer =  this.converterState.renderer;
                if (renderer != null) {
                    PdfRenderer.Page page =  renderer.openPage(0);
                    if (page != null) {
                        // The base scale fits twice the cover width to the screen, so the cover
                        // fills half the width; for example, a 1080 pixel screen and a 600 unit
                        // page give 0.9, so the width is 540.
                        float widthPixels = ((float) displayMetrics.widthPixels) / ((float) (page.getWidth() * 2));
                        int width = (int) (((float) page.getWidth()) * widthPixels);
                        int height = (int) (((float) page.getHeight()) * widthPixels);
                        // min is the smaller of maxZoom and the largest factor that keeps both
                        // sides within cacheLimit; for example, width 540, height 720, cacheLimit
                        // 2048 and maxZoom 4 give min(4, 3.79, 2.84) = 2.84.
                        float min = Math.min(maxZoom, Math.min(cacheLimit / ((float) width), cacheLimit / ((float) height)));
                        Bitmap pageBitmap = Bitmap.createBitmap((int) (((float) width) * min), (int) (((float) height) * min), Bitmap.Config.ARGB_8888);
                        // The bitmap is filled with -1, opaque white as an ARGB int, so the page
                        // is drawn over a white background.
                        new Canvas(pageBitmap).drawColor(-1);
                        Matrix matrix = new Matrix();
                        matrix.reset();
                        // Scaling by the base scale times min maps page units straight to bitmap
                        // pixels.
                        matrix.postScale(widthPixels * min, widthPixels * min);
                        page.render(pageBitmap, null, matrix, 1);
                        page.close();
                        bitmap = HardwareBitmaps.toHardwareBitmap(pageBitmap);
                        // The old bitmap is saved in bitmapCache under the slot index before it is
                        // replaced.
                        bitmapCache.put(pageIndex, pages.get(pageIndex));
                        pages.set(pageIndex, bitmap);
                        // A snapshot is published rather than the mutable pages list itself.
                        mutableStateFlow.setValue(kotlinx.collections.immutable.ExtensionsKt.toImmutableList(pages));
                    }
                }
            } else {
                // Slot k, for k of 1 or more, shows PDF pages 2k-1 and 2k; for example, slot 3
                // shows pages 5 and 6.
                int i2 = ((pageIndex - 1) * 2) + 1;
                int i3 = ((pageIndex - 1) * 2) + 2;
                PdfRenderer renderer2 = this.converterState.renderer;
                if (renderer2 != null) {
                    PdfRenderer.Page page2 = renderer2.openPage(i2);
                    if (page2 != null) {
                        // Only one page may be open at a time; the sizes stay readable after close.
                        page2.close();
                        PdfRenderer renderer3 = this.converterState.renderer;
                        if (renderer3 != null) {
                            PdfRenderer.Page page3 = renderer3.openPage(i3);
                            if (page3 != null) {
                                page3.close();
                                // The base scale fits both page widths together to the screen
                                // width; the bitmap is then twice the scaled left page width.
                                float widthPixels2 = ((float) displayMetrics.widthPixels) / ((float) (page2.getWidth() + page3.getWidth()));
                                int width2 = (int) (((float) page2.getWidth()) * widthPixels2);
                                int height2 = (int) (((float) page2.getHeight()) * widthPixels2);
                                float min3 = Math.min(maxZoom, Math.min(cacheLimit / ((float) width2), cacheLimit / ((float) height2)));
                                Bitmap createBitmap = Bitmap.createBitmap(2 * ((int) (((float) width2) * min3)), (int) (((float) height2) * min3), Bitmap.Config.ARGB_8888);
                                new Canvas(createBitmap).drawColor(-1);
                                Matrix matrix = new Matrix();
                                matrix.reset();
                                matrix.postScale(widthPixels2 * min3, widthPixels2 * min3);
                                // Each page is reopened for rendering because it was closed after
                                // its sizes were read.
                                page2 = renderer2.openPage(i2);
                                page2.render(createBitmap, null, matrix, 1);
                                page2.close();
                                // The right page is drawn next to the left one.
                                matrix.reset();
                                // The translation is applied before scaling, so it is in page
                                // units; after scaling, the right page starts at the left page's
                                // scaled width.
                                matrix.postTranslate((float) page2.getWidth(), 0.0f);
                                matrix.postScale(widthPixels2 * min3, widthPixels2 * min3);
                                page3 = renderer3.openPage(i3);
                                page3.render(createBitmap, null, matrix, 1);
                                page3.close();
                                Bitmap bitmap2 = HardwareBitmaps.toHardwareBitmap(createBitmap);
                                bitmapCache.put(pageIndex, pages.get(pageIndex));
                                pages.set(pageIndex, bitmap2);
                                mutableStateFlow.setValue(kotlinx.collections.immutable.ExtensionsKt.toImmutableList(pages));
                            }
                        }
                    }
                }
            }
        } else {
            // Single-page mode renders PDF page pageIndex alone, fitted to the screen width. For
            // example, a 1080 pixel screen and a 600 by 800 page give a base scale of 1.8 and a
            // size of 1080 by 1440; with cacheLimit 4096 and maxZoom 2 the factor is min(2, 3.79,
            // 2.84) = 2, giving a 2160 by 2880 bitmap.
            PdfRenderer renderer4 = this.converterState.renderer;
            if (renderer4 != null) {
                PdfRenderer.Page page4 = renderer4.openPage(pageIndex);
                if (page4 != null) {
                    float widthPixels3 = ((float) displayMetrics.widthPixels) / ((float) page4.getWidth());
                    int width3 = (int) (((float) page4.getWidth()) * widthPixels3);
                    int height3 = (int) (((float) page4.getHeight()) * widthPixels3);
                    float min4 = Math.min(maxZoom, Math.min(this.converterState.cacheLimit / ((float) width3), this.converterState.cacheLimit / ((float) height3)));
                    Bitmap createBitmap2 = Bitmap.createBitmap((int) (((float) width3) * min4), (int) (((float) height3) * min4), Bitmap.Config.ARGB_8888);
                    new Canvas(createBitmap2).drawColor(-1);
                    Matrix matrix2 = new Matrix();
                    matrix2.postScale(widthPixels3 * min4, widthPixels3 * min4);
                    page4.render(createBitmap2, null, matrix2, 1);
                    page4.close();
                    Bitmap bitmap3 = HardwareBitmaps.toHardwareBitmap(createBitmap2);
                    // As in the other branches, the old bitmap moves to bitmapCache and a snapshot
                    // of pages is published.
                    bitmapCache.put(pageIndex, pages.get(pageIndex));
                    pages.set(pageIndex, bitmap3);
                    mutableStateFlow.setValue(kotlinx.collections.immutable.ExtensionsKt.toImmutableList(pages));
                }
            }
        }

        // If the renderer is null, nothing is rendered or published, and Unit is still returned.
        return Unit.INSTANCE;
    }
}
