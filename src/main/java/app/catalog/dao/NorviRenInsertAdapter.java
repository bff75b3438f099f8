/*
 * Maps a RecentlyReadItem onto the four placeholders of its insert statement, turning each null
 * field into SQL NULL. OR REPLACE makes a row that breaks a uniqueness constraint overwrite the
 * old row instead of failing.
 */
package app.catalog.dao;

import androidx.room.EntityInsertAdapter;

import androidx.sqlite.SQLiteStatement;

import entity.RecentlyReadItem;

public final class NorviRenInsertAdapter extends EntityInsertAdapter {
    @Override
    public final void bind(SQLiteStatement statement, Object o) {
        RecentlyReadItem entity = (RecentlyReadItem) o;
        if (entity.cid == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, entity.cid);
        }
        if (entity.date == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, entity.date.longValue());
        }
        if (entity.width == null) {
            statement.bindNull(3);
        } else {
            // SQLite stores integers as 64-bit, so the Integer width and height are widened to
            // long before binding.
            statement.bindLong(3, (long) entity.width.intValue());
        }
        if (entity.height == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, (long) entity.height.intValue());
        }
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `recently_read` (`cid`,`date`,`width`,`height`) VALUES (?,?,?,?)";
    }

}
