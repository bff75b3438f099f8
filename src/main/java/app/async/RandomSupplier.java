/*
 * Provider whose get reads the static Random held by ArticleReplicaRequest, then returns null.
 */
package app.async;

import javax.inject.Provider;

import java.util.Random;

public final class RandomSupplier implements Provider {
    @Override
    public final Object get() {
        Random random = ArticleReplicaRequest.random;
        return null;
    }
}
