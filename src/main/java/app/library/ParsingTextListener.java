/*
 * SAX handler that copies element text into an ApiRequest's errorMessage when kind is 1. Any other
 * kind leaves the target untouched.
 */
package app.library;

import android.sax.EndTextElementListener;


import app.data.ApiRequest;
import app.ui2.MutableRef;

/**
 * Handles element text for several kinds of targets.
 */
public final class ParsingTextListener implements EndTextElementListener {

	public final int kind;
	public final Object target;

	public ParsingTextListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void end(String body) {
		switch (kind) {

			// Error message
			case 1: ((ApiRequest) target).errorMessage = body; break;

		}
	}
}
