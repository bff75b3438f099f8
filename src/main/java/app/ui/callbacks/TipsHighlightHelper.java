/*
 * Tips overlay for a NewspaperView that points a tooltip at the largest highlighted article area
 * on the visible pages. populateItems decides whether the highlight tip stays in the key list,
 * stores the target rectangle in the view's pageViewRect and shows the tooltip; layoutItems then
 * shows or hides the tooltip view from the same list. canShow gates the whole overlay.
 */
package app.ui.callbacks;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.article.IssueLayout;
import app.library.LibraryItem;
import app.text.util.DeviceInfo;
import app.ui.overlay.OverlayDialog;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.PageOverlay;
import com.evsanor.pressreader.android.tooltips.ToolTipView;

import java.util.ArrayList;

public final class TipsHighlightHelper extends OverlayDialog {

    public final NewspaperView view2;

    public TipsHighlightHelper(NewspaperView owner, NewspaperView newspaperView, View view) {
        super(newspaperView, view);

        // Held apart from the NewspaperView passed to the base class; each check and update here
        // uses this one.
        this.view2 = owner;
    }

    @Override
    public final boolean canShow() {

        NewspaperView obj = view2;

        if (obj.appSettings.tips.enabled) {

            RouterFragment fragmentManager = obj.flowRouter;
            // The tip shows only while tips are enabled, no flow fragment is open and the page
            // slider is not being dragged; the base class then decides.
            if (!(fragmentManager != null && fragmentManager.hasFragments()) && !obj.pageSliderView.seekBar.isTracking) {
                return super.canShow();
            }
        }

        return false;
    }

    @Override
    public final void layoutItems(View view, ArrayList arrayList) {

        ToolTipView toolTipView = (ToolTipView) this.view.findViewById(R.id.tipsHighlight);
        // 0 is View.VISIBLE and 8 is View.GONE, so the tooltip shows exactly when populateItems
        // left the key in the list.
        toolTipView.setVisibility(arrayList.contains("newspaper_view_highlight_invisibility") ? 0 : 8);
    }

    @Override
    public final void populateItems(ArrayList arrayList) {

        NewspaperView obj = view2;
        obj.pageViewRect = null;
        // The highlight key is in the list only if collectNewKeys put it there; the rest of this
        // method may remove it again.
        obj.settings.collectNewKeys(arrayList, new String[]{"newspaper_view_highlight_invisibility"});

        if (arrayList.contains("newspaper_view_highlight_invisibility")) {

            IssueLayout articleIndex = obj.currentItem != null ? obj.currentItem.articleIndex : null;

            if (articleIndex != null && articleIndex.hasAnyArticle()) {

                BaseRenderView currentRenderView = obj.getCurrentRenderView();

                if (currentRenderView != null) {

                    currentRenderView.invalidate();

                    // pick the largest highlighted area on the visible pages
                    for (PageOverlay pageOverlay : currentRenderView.getDisplayBox().getOverlays()) {

                        if (pageOverlay != null) {
                            for (RectF rectF : pageOverlay.items) {

                                RectF pageViewRect = obj.pageViewRect;

                                if (pageViewRect != null) {
                                    float width = pageViewRect.width();
                                    float area = obj.pageViewRect.height() * width;
                                    float rectWidth = rectF.width();
                                    // A rectangle replaces the current one only when its area is
                                    // strictly larger: 100x50 (5000) is replaced by 80x80 (6400),
                                    // while an equal area keeps the earlier rectangle.
                                    if (!(area < rectF.height() * rectWidth)) {
                                        continue;
                                    }
                                }

                                obj.pageViewRect = rectF;
                            }
                        }
                    }
                }
            }
        }

        LibraryItem currentItem;
        IssueLayout layout;
        // The tip is dropped when no target was found or the current item has no articles.
        if (obj.pageViewRect == null || (currentItem = obj.currentItem) == null
                || (layout = currentItem.articleIndex) == null || !layout.hasAnyArticle()) {
            arrayList.remove("newspaper_view_highlight_invisibility");
        }

        if (arrayList.contains("newspaper_view_highlight_invisibility")) {

            ToolTipView toolTipView = (ToolTipView) this.view.findViewById(R.id.tipsHighlight);
            toolTipView.getTextView().setMaxWidth(DeviceInfo.dpToPx(300));
            toolTipView.getTextView().setText(

                    obj.getString(R.string.tips_newspaperview_highlight) + "\n" +

                    obj.getString(R.string.tips_newspaperview_long_tap));

            // The top of the allowed bounds is the action bar height less 5 dp: 112 px at density
            // 2.0 gives 102 px.
            int dimensionPixelOffset = (int) (obj.getResources().getDimensionPixelOffset(
                                                  com.facebook.R.dimen.abc_action_bar_default_height_material) - DeviceInfo.density * 5.0f);

            Rect rect2 = new Rect(0, dimensionPixelOffset, obj.windowContainer.getWidth(), obj.windowContainer.getHeight());

            // In single-tap-zoom mode, 25 dp is taken off the bottom of the bounds.
            if (obj.settings.singleTapZoom) {
                rect2.bottom = (int) (rect2.bottom - DeviceInfo.density * 25.0f);
            }

            ArrayList anchors = new ArrayList<>();

            if (obj.pageViewRect != null) {

                RectF target = obj.pageViewRect;
                // The float target is truncated to an int Rect, and every tooltip position is
                // allowed.
                toolTipView.show(anchors, new Rect((int) target.left, (int) target.top, (int) target.right, (int) target.bottom), rect2, ToolTipView.Position.values());
            }

            // If the tooltip did not end up visible, the key is removed, so layoutItems hides the
            // tooltip too.
            if (toolTipView.getVisibility() != 0) {
                arrayList.remove("newspaper_view_highlight_invisibility");
            }
        }
    }
}
