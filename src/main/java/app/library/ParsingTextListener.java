package app.library;

import android.sax.EndTextElementListener;

import java.io.InvalidObjectException;

import app.data.ApiRequest;
import app.ui2.MutableRef;
import coil.decode.Decoder;
import decoding.Tokenizer;
import logging.Logger;
import parser.ContentParser;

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
		// Kind 0 expects a MutableRef, 1 an ApiRequest, and any other kind a
		// ContentParser.Handler.
		switch (kind) {
			// flagX
			case 0: {
				final Object ref = ((MutableRef) target).value;
				// A null item in the ref drops the value.
				if (ref != null) {
					((LibraryItem) ref).flagX = "1".equals(body);
				}
				break;
			}

			// Error message
			case 1: ((ApiRequest) target).errorMessage = body; break;

			// Parsed content
			default: {
				final ContentParser.Handler self = (ContentParser.Handler) target;
				try {
					// Content that fails to decode is logged and dropped without calling the
					// handler.
					self.handle(Decoder.decode(Tokenizer.tokenize(body)));
				} catch (InvalidObjectException e) {
					Logger.channel.log(e);
				}
			}
		}
	}
}
