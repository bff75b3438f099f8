package app.async;

import eh.Provider;

import java.util.Random;

public final class RandomSupplier implements Provider {
    @Override
    public final Object get() {
        Random random = ArticleReplicaRequest.random;
        return null;
    }
}
