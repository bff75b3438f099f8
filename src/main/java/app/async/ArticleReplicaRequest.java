package app.async;

import java.util.Random;

/** The random source that RandomSupplier reads. */
public final class ArticleReplicaRequest {
    public static final Random random = new Random();

    private ArticleReplicaRequest() {
    }
}
