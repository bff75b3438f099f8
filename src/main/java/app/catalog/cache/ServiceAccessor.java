/*
 * A Kotlin no-argument function that returns, on each call, the container's book repository for
 * kind 0 or its rating provider for any other kind.
 */
package app.catalog.cache;

import app.di5.AppContainer;

public final class ServiceAccessor implements kotlin.jvm.functions.Function0
{
    public final int kind;

    public ServiceAccessor(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object invoke()
    {
        switch (kind)
        {
            case 0:
                return AppContainer.getInstance().getBookRepository();

            default:
                return AppContainer.getInstance().getRatingProvider();

        }
    }
}
