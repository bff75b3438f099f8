package app.database;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.Date;
import java.util.function.Function;

/**
 * The issue date of a publication (the sort key of the latest issues).
 */
public final class NewspaperDateFunction implements Function<Publication2, Date> {

	@Override
	public Date apply(Publication2 newspaper) {
		return newspaper.issueDate;
	}
}
