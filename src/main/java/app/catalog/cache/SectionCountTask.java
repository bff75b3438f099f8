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
        // Uses the service passed to the constructor rather than the current service.
        return CatalogManager.getCatalog(service, false).getCategories();
    }
}
