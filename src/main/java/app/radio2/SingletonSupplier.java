package app.radio2;

import functions.ActionCallback;

import app.media.core.RadioViewModels;

/**
 * Returns the radio view model held by RadioViewModels on each call.
 */
public final class SingletonSupplier implements ActionCallback {
    @Override // functions.ActionCallback
    public final Object invoke() {
        RadioViewModels.INSTANCE.getClass();
        return RadioViewModels.RadioViewModelHolder.viewModel();
    }
}
