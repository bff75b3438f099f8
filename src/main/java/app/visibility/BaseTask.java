/*
 * Base for background tasks that yield a String; once the result is posted, finish() clears the
 * attached BookViewModel's result and releases it, if one is attached.
 */
package app.visibility;

import android.os.AsyncTask;

public abstract class BaseTask extends AsyncTask<Object, Void, String> {

	public BookViewModel worker;
	public final Host params;

	public BaseTask(Host params) {
		this.params = params;
	}

	public void finish(String result) {
		final BookViewModel viewModel = worker;
		if (viewModel != null) {
			viewModel.result = null;
			viewModel.release();
		}
	}

	@Override
	public void onPostExecute(String result) {
		finish(result);
	}

	public interface Host {}

}
