package app.auth;

import android.sax.EndTextElementListener;

import app.article.PageMedia;
import app.library.LibraryItem;
import app.pages.PageRange;
import app.ui2.MutableRef;

/**
 * Kind 0 stores the text. Kind 1 sets the held item's number, kind 2 appends to a PageRange, and
 * other kinds set the web view address of a MediaParser's page.
 */
public final class XmlMultiTextListener implements EndTextElementListener {
	public final int kind;
	public final Object payload;
	public XmlMultiTextListener(int kind, Object payload)
	{
		this.kind = kind;
		this.payload = payload;
	}
	@Override
	public void end(final String body) {
		switch (kind) {
			case 0:
				((MutableRef) payload).value = body;
				break;
			case 1:
				Object lastAdded = ((MutableRef) payload).value;
				if (lastAdded != null) {
					((LibraryItem) lastAdded).soundDisabled = Integer.parseInt(body.replaceAll("\\s", ""));
				}
				break;
			case 2:
				((PageRange) ((MutableRef) payload).value).values.add(body);
				break;
			default:
				final PageMedia.MediaParser parser = (PageMedia.MediaParser) payload;
				// Only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg". Since https also
				// starts with "http", such links keep their scheme.
				parser.page.webViewUrl = body.replace(" ", "%20");
				// Links without a scheme are treated as plain http
				if (!parser.page.webViewUrl.startsWith("http")) {
					parser.page.webViewUrl = "http://" + parser.page.webViewUrl;
				}
				break;
		}
	}
}
