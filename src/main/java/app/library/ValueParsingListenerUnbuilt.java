/**
 * Kind 0 of {@code app.library.ValueParsingListener} (a flag on the held library item), kept verbatim: no code builds
 * that kind (ValueParsingListener's callers build kind 2 only (AuthService's expiry)), and the item field it names exists nowhere.
 */
class ValueParsingListenerUnbuilt {
    void end(int type, String body) {
        switch (type) {
            case 0:
                if (this.headHolder.value != null) {
                    ((LibraryItem) this.headHolder.value).sticky = "1".equals(body);
                }
                break;
        }
    }
}
