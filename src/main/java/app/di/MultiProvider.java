package app.di;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase;

import app.articles3.ArticlesViewModel;
import app.catalog7.CatalogClient;
import javax.inject.Provider;
import puzzles.datasource.PuzzlesRequestHelper;
import app.ui2.ResourceStrings;

public final class MultiProvider implements Provider
{
	// selects which dependency get() creates
	public final int kind;
	public final Provider delegate;

	public MultiProvider(Provider delegate, int kind)
	{
		this.kind = kind;
		this.delegate = delegate;
	}

	@Override
	public Object get()
	{
		// The delegate's type must match kind: a ContextProvider for 0, a
		// provider of the CatalogClient for 1, and any provider returning ResourceStrings
		// otherwise; a mismatch throws ClassCastException.
		switch(kind)
		{
			case 0:
			{
				// Each get() builds a new database instance.
				RoomDatabase.Builder<CatalogDatabase> builder = Room.databaseBuilder(((AppComponent.ContextProvider)delegate).component.getContext(), CatalogDatabase.class, "catalog-database");
				// On a schema version change with no migration, Room drops and recreates the
				// tables, losing stored catalog data.
				builder.fallbackToDestructiveMigration();
				return builder.build();
			}
			case 1:
			{
				CatalogClient s = (CatalogClient)delegate.get();
				return new PuzzlesRequestHelper(s);

			}
			default:
			{
				ResourceStrings s = (ResourceStrings)delegate.get();
				return new ArticlesViewModel(s);
			}
		}
	}

	/**
	 * Fixes kind at 0, so get() always builds the catalog database from contextProvider.
	 */
	public MultiProvider(DatabaseModule module, AppComponent.ContextProvider contextProvider)
	{
		this.kind = 0;
		this.delegate = contextProvider;
	}
}
