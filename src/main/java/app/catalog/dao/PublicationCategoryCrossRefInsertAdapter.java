package app.catalog.dao;

import androidx.datastore.preferences.protobuf.ProtoMessage;

import sql.DatabaseCursor;

import entity.PublicationCategoryRef;

/**
 * Links one publication to one category. INSERT OR REPLACE lets the same pair be inserted again
 * without failing.
 */
public final class PublicationCategoryCrossRefInsertAdapter extends ProtoMessage {
    @Override
    public final void bind(DatabaseCursor statement, Object o) {
        PublicationCategoryRef entity = (PublicationCategoryRef) o;
        statement.bindLong(1, entity.publicationId);
        statement.bindLong(2, entity.categoryId);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `publication_category_cross_ref` (`publicationId`,`categoryId`) VALUES (?,?)";
    }

    public PublicationCategoryCrossRefInsertAdapter(int i) {
        super(i);
    }
}
