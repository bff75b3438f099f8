/*
 * Serves two Rx roles around one target Article. As a Consumer, it writes a three-int array into
 * the target with setTile. As a Function, it parses a reply's Articles array into caption
 * articles.
 */
package app.data;

import com.google.gson.JsonElement;

import app.article.Article;
import app.feed.xml.ArticleJsonParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArticlesParser implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    public final Article target;

    public ArticlesParser(Article o) {
        this.target = o;
    }

    @Override
    public void accept(Object o) {
        int[] tile = (int[]) o;
        this.target.setTile(tile[0], tile[1], tile[2]);
    }

    @Override
    public Object apply(Object o) {
        Article article = this.target;
        JsonElement articlesElement = ((JsonElement) o).getAsJsonObject().get("Articles");
        ArrayList result = new ArrayList();
        if (articlesElement.isJsonArray()) {
            Iterator it = articlesElement.getAsJsonArray().iterator();
            while (it.hasNext()) {
                // Each element is parsed on its own, and a failure is logged and skipped, so the
                // remaining elements still reach both the captions and the returned list. A
                // non-array value yields an empty list.
                try {
                    Article captionArticle = ArticleJsonParser.INSTANCE.parseArticle(((JsonElement) it.next()).getAsJsonObject());
                    article.captions.add(captionArticle);
                    result.add(captionArticle);
                } catch (Exception e) {
                    logging.Logger.e(e);
                }
            }
        }
        return result;
    }
}
