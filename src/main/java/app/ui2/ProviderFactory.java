package app.ui2;

import j00.d_2;

public final class ProviderFactory implements d_2 {

    public static final class InstanceHolder {

        public static final ProviderFactory INSTANCE
            = new ProviderFactory();
    }

    @Override
    public final Object get() {
        return new DefaultObject();
    }
}
