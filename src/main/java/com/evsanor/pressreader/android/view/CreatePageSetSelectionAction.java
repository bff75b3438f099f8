/*
 * Menu action that closes the host's article options popup and reopens its article list with the
 * id set given to this action and the page set held by the view.
 */
package com.evsanor.pressreader.android.view;

import app.articles.FilterState;

import app.search2.ArticleOptionsPopup;
import app.search2.PageSetContextListener;

import menu.MenuAction;

import java.util.HashSet;

public final class CreatePageSetSelectionAction extends MenuAction {

    public final CreatePageSetContextView view;

    public CreatePageSetSelectionAction(CreatePageSetContextView view, FilterState pageSet, HashSet selectedIds) {
        super(null, pageSet, selectedIds);
        this.view = view;
    }

    @Override
    public final void execute() {
        CreatePageSetContextView.PageSetHost host = view.host;
        // The filter state is read from the view when the action runs, so a page set changed on
        // the view after construction is the one used.
        FilterState pageSet = view.pageSet;
        HashSet selectedIds = this.selectedIds;
        // The host must be a PageSetContextListener, or this cast throws ClassCastException.
        ArticleOptionsPopup dialog = ((PageSetContextListener) host).popup;
        dialog.dismiss();
        dialog.showArticles(null, selectedIds, pageSet, Boolean.TRUE);
    }
}
