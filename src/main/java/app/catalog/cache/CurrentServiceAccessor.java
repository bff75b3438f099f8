/*
 * A Kotlin no-argument function that returns the app container's book repository on each call.
 */
package app.catalog.cache;

import app.di5.AppContainer;

public final class CurrentServiceAccessor implements kotlin.jvm.functions.Function0
{

    public CurrentServiceAccessor()
    {
    }

    @Override
    public final Object invoke()
    {
        return AppContainer.getInstance().getBookRepository();
    }
}
