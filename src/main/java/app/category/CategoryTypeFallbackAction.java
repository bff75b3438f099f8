/*
 * Same flow as the publication click action, but for a named category item. On invoke it sends a
 * PublicationClicked event holding that item and the screen's category type.
 */
package app.category;

import app.library.items.NamedCategoryItem;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

public final class CategoryTypeFallbackAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1<CategoryAction, kotlin.Unit> onSelected;
    public final NamedCategoryItem state;
    public final CategoryUiState uiState;

    public CategoryTypeFallbackAction(kotlin.jvm.functions.Function1 function1, NamedCategoryItem namedCategoryItem, CategoryUiState categoryUiState) {
        this.onSelected = function1;
        this.state = namedCategoryItem;
        this.uiState = categoryUiState;
    }

    @Override
    public final Object invoke() {
        // A missing category entity yields a null type. The event is still delivered, so handlers
        // receive the item either way and must allow the type to be null.
        PublicationCategoryEntity categoryEntity = this.uiState.getCategoryEntity();
        PublicationCategoryType publicationCategoryType = null;
        if (categoryEntity != null) {
            publicationCategoryType = categoryEntity.type;
        }
        this.onSelected.invoke(new CategoryAction.PublicationClicked(this.state, publicationCategoryType));
        return kotlin.Unit.INSTANCE;
    }
}
