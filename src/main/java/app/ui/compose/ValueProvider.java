package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.media.core.RadioViewModels;
import app.theme.Spacings;

public final class ValueProvider implements Function0 {
  public final int kind;

  public ValueProvider(int i) {
    this.kind = i;
  }

  @Override
  public final Object invoke() {
    // Kind 0 yields Unit and kind 1 defers to RadioViewModels.Companion.viewModel. Every other kind
    // gets a new Spacings.
    switch (this.kind) {
      case 0:
        return Unit.INSTANCE;
      case 1:
        return RadioViewModels.Companion.viewModel();
      default:
        return new Spacings();
    }
  }
}
