/**
 * Kind 0 of {@code app.library.IntTextListener} (a flag on the held library item), kept verbatim: no code builds
 * that kind (IntTextListener's callers build kind 1 only (ApiRequest's error-code)), and the item field it names exists nowhere.
 */
class IntTextListenerUnbuilt {
    void end(int kind, String body) {
        switch (kind) {
			// flagW
			case 0: {
				// A null item in the ref drops the value.
				final Object ref = ((MutableRef) target).value;
				if (ref != null) {
					((LibraryItem) ref).flagW = "1".equals(body);
				}
				break;
			}
        }
    }
}
