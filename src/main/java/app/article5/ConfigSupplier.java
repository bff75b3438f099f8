/*
 * Kotlin zero-argument function whose invoke() returns the view model from
 * RadioViewModels.Companion.viewModel().
 */
package app.article5;

import app.media.core.RadioViewModels;

public final class ConfigSupplier implements kotlin.jvm.functions.Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return RadioViewModels.Companion.viewModel();
    }
}
