package app.article5;

import app.media.core.RadioViewModels;

public final class ConfigSupplier implements r20.a_2 {
    @Override // r20.a_2
    public final Object invoke() {
        return RadioViewModels.Companion.viewModel();
    }
}
