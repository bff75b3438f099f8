/*
 * Menu action that closes the host's article options popup and then reopens its article list,
 * using the filter state held as the action's inherited target and that target's own selected ids.
 */
package com.evsanor.pressreader.android.view;

import app.articles.FilterState;

import app.search2.ArticleOptionsPopup;
import app.search2.PageSetContextListener;

import menu.MenuAction;

public final class CreatePageSetDismissAction extends MenuAction {

    public final CreatePageSetContextView view;

    public CreatePageSetDismissAction(CreatePageSetContextView view, FilterState pageSet) {
        super(null, pageSet, null);
        this.view = view;
    }

    @Override
    public final void execute() {
        // The host must be a PageSetContextListener, or this cast throws ClassCastException.
        ArticleOptionsPopup dialog = ((PageSetContextListener) view.host).popup;
        dialog.dismiss();
        FilterState target = this.target;
        // The selection comes from the target filter state itself, not from a separately supplied
        // id set.
        dialog.showArticles(null, target.selectedIds, target, Boolean.TRUE);
    }
}
