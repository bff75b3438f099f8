package app.database;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.function.Function;

/**
 * Input must be a Publication2, or a ClassCastException is thrown.
 */
public final class NewspaperDateFunction implements Function {

	@Override
	public Object apply(Object newspaper) {
		return ((Publication2)newspaper).issueDate;
	}
}
