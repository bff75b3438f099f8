/*
 * Click action for a publication that reports a download request to the callback, carrying the
 * item's cid and its latest issue date.
 */
package app.category;

import app.library.items.PublicationItem;

public final class CategoryTitleAction implements kotlin.jvm.functions.Function0 {
    public final PublicationItem categoryState;
    public final kotlin.jvm.functions.Function1<CategoryAction, kotlin.Unit> onResult;

    public CategoryTitleAction(kotlin.jvm.functions.Function1 function1, PublicationItem publicationItem) {
        this.onResult = function1;
        this.categoryState = publicationItem;
    }

    @Override
    public final Object invoke() {
        // Both values are read from the held item when invoke runs, not when the action is built.
        PublicationItem publicationItem = this.categoryState;
        this.onResult.invoke(new CategoryAction.PublicationDownloadClicked(publicationItem.getCid(), publicationItem.getLatestIssueDate()));
        return kotlin.Unit.INSTANCE;
    }
}
