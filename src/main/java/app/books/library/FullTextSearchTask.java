/*
 * A Callable whose kind picks one of two jobs: kind 0 removes a library item, and any other kind
 * runs a full-text search for a SearchSource and turns the hits into feed items. The search reads
 * up to 1000 rows from the full_text_search table. For each row it looks up the issue through the
 * user provider, loads that issue's layout if it has none yet, and finds the article by its UUID.
 * Matched articles become ArticleItems followed by one ErrorItem, and no match gives a single
 * ProgressItem.
 */
package app.books.library;

import app.article.Article;
import app.article.IssueLayout;
import app.di5.AppContainer;
import app.feed.item.ArticleItem;
import app.feed.item.ErrorItem;
import app.feed.item.ProgressItem;
import app.feed4.SearchSource;
import app.library.LibraryItem;
import app.search.SearchDatabase;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class FullTextSearchTask implements Callable
{
    public final int kind;
    public final Object target;

    public FullTextSearchTask(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call()
    {
        switch (kind)
        {
            case 0:
                ((LibraryItem) target).remove();
                return Unit.INSTANCE;

            default:
                SearchSource source = (SearchSource) target;
                // The source is marked exhausted before the query runs, so it stays set even when
                // nothing matches.
                source.exhausted = true;
                SearchDatabase rssProvider = AppContainer.getInstance().getRssProvider();
                ArrayList matchedArticles = new ArrayList();
                // single quotes are doubled so the search text stays inside the SQL string literal
                Iterator iterator = rssProvider.query(1000, "SELECT issue_id, issue_title, issue_publish_date, language_code, article_id, article_title, article_subtitle, article_annotation, article_text  from full_text_search where full_text_search MATCH '" + String.valueOf(source.getParams().getText()).replace("'", "''") + "' LIMIT 1000").iterator();
                while (iterator.hasNext())
                {
                    HashMap row = (HashMap) iterator.next();
                    String articleId = (String) row.get("article_id");
                    String issueId = (String) row.get("issue_id");
                    LibraryItem publication = AppContainer.getInstance().getUserProvider().findById(issueId);
                    if (publication != null)
                    {
                        // The layout is loaded once and stored on the item, so later rows from the
                        // same issue reuse it. A null load leaves the field null, and the load is
                        // tried again on the next row for that issue.
                        if (publication.articleIndex == null)
                            publication.articleIndex = IssueLayout.load(publication);
                        IssueLayout articleIndex = publication.articleIndex;
                        if (articleIndex != null)
                        {
                            // A malformed article_id makes fromString throw, which ends call()
                            // with that exception. The lookup key is the UUID's canonical
                            // lower-case string, so an upper-case id in the table still matches a
                            // lower-case key.
                            UUID uuid = UUID.fromString(articleId);
                            Article article = uuid == null ? null : articleIndex.articlesByUuid.get(String.valueOf(uuid));
                            if (article != null)
                                matchedArticles.add(article);
                        }
                    }
                }
                ArrayList searchResults = new ArrayList(matchedArticles.size());
                // With no matches the result is one ProgressItem; with three matches it is three
                // ArticleItems and then an ErrorItem, four items in all.
                if (matchedArticles.isEmpty())
                {
                    searchResults.add(new ProgressItem());
                }
                else
                {
                    for (Article matchedArticle : (ArrayList<Article>) matchedArticles)
                        searchResults.add(new ArticleItem(matchedArticle));
                    searchResults.add(new ErrorItem());
                }
                return searchResults;
        }
    }
}
