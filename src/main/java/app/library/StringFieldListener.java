/*
 * Type 0 sets isExpired on the current item for the text "1", and type 1 queues the text as a
 * pending page on the downloader's second page task. Any other type sets a LocalIssue's title.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

public final class StringFieldListener implements EndTextElementListener {

	public final int type;

	public final Object args;

	public StringFieldListener(int type, Object args) {
		this.type = type;
		this.args = args;
	}

	@Override
	public final void end(String bodyText) {
		switch (type) {
		case 0:
			Object value = ((MutableRef) args).value;
			if (value != null) {
				((LibraryItem) value).isExpired = ("1".equals(bodyText));
			}
			break;
		case 1:
			((MyLibraryItemDownloader) args).getPageTask2().pendingPages.add(bodyText);
			break;
		default:
			((LocalIssue) this.args).title = bodyText;
			break;
		}
	}
}
