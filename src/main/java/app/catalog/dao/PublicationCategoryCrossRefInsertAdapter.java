/*
 * Writes one publication-to-category link; with OR REPLACE, saving a pair that clashes with a
 * stored row replaces it rather than aborting the batch.
 */
package app.catalog.dao;

import androidx.room.EntityInsertAdapter;

import androidx.sqlite.SQLiteStatement;

import entity.PublicationCategoryRef;

public final class PublicationCategoryCrossRefInsertAdapter extends EntityInsertAdapter {
    @Override
    public final void bind(SQLiteStatement statement, Object o) {
        PublicationCategoryRef entity = (PublicationCategoryRef) o;
        // Both ids are primitives, so neither column ever gets NULL.
        statement.bindLong(1, entity.publicationId);
        statement.bindLong(2, entity.categoryId);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `publication_category_cross_ref` (`publicationId`,`categoryId`) VALUES (?,?)";
    }

}
