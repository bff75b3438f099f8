package replica.page;

import app.reading.geometry.PageSliderItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import p50.b_2;

public final class SectionSelectAction implements Function0 {
   public final Function1 onSectionSelected;
   public final b_2 items;
   public final int index;

   public SectionSelectAction(Function1 onSectionSelected, b_2 items, int index) {
      this.onSectionSelected = onSectionSelected;
      this.items = items;
      this.index = index;
   }

   /**
    * The item is looked up at call time, not at construction. An index outside the list throws
    * here.
    */
   @Override
   public final Object invoke() {
      Integer displayIndex = ((PageSliderItem)this.items.get(this.index)).displayIndex;
      this.onSectionSelected.invoke(displayIndex);
      return Unit.INSTANCE;
   }
}
