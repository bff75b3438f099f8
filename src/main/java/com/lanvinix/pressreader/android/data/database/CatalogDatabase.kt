/*
 * Room database declaration exposing six catalog DAOs and sources through abstract accessors. Room
 * supplies their implementations, and callers get each data-access object through the database
 * instance.
 */
package com.lanvinix.pressreader.android.data.database

import app.catalog.dao.FavoritesSource
import app.catalog.dao.IssueDao
import app.catalog.dao.PublicationCategoryDao
import app.catalog.dao.ReadingListSource
import app.catalog.dao.NorviRenDao
import app.catalog.dao.RecommendedDao
import androidx.room.RoomDatabase

abstract class CatalogDatabase : RoomDatabase() {
    abstract fun publicationCategoryDao(): PublicationCategoryDao
    abstract fun issueDao(): IssueDao
    abstract fun readingListSource(): ReadingListSource
    abstract fun norviRenDao(): NorviRenDao
    abstract fun recommendedDao(): RecommendedDao
    abstract fun favoritesSource(): FavoritesSource
}
