/*
 * Writes one Favorite's cid into publications_favorite; a row that conflicts on a unique
 * constraint is replaced rather than rejected.
 */
package app.catalog.dao;

import androidx.room.EntityInsertAdapter;
import app.favorites.Favorite;
import androidx.sqlite.SQLiteStatement;

public final class FavoriteInsertAdapter extends EntityInsertAdapter {
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `publications_favorite` (`cid`) VALUES (?)";
    }

    @Override
    public final void bind(SQLiteStatement statement, Object obj) {
        String cid = ((Favorite) obj).cid;
        // A null cid is bound as SQL NULL, and index 1 is the statement's only placeholder.
        if (cid == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, cid);
        }
    }

}
