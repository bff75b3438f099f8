package com.lanvinix.pressreader.android.data.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.sqlite.SQLiteConnection;

import java.util.HashMap;

import app.catalog.dao.FavoriteDaoImpl;
import app.catalog.dao.FavoritesSource;
import app.catalog.dao.IssueDao;
import app.catalog.dao.IssueDaoImpl;
import app.catalog.dao.NorviRenDao;
import app.catalog.dao.NorviRenDaoImpl;
import app.catalog.dao.PublicationCategoryDao;
import app.catalog.dao.PublicationCategoryDaoImpl;
import app.catalog.dao.PublicationDao;
import app.catalog.dao.ReadingListSource;
import app.catalog.dao.RecommendedDao;
import app.catalog.dao.RecommendedDaoImpl;
import app.catalog5.CatalogOpenHelperDelegate;
import kotlin.coroutines.CoroutineContext;

/**
 * The catalog database that Room's builder creates for {@link CatalogDatabase}: its schema comes from
 * {@link CatalogOpenHelperDelegate}, and each DAO is made once, on first use.
 */
public final class CatalogDatabase_Impl extends CatalogDatabase {

    private static final String[] TABLES = {
            "publications", "publication_category", "recently_read", "publication_category_cross_ref", "issues",
            "publications_favorite", "publications_recommended"
    };

    /** The coroutine context of the suspending transaction running on this thread, if any. */
    public final ThreadLocal<CoroutineContext> i = getSuspendingTransactionContext();

    private volatile PublicationCategoryDao publicationCategoryDao;
    private volatile IssueDao issueDao;
    private volatile ReadingListSource readingListSource;
    private volatile NorviRenDao norviRenDao;
    private volatile RecommendedDao recommendedDao;
    private volatile FavoritesSource favoritesSource;

    @Override
    protected RoomOpenDelegateMarker createOpenDelegate() {
        return new CatalogOpenHelperDelegate(this);
    }

    /** Called by the open delegate each time the database opens. */
    public void handleOpen(SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
    }

    /** Queries may not run on the main thread. */
    public void a() {
        assertNotMainThread();
    }

    /** Blocking queries may not run inside a suspending transaction. */
    public void b() {
        assertNotSuspendingTransaction();
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), TABLES);
    }

    @Override
    public void clearAllTables() {
        performClear(true, TABLES);
    }

    @Override
    public PublicationCategoryDao publicationCategoryDao() {
        if (publicationCategoryDao == null) {
            synchronized (this) {
                if (publicationCategoryDao == null) publicationCategoryDao = new PublicationCategoryDaoImpl(this);
            }
        }
        return publicationCategoryDao;
    }

    @Override
    public IssueDao issueDao() {
        if (issueDao == null) {
            synchronized (this) {
                if (issueDao == null) issueDao = new IssueDaoImpl(this);
            }
        }
        return issueDao;
    }

    @Override
    public ReadingListSource readingListSource() {
        if (readingListSource == null) {
            synchronized (this) {
                if (readingListSource == null) readingListSource = new PublicationDao(this);
            }
        }
        return readingListSource;
    }

    @Override
    public NorviRenDao norviRenDao() {
        if (norviRenDao == null) {
            synchronized (this) {
                if (norviRenDao == null) norviRenDao = new NorviRenDaoImpl(this);
            }
        }
        return norviRenDao;
    }

    @Override
    public RecommendedDao recommendedDao() {
        if (recommendedDao == null) {
            synchronized (this) {
                if (recommendedDao == null) recommendedDao = new RecommendedDaoImpl(this);
            }
        }
        return recommendedDao;
    }

    @Override
    public FavoritesSource favoritesSource() {
        if (favoritesSource == null) {
            synchronized (this) {
                if (favoritesSource == null) favoritesSource = new FavoriteDaoImpl(this);
            }
        }
        return favoritesSource;
    }
}
