package app.ui.compose;

import androidx.compose.runtime.Composer;
import buttons.IconButtons;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScaffoldContent implements Function2 {
  public final Function1 $content;

  public ScaffoldContent(Function1 function1) {
    this.$content = function1;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    Composer composer = (Composer) p0;
    // When the low two bits of p1 equal 2 (for example p1 = 6) and composer.getSkipping() is true, only
    // composer.skipToGroupEnd() runs and no button is emitted.
    if ((((Integer) p1).intValue() & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      composer.startReplaceableGroup(5004770);
      Function1 it = $content;
      // The click action is remembered and only recreated when the callback changes
      boolean invalid = composer.changed(it);
      Object value = composer.rememberedValue();
      if (invalid || value == Composer.Companion.a) {
        // Kind 0 selects the IconClickAction variant. It is wrapped here with the current
        // callback.
        value = new IconClickAction(0, it);
        composer.updateRememberedValue(value);
      }
      Function0 onClick = (Function0) value;
      composer.endReplaceableGroup();

      // topBarSlot is the shared singleton block, so the icon content is not rebuilt on each call.
      IconButtons.iconButton(
          onClick,
          null,
          false,
          null,
          null,
          ComposableSingletons.topBarSlot,
          composer,
          196608,
          30);
    }

    return Unit.INSTANCE;
  }
}
