/*
 * Runnable that performs one of two deferred actions chosen by kind, casting target and payload to
 * the types that kind expects. Kind 0 hands a script string to a PopupsDialog to evaluate. Kind 1
 * takes a page slider controller and a list of pages, reloads the image of each bound page view
 * showing one of them, then tells the adapter its data changed. Any other kind does nothing.
 */
package app.background;


import androidx.recyclerview.widget.RecyclerView;

import app.article.Page;
import app.pageslider.events.PageSliderAdapter;
import app.pageslider.events.PageViewHolder;

import com.evsanor.pressreader.android.pageslider.PageSliderView;

import java.util.ArrayList;


public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                ((PopupsDialog) target).evaluateJs((String) payload);
                break;
            case 1:
                final PageSliderView.PageSliderController o = (PageSliderView.PageSliderController) target;
                int defaultIndex = PageSliderView.DEFAULT_INDEX;

                PageSliderView view = o.owner;
                // With no pages the adapter is neither scanned nor notified.
                if (view.hasPages()) {
                    RecyclerView recyclerView = view.pageList;
                    PageSliderAdapter adapter = (PageSliderAdapter) recyclerView.getAdapter();
                    for (Page page : (ArrayList<Page>) payload) {
                        int pos = adapter.indexOf(page);
                        // A page the adapter does not hold yields -1 and is skipped.
                        if (pos != -1) {
                            PageViewHolder holder = (PageViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
                            // Null when no holder is bound at that position, for example off
                            // screen, so only bound spreads are refreshed.
                            if (holder != null) {
                                // Each side of the spread is checked on its own, and only a side
                                // whose image load was already requested is reloaded.
                                if (page.equals(holder.item.leftPage) && holder.pageLeftView.loadRequested) {
                                    holder.pageLeftView.updateImage(true);
                                }
                                if (page.equals(holder.item.rightPage) && holder.pageRightView.loadRequested) {
                                    holder.pageRightView.updateImage(true);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                } else {
                    return;
                }
        }
    }
}
