/*
 * SAX end-of-element handler that writes element text into one of two targets chosen by kind: a
 * downloader item's section name, or a StatusHolder flag.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.data.StatusHolder;

public final class FieldTextSetter implements EndTextElementListener {
	
	public final int kind;
	public final Object target;
	
	public FieldTextSetter(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
	
	@Override
	public final void end(String body) {
		switch (kind) {
			// MyLibraryItemDownloader
			case 0:
				((MyLibraryItemDownloader) target).item.sectionName = body;
				break;
			// StatusHolder
			default: ((StatusHolder) target).enabled = "1".equals(body);
		}
	}
}
