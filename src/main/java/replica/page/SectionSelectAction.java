/*
 * Zero-argument callback that looks up the item at the stored index and reports that item's
 * display index to onSectionSelected.
 */
package replica.page;

import app.reading.geometry.PageSliderItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.collections.immutable.ImmutableList;

public final class SectionSelectAction implements Function0 {
   public final Function1 onSectionSelected;
   public final ImmutableList items;
   public final int index;

   public SectionSelectAction(Function1 onSectionSelected, ImmutableList items, int index) {
      this.onSectionSelected = onSectionSelected;
      this.items = items;
      this.index = index;
   }

   @Override
   public final Object invoke() {
      // The index is fixed at construction, so it must lie within items or get throws. The element
      // must be a PageSliderItem, or the cast fails.
      Integer displayIndex = ((PageSliderItem)this.items.get(this.index)).getDisplayIndex();
      this.onSectionSelected.invoke(displayIndex);
      return Unit.INSTANCE;
   }
}
