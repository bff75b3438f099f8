/*
 * A store bound to the helper, adding nothing to DatabaseQueries.
 */
package app.database

import app.ui2.DatabaseHelper

class IssueStore(val databaseHelper: DatabaseHelper): DatabaseQueries() {

}
