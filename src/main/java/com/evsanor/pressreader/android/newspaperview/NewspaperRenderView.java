/*
 * Hosts one page renderer, chosen by a styled attribute, plus logo loaders that float over pages.
 * placeLogoLoader reuses or creates a loader for a page tag, moves it over the page and, once a
 * controller is set, calls updateProgress. updateProgress shows full progress when the controller
 * holds the whole document, and otherwise the progress of the PageRange that covers the page. Each
 * touch also goes to a double-page renderer before interception is decided.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evsanor.pressreader.android.view.LogoLoaderLayout;

import app.theme.ArticleTheme;
import app.issue.model.PageRange;

import java.util.ArrayList;

public class NewspaperRenderView extends CoordinatorLayout {
    public final BaseRenderView renderView;

    public ArticleTheme pdfController;

    public final ArrayList<LogoLoaderLayout> logoLoaders = new ArrayList<>();

    public NewspaperRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewspaperRenderView(Context context, AttributeSet attrs, int defAttrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, ThemeAttrs.themeAttrs, defAttrs, 0);

        // Index 0 is the first attribute of ThemeAttrs.themeAttrs; when it is unset the default 0
        // selects the single-page view, and any other value selects the double-page view.
        int renderType = arr.getInt(0, 0);
        if (renderType == 0) {
            renderView = new SinglePageNewspaperView(context, null);
        } else {
            renderView = new DoublePageNewspaperView(context, null);
        }
        // Index 0 keeps the renderer below the loaders added later, so they draw on top of it.
        addView(renderView, 0);

        arr.recycle();
    }

    public void setPdfDocumentController(ArticleTheme controller) {
        pdfController = controller;
    }

    public final void updateProgress(Integer pageNumber, LogoLoaderLayout layout) {
        // Unboxing throws NullPointerException for a null page number.
        int page = pageNumber;
        int progress = 0;
        // pdfController must be set; placeLogoLoader checks this, other callers must do so
        // themselves.
        if (pdfController.document != null) {
            progress = 100;
        } else {
            // Iterates while holding the map's lock, so code that also synchronizes on it cannot
            // change the keys mid-loop.
            synchronized (pdfController.rangeDocuments) {
                // The first range containing the page wins; with none, progress stays 0.
                for (PageRange pageRange : pdfController.rangeDocuments.keySet()) {
                    if (page >= pageRange.getPageStart() && page <= pageRange.getPageEnd()) {
                        progress = pageRange.progress;
                        break;
                    }
                }
            }
        }

        // At 0 and at 100 the bar spins indeterminately; only values from 1 to 99 show as a filled
        // bar.
        layout.getProgressBar2().setIndeterminate(progress <= 0 || progress == 100);
        layout.getProgressBar2().setProgress(progress);
    }

    public final void placeLogoLoader(Integer tag, float rectHorizontalCenter, boolean hideLogo, boolean hideProgress) {
        LogoLoaderLayout logoLoader = null;
        for (LogoLoaderLayout l : logoLoaders) {
            // A loader with no tag is free and gets claimed, as does one already showing this tag;
            // a new one is made only when neither exists.
            if (l.getTag() == null || l.getTag().equals(tag)) {
                logoLoader = l;
                break;
            }
        }

        if (logoLoader == null) {
            logoLoader = new LogoLoaderLayout(getContext(), null);
            logoLoader.getProgressBar().setVisibility(View.GONE);
            logoLoader.getProgressBar2().setMax(100);
            logoLoader.getProgressBar2().setVisibility(View.VISIBLE);
            addView(logoLoader);

            ((LayoutParams) logoLoader.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL ;

            logoLoaders.add(logoLoader);
        }

        logoLoader.setTag(tag);
        logoLoader.setLogoVisibility(hideLogo ? View.INVISIBLE : View.VISIBLE);
        logoLoader.getProgressBar2().setVisibility(hideProgress ? View.GONE : View.VISIBLE);
        // Puts the logo's centre at rectHorizontalCenter: a centre of 400 and a logo 120 wide give
        // a translation of 340.
        logoLoader.setTranslationX(rectHorizontalCenter - logoLoader.getLogoWidth() / 2f);
        if (pdfController != null) {
            updateProgress(tag, logoLoader);
        }
    }

    public BaseRenderView getCurrent() {
        return renderView;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (renderView instanceof DoublePageNewspaperView) {
            // The double-page renderer sees every event here whatever is decided next; its result
            // is ignored and CoordinatorLayout makes the interception decision.
            renderView.dispatchTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
