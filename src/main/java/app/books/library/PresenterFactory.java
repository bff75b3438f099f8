/*
 * A Provider that builds a new object from its source provider on each get(). Kind 0 wraps a
 * CatalogRepository in a BooksRepositoryProvider, and any other kind builds a
 * DeviceManagementViewModel from a Context.
 */
package app.books.library;

import android.content.Context;

import javax.inject.Provider;

import app.catalog4.CatalogRepository;
import app.devicemanagement.DeviceManagementViewModel;

public final class PresenterFactory implements Provider
{
    public final int kind;
    public final Provider source;

    public PresenterFactory(Provider source, int kind)
    {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get()
    {
        switch (kind)
        {
            case 0:
                return new BooksRepositoryProvider((CatalogRepository) source.get());

            default:
                return new DeviceManagementViewModel((Context) source.get());

        }
    }
}
