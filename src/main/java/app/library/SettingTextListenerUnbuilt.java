/**
 * Kind 0 of {@code app.library.SettingTextListener} (a flag on the held library item), kept verbatim: no code builds
 * that kind (SettingTextListener's callers build kinds 1 and 2 only (expunge version, article bounds)), and the item field it names exists nowhere.
 */
class SettingTextListenerUnbuilt {
    void end(int kind, String body) {
        switch (kind) {
			// flagV
			case 0: {
				final Object ref = ((MutableRef) target).value;
				if (ref != null) {
					((LibraryItem) ref).flagV = "1".equals(body);
				}
				break;
			}
        }
    }
}
