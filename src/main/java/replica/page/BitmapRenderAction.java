/*
 * Composable content lambda that renders a zoomable page. invoke passes PageZoomKt.ZoomablePage
 * the Composer it receives and the values captured at construction: the enabled flag, bitmap,
 * modifier, both highlight values and the zoom, dismiss, offset, scroll and transform callbacks.
 */
package replica.page;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;

import app.typing.s_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import androidx.compose.ui.Modifier;
import p50.b_2;

public final class BitmapRenderAction implements Function2 {
   public final boolean enabled;
   public final Bitmap bitmap;
   public final Modifier modifier;
   public final b_2 highlights;
   public final b_2 sectionHighlights;
   public final Function1 onZoomChange;
   public final Function0 onDismiss;
   public final Function1 onOffsetChange;
   public final Function2 onScrollStart;
   public final Function2 onScrollUpdate;
   public final Function2 onScrollEnd;
   public final Function4 onTransform;

   public BitmapRenderAction(boolean enabled, Bitmap bitmap, Modifier modifier, b_2 highlights, b_2 sectionHighlights, Function1 onZoomChange, Function0 onDismiss, Function1 onOffsetChange, Function2 onScrollStart, Function2 onScrollUpdate, Function2 onScrollEnd, Function4 onTransform, int defaults) {
      this.enabled = enabled;
      this.bitmap = bitmap;
      this.modifier = modifier;
      this.highlights = highlights;
      this.sectionHighlights = sectionHighlights;
      this.onZoomChange = onZoomChange;
      this.onDismiss = onDismiss;
      this.onOffsetChange = onOffsetChange;
      this.onScrollStart = onScrollStart;
      this.onScrollUpdate = onScrollUpdate;
      this.onScrollEnd = onScrollEnd;
      this.onTransform = onTransform;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      // composerArg must be a Composer, and changedArg must be a non-null Integer, although its
      // value is ignored.
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      // The change flags handed to ZoomablePage are s_2.s(1572865), whatever flags this lambda was
      // called with.
      int changed = s_2.s(1572865);
      // Arguments follow the field order. Every callback has a raw Function type, so swapping two
      // of the same arity would compile but wire them to the wrong parameters.
      PageZoomKt.ZoomablePage(this.enabled, this.bitmap, this.modifier, this.highlights, this.sectionHighlights, this.onZoomChange, this.onDismiss, this.onOffsetChange, this.onScrollStart, this.onScrollUpdate, this.onScrollEnd, this.onTransform, composer, changed);
      return Unit.INSTANCE;
   }
}
