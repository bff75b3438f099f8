/*
 * Runnable that moves the newspaper view to a stored page index when run, and does nothing while
 * the slider has no listener.
 */
package app.pageslider.events;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

public final class PageSliderPageTask implements Runnable {

    public final PageSliderView view;
    public final int pageIndex;
    public PageSliderPageTask(PageSliderView view, int index) {
        this.view = view;
        pageIndex = index;
    }

    @Override
    public final void run() {
        // newspaperListener must be a NewspaperView.PageSliderListener, or the cast throws.
        NewspaperView.PageSliderListener listener = (NewspaperView.PageSliderListener) view.newspaperListener;
        if (listener != null) {
            String id = NewspaperView.lastArticleId;
            listener.newspaperView.goToPage(pageIndex);
        }
    }
}
