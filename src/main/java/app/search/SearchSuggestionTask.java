/*
 * Callable with two tasks, picked by kind. Kind 0 turns typed text into an FTS prefix query on the
 * suggestions table and returns up to ten distinct cleaned snippets as SearchTerms. Any other kind
 * builds a PdfPageCacheKey for a LibraryItem from a default ArticleTheme and records on the view
 * model whether that theme failed.
 */
package app.search;

import android.database.Cursor;
import android.text.TextUtils;

import app.article.LayoutRect;
import app.article.Page;
import app.data.SearchRequests;
import app.library.LibraryItem;
import app.pdf3.PdfPageCacheKey;
import app.theme.ArticleTheme;
import app.library4.LibraryItemViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

public final class SearchSuggestionTask implements Callable {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public SearchSuggestionTask(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        // kind selects which of the merged tasks runs
        switch (this.kind) {
            case 0: {
                final SearchDatabase searchDatabase = (SearchDatabase) this.owner;
                searchDatabase.getClass();
                final String s = (String) this.argument;
                // a trailing space widens the snippet by one token
                boolean b = s != null && s.length() > 0 && s.charAt(s.length() - 1) == ' ';
                // Punctuation is stripped, runs of whitespace collapse and the ends are trimmed
                // before the split, then each word gets * so it matches as a prefix; e.g. "Hello,
                // wor " becomes "Hello* wor*" with length 2, raised to 3 by the trailing space.
                final String[] split = s.replaceAll("[^\\w\\d\\s]", "").replaceAll("\\s+", " ").trim().split("\\s");
                int length = split.length;
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i < length; ++i) {
                    sb.append(split[i]);
                    sb.append("*");
                    if (i < length - 1) {
                        sb.append(" ");
                    }
                }
                String s2 = sb.toString();
                if (b) {
                    ++length;
                }
                final ArrayList<SearchRequests.SearchTerm> list = new ArrayList<>();
                // The query runs only when the match text has at least three characters, so "ab"
                // (ab*) is searched but "a" (a*) is not; empty input becomes "*" and yields an
                // empty list.
                if (s2.length() >= 3) {
                    final HashSet<String> set = new HashSet<>();
                    // snippet is given empty start, end and ellipsis markers, column -1 for any
                    // column, and length as the token count.
                    s2 = "SELECT DISTINCT (snippet(suggestions,'','','', -1, " + length + ")) AS term FROM suggestions WHERE suggestions MATCH '" + s2 + "' " + "LIMIT 10;";
                    final Cursor rawQuery = searchDatabase.database.rawQuery(s2, (String[]) null);
                    while (rawQuery.moveToNext()) {
                        final String trim = rawQuery.getString(0).replaceAll("[^\\w\\d\\s]", "").replaceAll("\\s+", " ").trim();
                        if (!TextUtils.isEmpty(trim)) {
                            // Snippets are cleaned the same way as the input and deduplicated
                            // without regard to case, keeping the first spelling seen; LIMIT 10
                            // caps the list at ten terms.
                            if (!set.contains(trim.toLowerCase())) {
                                set.add(trim.toLowerCase());
                                list.add(new SearchRequests.SearchTerm(trim));
                            }
                        }
                    }
                    rawQuery.close();
                }
                return list;
            }
            default:
                final LibraryItem libraryItem = (LibraryItem) this.owner;
                final LibraryItemViewModel libraryItemViewModel = (LibraryItemViewModel) this.argument;
                final Page page = new Page(0);
                page.publication = libraryItem;
                page.bounds = new LayoutRect(0, 0, libraryItem.getPageFlags(), libraryItem.getArticleCount());
                final ArticleTheme defaultTheme = new ArticleTheme(libraryItem, false);
                // The flag is set on every call, and is true only when the theme is invalid.
                libraryItemViewModel.previewFailed = !defaultTheme.isValid();
                // Stays null when the theme is invalid, so no key is returned for that item.
                PdfPageCacheKey pageCacheKey = null;
                if (defaultTheme.isValid()) {
                    pageCacheKey = new PdfPageCacheKey(defaultTheme, page, true);
                }
                return pageCacheKey;
        }
    }
}
