/*
 * SAX handler that sets flagA on the LibraryItem held in a MutableRef to true only when the text
 * is exactly "1". If the ref is still empty, the text is ignored.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

public final class FlagTextListener implements EndTextElementListener {
	
	public final MutableRef target;
	
	public FlagTextListener(MutableRef target) {
		this.target = target;
	}
	
	@Override
	public final void end(String body) {
		final Object ref = target.value;
		if (ref != null) {
			((LibraryItem) ref).flagA = "1".equals(body);
		}
	}
}
