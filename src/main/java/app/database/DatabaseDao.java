/*
 * Holds the shared DatabaseHelper and adds no queries beyond those inherited.
 */
package app.database;

import app.ui2.DatabaseHelper;

public final class DatabaseDao extends DatabaseQueries {

    public final DatabaseHelper database;

    public DatabaseDao(DatabaseHelper database) {
        this.database = database;
    }
}
