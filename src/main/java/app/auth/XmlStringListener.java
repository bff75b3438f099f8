/*
 * Kind 0 stores element text in holder; any other kind copies it unchanged into the held
 * LibraryItem's title, or does nothing if holder has no item yet.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;
import app.ui2.MutableRef;

public final class XmlStringListener implements EndTextElementListener {
	public final int kind;
	public final MutableRef holder;
	public XmlStringListener(MutableRef holder, int kind)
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
					((LibraryItem) o).title = body;
				}
				break;
		}
	}
}
