package app.converters;

import com.google.gson.JsonElement;

import app.feed.xml.ArticleJsonParser;

/**
 * A compiler-merged reply mapper; kind names the call site. Kind 8: the articles/GetArticle reply
 * (one article object) becomes the app's Article (ArticleRequests.getCachedArticle, whose next step
 * caches it by language).
 */
public final class ArticleConverter implements io.reactivex.functions.Function<Object, Object> {
    public final int kind;

    public ArticleConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object reply) {
        switch (kind) {
            case 8:
                return ArticleJsonParser.INSTANCE.parseArticle(((JsonElement) reply).getAsJsonObject());
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
