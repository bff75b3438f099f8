/*
 * End-text handler: kind 0 stores the element text in holder, and any other kind parses it as a
 * boolean into the held LibraryItem's enableSmart, doing nothing while holder is empty.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;
import app.ui2.MutableRef;

public final class XmlBooleanListener implements EndTextElementListener {
	public final int kind;
	public final MutableRef holder;
	public XmlBooleanListener(MutableRef holder, int kind)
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
					((LibraryItem) o).enableSmart = Boolean.parseBoolean(body);
				}
				break;
		}
	}
}
