// Branch of app.library.ParsingTextListener's kind switch that no code in this part of the program constructs, kept verbatim
// (the default branch: parsed content handed to a ContentParser.Handler). Not built; the shell only lets javac parse it.

import java.io.InvalidObjectException;
import coil.decode.Decoder;
import decoding.Tokenizer;
import logging.Logger;
import parser.ContentParser;

class ParsingTextListenerUnbuilt {
	void end(Object target, String body) {
		switch (0) {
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
