/*
 * Kind 0 stores element text in holder; other kinds parse it as a decimal int into the held
 * LibraryItem's size, skipped while holder is empty.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;
import app.ui2.MutableRef;

public final class XmlIntListener implements EndTextElementListener {
	public final int kind;
	public final MutableRef holder;
	public XmlIntListener(MutableRef holder, int kind)
	{
		this.kind = kind;
		this.holder = holder;
	}
	@Override
	public void end(final String body) {
		switch (kind) {
			case 0:
				holder.value = body;
				break;
			default:
				Object o = holder.value;
				if (o != null) {
					// Surrounding whitespace or non-numeric text throws NumberFormatException out
					// of the listener.
					final int n = Integer.parseInt(body);
					((LibraryItem) o).size = n;
				}
				break;
		}
	}
}
