package app.ui2;

import androidx.datastore.preferences.protobuf.l_2;

public final class DefaultInstanceHolder extends l_2 {
    /**
     * Single shared instance. 0x0F is passed unchanged to the superclass.
     */
    public static final DefaultInstanceHolder DEFAULT_INSTANCE = new DefaultInstanceHolder(0x0F);

    public DefaultInstanceHolder(int kind) {
        super(kind);
    }

    /** Maps nothing: each value is handed on as it is (no caller converts through this instance). */
    @Override
    public Object H(Object from) {
        return from;
    }
}
