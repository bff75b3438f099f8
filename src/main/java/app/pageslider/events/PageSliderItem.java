/*
 * Holds one slider entry: the left and right pages of a spread plus the pixel widths and edge
 * spacing that PageSliderAdapter computes for it.
 */
package app.pageslider.events;

import app.article.Page;
import app.di5.AppContainer;

import com.evsanor.pressreader.android.R;

public final class PageSliderItem {
    public Page leftPage;
    public Page rightPage;

    public int leftWidth;
    public int rightWidth;
    public int spacing;

    public static final int itemPadding = AppContainer.getInstance().appContext.getResources().getDimensionPixelSize(R.dimen.slider_item_padding);
}
