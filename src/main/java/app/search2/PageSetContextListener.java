/*
 * Page-set host that only keeps a reference to an article options popup and declares no methods of
 * its own.
 */
package app.search2;

import com.evsanor.pressreader.android.view.CreatePageSetContextView;

public final class PageSetContextListener implements CreatePageSetContextView.PageSetHost {
    public final ArticleOptionsPopup popup;

    public PageSetContextListener(ArticleOptionsPopup popup) {
        this.popup = popup;
    }
}
