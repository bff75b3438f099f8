/*
 * Provider that builds one of two objects, chosen by type. A type of 0 gives a NewspaperDao from
 * the four providers' results, and any other value gives a CatalogNorviRenDataRepository. Each get
 * call builds a new object.
 */
package app.database;

import app.authorization.ServiceFactory;
import app.catalog.data.CatalogLocalDataSource;
import app.catalog.data.CatalogRemoteDataSource;
import app.catalog8.CatalogNorviRenDataRepository;
import app.device.AppConfig;
import catalog.publications.PublicationItemLocalDtoMapper;
import app.localdto.ServiceCacheFactory;
import javax.inject.Provider;
import app.mapping.BookDetailsMapper;
import app.mapping.BookDetailsMapperFactory;
import app.storage.CatalogLocalDataSourceFactory;
import app.ui2.ResourceStrings;

import catalog3.NightEditionCache;

import com.evsanor.pressreader.android.core.ServicesCache;

public final class ObjectFactory implements Provider {

	public final int type;
	public final Provider p1;
	public final Provider p2;
	public final Provider p3;
	public final Provider p4;

	public ObjectFactory(Provider p1, Provider p2, Provider p3, Provider p4, int type) {
		this.type = type;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
	}

	@Override
	public Object get() {
		switch (type) {

			case 0:
				return new NewspaperDao(
						(ServicesCache) p1.get(),
						(NightEditionCache) p2.get(),
						(AppConfig) p3.get(),
						(NewspaperGroupDao) p4.get()
				);

			// In this branch p1, p2 and p3 must be a ServiceFactory, a BookDetailsMapperFactory
			// and a CatalogLocalDataSourceFactory, because they are cast to those classes before
			// get is called. Any other provider throws ClassCastException, and p4 must yield
			// ResourceStrings.
			default:
				return new CatalogNorviRenDataRepository(
						(CatalogRemoteDataSource) ((ServiceFactory) p1).get(),
						((BookDetailsMapperFactory) p2).get(),
						((CatalogLocalDataSourceFactory) p3).get(),
						(ResourceStrings) p4.get(),
						new PublicationItemLocalDtoMapper(),
						new ServiceCacheFactory(9)
				);
		}
	}
}
