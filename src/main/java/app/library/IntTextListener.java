/*
 * SAX handler that parses element text as an int into an ApiRequest's errorCode. The kind value
 * never changes the outcome, since the switch has only a default branch.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.data.ApiRequest;
import app.ui2.MutableRef;

public final class IntTextListener implements EndTextElementListener {
	
	public final int kind;
	public final Object target;
	
	public IntTextListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
	
	@Override
	public final void end(String body) {
		switch (kind) {
			// error code
			default: {
				final ApiRequest self = (ApiRequest) target;
				// Integer.parseInt throws NumberFormatException for empty or non-numeric text, and
				// nothing here catches it.
				self.errorCode = Integer.parseInt(body);
			}
		}
	}
}
