package app.category;

import app.library.items.PublicationItem;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

/**
 * Reports a click on a publication item, tagged with the category type of the current screen.
 */
public final class CategoryTypeAction implements r20.a_2 {
    public final r20.l_2<CategoryAction, d20.v_2> onSelected;
    public final PublicationItem state;
    public final CategoryUiState uiState;

    public CategoryTypeAction(r20.l_2 function1, PublicationItem publicationItem, CategoryUiState categoryUiState) {
        this.onSelected = function1;
        this.state = publicationItem;
        this.uiState = categoryUiState;
    }

    @Override
    public final Object invoke() {
        PublicationCategoryEntity categoryEntity = this.uiState.categoryEntity;
        // The type stays null when the screen has no category entity. The click is still reported.
        PublicationCategoryType publicationCategoryType = null;
        if (categoryEntity != null) {
            publicationCategoryType = categoryEntity.type;
        }
        this.onSelected.invoke(new CategoryAction.PublicationClicked(this.state, publicationCategoryType));
        return d20.v_2.a;
    }
}
