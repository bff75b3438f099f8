package app.catalog.cache;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

import catalog3.CatalogManager;

public final class SectionCountTask implements Callable
{
    public final Service service;

    public SectionCountTask(Service service)
    {
        this.service = service;
    }

    @Override
    public final Object call()
    {
        // Whether the service's catalog is still empty (the service passed in, not the current one).
        return CatalogManager.getCatalog(service, false).checkHasNewspapers();
    }
}
