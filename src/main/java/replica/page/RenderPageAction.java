/*
 * Composable content lambda that renders one page. invoke calls PageKt.Page with the Composer it
 * is given and the values captured at construction: the highlight values, selection and index
 * callbacks, modifier, page items, page index, drag callbacks and transform.
 */
package replica.page;

import androidx.compose.runtime.Composer;

import app.typing.s_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;
import androidx.compose.ui.Modifier;
import p50.b_2;

/**
 * Fields hold the captured arguments in the same order that PageKt.Page takes them.
 */
public final class RenderPageAction implements Function2 {
   public final b_2 highlights;
   public final Function2 onPointSelected;
   public final Function1 onPageSelected;
   public final Modifier modifier;
   public final b_2 sectionHighlights;
   public final b_2 pageItems;
   public final int pageIndex;
   public final Function1 onIndexChange;
   public final Function3 onDragStart;
   public final Function3 onDragMove;
   public final Function3 onDragEnd;
   public final Function5 onTransform;

   /**
    * Parameter names differ from the fields they fill: pointSelected goes to onPointSelected,
    * indexCallback to onIndexChange, dragStart to onDragStart, and so on. Arguments are stored in
    * order.
    */
   public RenderPageAction(b_2 highlights, Function2 pointSelected, Function1 pageSelected, Modifier modifier, b_2 sectionHighlights, b_2 pageItems, int pageIndex, Function1 indexCallback, Function3 dragStart, Function3 dragMove, Function3 dragEnd, Function5 transform, int defaults) {
      this.highlights = highlights;
      this.onPointSelected = pointSelected;
      this.onPageSelected = pageSelected;
      this.modifier = modifier;
      this.sectionHighlights = sectionHighlights;
      this.pageItems = pageItems;
      this.pageIndex = pageIndex;
      this.onIndexChange = indexCallback;
      this.onDragStart = dragStart;
      this.onDragMove = dragMove;
      this.onDragEnd = dragEnd;
      this.onTransform = transform;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      // The Composer cast must succeed, and changedArg must be a non-null Integer, although its
      // value is not forwarded.
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      // Page receives s_2.s(294913) as its change flags.
      int changed = s_2.s(294913);
      PageKt.Page(this.highlights, this.onPointSelected, this.onPageSelected, this.modifier, this.sectionHighlights, this.pageItems, this.pageIndex, this.onIndexChange, this.onDragStart, this.onDragMove, this.onDragEnd, this.onTransform, composer, changed);
      return Unit.INSTANCE;
   }
}
