/*
 * End-text handler that stores element text in holder for kind 0, or for other kinds parses it
 * with a US-locale yyyy-MM-dd pattern into the held LibraryItem's expirationDate.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;
import logging.Logger;
import app.ui2.MutableRef;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class XmlDateListener implements EndTextElementListener {
	public final int kind;
	public final MutableRef holder;
	public XmlDateListener(MutableRef holder, int kind)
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
				final MutableRef ref = holder;
				// A ParseException is logged and leaves expirationDate as it was.
				try {
					((LibraryItem) ref.value).expirationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body);
				} catch (ParseException ex) {
					Logger.log(ex);
				}
				break;
		}
	}
}
