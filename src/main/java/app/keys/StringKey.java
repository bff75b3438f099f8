package app.keys;

import gz.AccessTokenValue;
import gz.KeyBase;

public final class StringKey extends KeyBase {
    private static final long serialVersionUID = 741864278569413848L;

    public StringKey(String str) {
        super(str);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof StringKey) && this.key.equals(((AccessTokenValue) obj).key);
    }
}
