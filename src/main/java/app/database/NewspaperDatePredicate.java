/*
 * Matches publications whose issueDate equals the stored date. issueDate must be non-null, since
 * equals is called on it.
 */
package app.database;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.Date;
import java.util.function.Predicate;

public final class NewspaperDatePredicate implements Predicate {
	public final Date date;

	public NewspaperDatePredicate(Date date) {
		this.date = date;
	}

	@Override
	public boolean test(Object newspaper) {
		return ((Publication2)newspaper).issueDate.equals(date);
	}
}
