/*
 * Click handler that reports a category's type together with how many entries the observed list
 * holds at the moment of the click.
 */
package app.catalog.ui2;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.library.items.PublicationCategorySectionItem;
import java.util.List;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class CategoryCountAction implements Function0 {
    public final Function2 onSelect;
    public final PublicationCategorySectionItem category;
    public final MutableState itemsState;

    public CategoryCountAction(Function2 function2, PublicationCategorySectionItem publicationCategorySectionItem, MutableState mutableState) {
        this.onSelect = function2;
        this.category = publicationCategorySectionItem;
        this.itemsState = mutableState;
    }

    @Override
    public final Object invoke() {
        PublicationCategoryType type = this.category.getType();
        // The list is read from the state on each invoke, not when the handler is built, so a list
        // that grew from 3 to 5 items after construction reports 5.
        this.onSelect.invoke(type, Integer.valueOf(((List) this.itemsState.getValue()).size()));
        return Unit.INSTANCE;
    }
}
