/*
 * Function0 that returns the result of RadioViewModels.Companion.viewModel() on each invoke.
 */
package app.radio2;

import kotlin.jvm.functions.Function0;

import app.media.core.RadioViewModels;

public final class SingletonSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return RadioViewModels.Companion.viewModel();
    }
}
