/*
 * At initialization, reads the static CatalogService.catalog field and fetches the CatalogService
 * instance from the ServiceRegistry singleton.
 */
package app.bootstrap;

import app.catalog.Catalog;
import app.init.InitializerRegistry;
import app.settings.ServiceRegistry;

public final class ServiceBootstrap implements InitializerRegistry.Initializer {
    @Override
    public final void initialize() {
        Catalog catalog = CatalogService.catalog;
        CatalogService service = ServiceRegistry.getInstance().get(CatalogService.class);
    }
}
