package app.category;

import app.library.items.PublicationItem;

/**
 * Reports a download request for the item's latest issue, using the cid and date read when
 * invoked.
 */
public final class CategoryTitleAction implements r20.a_2 {
    public final PublicationItem categoryState;
    public final r20.l_2<CategoryAction, d20.v_2> onResult;

    public CategoryTitleAction(r20.l_2 function1, PublicationItem publicationItem) {
        this.onResult = function1;
        this.categoryState = publicationItem;
    }

    @Override
    public final Object invoke() {
        PublicationItem publicationItem = this.categoryState;
        this.onResult.invoke(new CategoryAction.PublicationDownloadClicked(publicationItem.cid, publicationItem.latestIssueDate));
        return d20.v_2.a;
    }
}
