package app.catalog.dao;

import app.favorites.Favorite;
import app.sql.DatabaseCursor;

public final class FavoriteInsertAdapter extends androidx.datastore.preferences.protobuf.l_2 {
    @Override
    public final String A() {
        // On a key conflict the existing row is replaced rather than failing.
        return "INSERT OR REPLACE INTO `publications_favorite` (`cid`) VALUES (?)";
    }

    @Override
    public final void z(DatabaseCursor statement, Object obj) {
        String cid = ((Favorite) obj).cid;
        // A null cid binds SQL NULL instead of text.
        if (cid == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, cid);
        }
    }

    public FavoriteInsertAdapter(int i) {
        super(i);
    }
}
