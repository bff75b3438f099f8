package com.evsanor.pressreader.android.core.catalog.db;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.database.NewspaperDao;

/**
 * The catalog database as the older store screen names it; its queries are NewspaperDao's
 * (App.getCatalogDatabase()).
 */
public final class CatalogDatabase {

    /** The columns a catalog list reads: the DAO's default projection. */
    public static final List<String> DEFAULT_COLUMNS = Collections.unmodifiableList(Arrays.asList(NewspaperDao.columns));

    private CatalogDatabase() {
    }
}
