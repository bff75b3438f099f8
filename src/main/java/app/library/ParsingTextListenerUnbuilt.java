/**
 * Kind 0 of {@code app.library.ParsingTextListener} (a flag on the held library item), kept verbatim: no code builds
 * that kind (ParsingTextListener's callers build kind 1 only (ApiRequest's error-message)), and the item field it names exists nowhere.
 */
class ParsingTextListenerUnbuilt {
    void end(int kind, String body) {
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
        }
    }
}
