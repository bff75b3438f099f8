/*
 * Binds a RecommendedItem into an insert-or-replace on publications_recommended; a null cid
 * becomes SQL NULL.
 */
package app.catalog.dao;

import androidx.room.EntityInsertAdapter;

import androidx.sqlite.SQLiteStatement;

import entity.RecommendedItem;

public final class RecommendedInsertAdapter extends EntityInsertAdapter {
    @Override
    public final void bind(SQLiteStatement statement, Object o) {
        RecommendedItem entity = (RecommendedItem) o;
        if (entity.cid == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, entity.cid);
        }
        // order is a primitive, so it is always bound as a number, never NULL.
        statement.bindLong(2, entity.order);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `publications_recommended` (`cid`,`order`) VALUES (?,?)";
    }

}
