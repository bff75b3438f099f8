package app.auth;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;
import app.library.MyLibraryItemDownloader;
import app.ui2.MutableRef;

/**
 * Kind 0 stores the text. Kind 1 sets the held item's label if there is one, and other kinds parse
 * it as the downloader item's encryption type.
 */
public final class XmlStringOrIntListener implements EndTextElementListener {
	public final int kind;
	public final Object payload;
	public XmlStringOrIntListener(int kind, Object payload)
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
				Object downloadedISsue = ((MutableRef) payload).value;
				if (downloadedISsue != null) {
					((LibraryItem) downloadedISsue).parentName = body;
				}
				break;
			default:
				((MyLibraryItemDownloader) payload).item.encType = Integer.parseInt(body);
				break;
		}
	}
}
