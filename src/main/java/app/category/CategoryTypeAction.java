/*
 * Click action that reports a PublicationClicked event for the held publication item. The event is
 * tagged with the category type of the current screen state.
 */
package app.category;

import app.library.items.PublicationItem;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

public final class CategoryTypeAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1<CategoryAction, kotlin.Unit> onSelected;
    public final PublicationItem state;
    public final CategoryUiState uiState;

    public CategoryTypeAction(kotlin.jvm.functions.Function1 function1, PublicationItem publicationItem, CategoryUiState categoryUiState) {
        this.onSelected = function1;
        this.state = publicationItem;
        this.uiState = categoryUiState;
    }

    @Override
    public final Object invoke() {
        // The category entity is looked up on each invoke. When the state has none, the event is
        // still sent with a null type rather than skipped, so the callback must accept a null
        // type.
        PublicationCategoryEntity categoryEntity = this.uiState.getCategoryEntity();
        PublicationCategoryType publicationCategoryType = null;
        if (categoryEntity != null) {
            publicationCategoryType = categoryEntity.type;
        }
        this.onSelected.invoke(new CategoryAction.PublicationClicked(this.state, publicationCategoryType));
        return kotlin.Unit.INSTANCE;
    }
}
