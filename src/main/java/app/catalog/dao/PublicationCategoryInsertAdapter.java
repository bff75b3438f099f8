/*
 * Flattens one CatalogCategoryItem into a row of publication_category, binding absent strings as
 * SQL NULL and the country flag as 1 or 0. A row that conflicts on a unique constraint is replaced
 * rather than rejected.
 */
package app.catalog.dao;

import androidx.room.EntityInsertAdapter;
import app.catalog6.CatalogCategoryItem;
import androidx.sqlite.SQLiteStatement;

public final class PublicationCategoryInsertAdapter extends EntityInsertAdapter {
    @Override
    public final String createQuery() {
        // The nth placeholder fills the nth column listed here, and bind below uses the same
        // numbering.
        return "INSERT OR REPLACE INTO `publication_category` (`id`,`name`,`displayName`,`slug`,`iso`,`publicationsCount`,`titlePublicationCid`,`isCountry`,`displayNameLang`,`imageUrl`,`categoryType`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SQLiteStatement statement, Object obj) {
        CatalogCategoryItem entity = (CatalogCategoryItem) obj;
        // The category id is bound directly as a long into the id column, with no null branch.
        statement.bindLong(1, entity.categoryId);
        String name = entity.name;
        if (name == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, name);
        }
        // displayName is the column that getCategoriesByType sorts on, in ascending order.
        String displayName = entity.displayName;
        if (displayName == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, displayName);
        }
        String slug = entity.slug;
        if (slug == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, slug);
        }
        String iso = entity.iso;
        if (iso == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, iso);
        }
        // The publication count is bound as a long with no null branch.
        statement.bindLong(6, entity.publicationsCount);
        String titlePublicationCid = entity.titlePublicationCid;
        if (titlePublicationCid == null) {
            statement.bindNull(7);
        } else {
            statement.bindText(7, titlePublicationCid);
        }
        // true is stored as 1 and false as 0.
        statement.bindLong(8, (long) (entity.isCountry ? 1 : 0));
        String displayNameLang = entity.displayNameLang;
        if (displayNameLang == null) {
            statement.bindNull(9);
        } else {
            statement.bindText(9, displayNameLang);
        }
        String imageUrl = entity.imageUrl;
        if (imageUrl == null) {
            statement.bindNull(10);
        } else {
            statement.bindText(10, imageUrl);
        }
        // categoryType is the column that getCategoriesByType filters with its IN list; a null
        // here is stored as NULL and so never matches that filter.
        String categoryType = entity.categoryType;
        if (categoryType == null) {
            statement.bindNull(11);
        } else {
            statement.bindText(11, categoryType);
        }
    }

}
