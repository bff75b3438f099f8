/*
 * Selection handler that turns a category section item into a new PublicationCategoryEntity built
 * from its title and type and hands that entity to the callback.
 */
package app.catalog.ui2;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.library.items.PublicationCategorySectionItem;
import kotlin.Unit;

public final class CategorySelectAction implements Function0 {
    public final Function1 onSelected;
    public final PublicationCategorySectionItem categoryWrapper;

    public CategorySelectAction(Function1 function1, PublicationCategorySectionItem publicationCategorySectionItem) {
        this.onSelected = function1;
        this.categoryWrapper = publicationCategorySectionItem;
    }

    @Override
    public final Object invoke() {
        // A fresh entity is created on every invoke, so two clicks deliver two distinct objects
        // carrying the same title and type.
        this.onSelected.invoke(new PublicationCategoryEntity(this.categoryWrapper.getTitle(), this.categoryWrapper.getType()));
        return Unit.INSTANCE;
    }
}
