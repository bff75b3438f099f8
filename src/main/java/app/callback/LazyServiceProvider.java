/*
 * Deferred lookup into the app container: index 0 yields the user provider and any other index the
 * book repository, fetched anew on each invoke.
 */
package app.callback;

import app.di5.AppContainer;

public final class LazyServiceProvider implements kotlin.jvm.functions.Function0 {

    public final int index;

    public LazyServiceProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return AppContainer.getInstance().getUserProvider();
            default:
                return AppContainer.getInstance().getBookRepository();
        }
    }
}
