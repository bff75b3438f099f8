/*
 * Composable content lambda that draws one page thumbnail. invoke takes the Composer and change
 * flags and calls PageSliderScreenKt.PageThumbnail with the item, bitmap, selection, scale,
 * highlight and click values captured at construction.
 */
package replica.page;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;

import app.typing.s_2;
import app.reading.geometry.PageSliderItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BitmapPaintAction implements Function2 {
   public final PageSliderItem item;
   public final Bitmap bitmap;
   public final boolean isSelected;
   public final float scale;
   public final boolean isHighlighted;
   public final Function0 onClick;

   public BitmapPaintAction(PageSliderItem item, Bitmap bitmap, boolean isSelected, float scale, boolean isHighlighted, Function0 onClick, int defaults) {
      this.item = item;
      this.bitmap = bitmap;
      this.isSelected = isSelected;
      this.scale = scale;
      this.isHighlighted = isHighlighted;
      this.onClick = onClick;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      // composerArg must be a Composer. The boxed changedArg is only checked for null, and its
      // value is not used.
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      // The flags passed on are the value of s_2.s(1), not the changedArg this lambda received.
      int changed = s_2.s(1);
      PageSliderScreenKt.PageThumbnail(this.item, this.bitmap, this.isSelected, this.scale, this.isHighlighted, this.onClick, composer, changed);
      return Unit.INSTANCE;
   }
}
