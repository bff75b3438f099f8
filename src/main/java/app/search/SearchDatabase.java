/*
 * Wraps the app database for full-text search over issue articles. The constructor makes sure four
 * FTS tables exist. indexIssue and indexArticle fill full_text_search and suggestions with rows
 * that share a docid, and removeIssue deletes both by that docid. query turns any SELECT into a
 * list of column-to-string maps, which the history and suggestion readers use.
 */
package app.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.article.Article;
import app.article.ArticleText2;
import app.article.Issue;
import app.article.IssueLayout;
import app.article.Page;
import app.ui2.DatabaseHelper;
import app.library.LibraryItem;
import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public final class SearchDatabase {
    public final SQLiteDatabase database;

    public SearchDatabase(DatabaseHelper databaseHelper) {
        // Opens the writable database once; every method here uses this handle.
        this.database = databaseHelper.getWritableDatabase();
        // Limit -1 reads every table name, so the checks below see all existing tables.
        final ArrayList<HashMap<String, String>> list = this.query(-1, "SELECT name FROM sqlite_master WHERE type = 'table'");
        final HashSet<String> set = new HashSet<>();
        final Iterator<HashMap<String, String>> iterator = list.iterator();
        while (iterator.hasNext()) {
            set.add(iterator.next().get("name"));
        }
        // Articles are indexed with the Porter stemmer, so different forms of a word, such as
        // plural and singular, match each other; suggestions below use the simple tokenizer
        // without stemming.
        if (!set.contains("full_text_search"))
            this.database.execSQL("CREATE VIRTUAL TABLE full_text_search USING FTS4 (issue_id TEXT NOT NULL,issue_title TEXT NOT NULL,issue_publish_date TEXT NOT NULL,language_code TEXT,article_id TEXT NOT NULL,article_title TEXT,article_subtitle TEXT,article_annotation TEXT,article_text TEXT, tokenize=porter);");
        if (!set.contains("suggestions"))
            this.database.execSQL("CREATE VIRTUAL TABLE suggestions USING FTS4 (article_title TEXT,article_text TEXT, tokenize=simple);");
        if (!set.contains("full_text_search_history"))
            this.database.execSQL("CREATE VIRTUAL TABLE full_text_search_history USING FTS4 (history_text TEXT, history_time LONG);");
        // An FTS4AUX table over suggestions, which exposes the terms indexed there.
        if (!set.contains("full_text_search_index"))
            this.database.execSQL("CREATE VIRTUAL TABLE full_text_search_index USING FTS4AUX (suggestions);");
    }

    /**
     * Doubles each single quote so the text can sit inside a single-quoted SQL literal, e.g.
     * O'Neil becomes O''Neil.
     */
    public static String escape(final String s) {
        return s.replace("'", "''");
    }

    public final void removeIssue(final LibraryItem libraryItem) {
        try {
            final String issueCode = String.valueOf(libraryItem.getIssueCode());
            // Docids are collected first because each suggestion row carries the docid of its
            // full_text_search row, and that row is gone once the second delete runs.
            final Cursor query = this.database.rawQuery("SELECT docid from full_text_search WHERE issue_id LIKE ?", new String[]{issueCode});
            while (query.moveToNext()) {
                final SQLiteDatabase database = this.database;
                final int int1 = query.getInt(0);
                database.execSQL("DELETE FROM suggestions WHERE docid = " + int1);
            }
            query.close();
            this.database.execSQL("DELETE FROM full_text_search WHERE issue_id LIKE ?", new Object[]{issueCode});
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    /**
     * Indexes the articles of one issue, each display title at most once.
     */
    public final void indexIssue(final LibraryItem libraryItem) {
        try {
            final IssueLayout load = IssueLayout.load(libraryItem);
            final ArrayList<String> list = new ArrayList<String>();
            // Pages are walked by index up to the count from getPages(false); null pages and pages
            // without an article list are skipped.
            final int size = load.getPages(false).size();
            for (int i = 0; i < size; ++i) {
                final Page page = load.getPage(i);
                if (page != null) {
                    if (page.expunges != null) {
                        for (int size2 = page.expunges.size(), j = 0; j < size2; ++j) {
                            final Article article = page.expunges.get(j);
                            if (article != null) {
                                // An article is indexed only if its display title is new. The
                                // titles of its whole chain are then recorded, so later parts of
                                // that chain, and any other article that shares one of those
                                // titles, are not indexed again.
                                if (!list.contains(article.getDisplayTitle())) {
                                    for (final Article chained : article.collectChain(true, true)) {
                                        final String displayTitle = chained.getDisplayTitle();
                                        if (!list.contains(displayTitle)) {
                                            list.add(displayTitle);
                                        }
                                    }
                                    this.indexArticle(article);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // One catch covers the whole loop, so an error ends indexing of the rest of the issue
            // once it is logged.
            Logger.logError(e);
        }
    }

    /**
     * Writes one article into both search tables.
     */
    public final void indexArticle(final Article article) {
        final SQLiteDatabase db = this.database;
        final StringBuilder text = new StringBuilder();
        final ArrayList<String> parts;
        try {
            // If the text cannot be collected, nothing is written for this article.
            parts = article.collectText(true, true, false);
        } catch (Throwable e) {
            Logger.logError(e);
            return;
        }
        final Iterator<String> iterator = parts.iterator();
        while (iterator.hasNext()) {
            // The parts are joined with no separator between them.
            text.append(iterator.next());
        }
        final Issue issue = article.issue;
        final String id = issue.getId();
        final ArticleText2 headline = article.getHeadline(true);
        final ArticleText2 byline = article.byline;
        final ArticleText2 image = article.getImage();
        // Publish dates are stored as yyyy-MM-dd in the US locale, so their text order is their
        // date order.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            final String s = "REPLACE INTO full_text_search(issue_id, issue_title, issue_publish_date, language_code, article_id, article_title, article_subtitle, article_annotation, article_text) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?);";
            // A missing headline, byline or image text is stored as an empty string; the headline
            // goes to article_title, the byline to article_subtitle and the image text to
            // article_annotation.
            final String headlineText = headline == null ? "" : headline.text;
            final String bylineText = byline == null ? "" : byline.text;
            final String imageText = image == null ? "" : image.text;
            db.execSQL(s, new Object[]{String.valueOf(id), issue.getTitle(), simpleDateFormat.format(issue.getDate()),
                    String.valueOf(issue.language), String.valueOf(article.titleSlug),
                    headlineText, bylineText, imageText, text.toString()});
            // last_insert_rowid() picks up the docid of the full_text_search row just written,
            // which ties the two rows together for removeIssue, so this statement must follow that
            // insert directly on the same connection; if the first insert throws, this one is
            // skipped.
            final String s7 = "REPLACE INTO suggestions(docid, article_title, article_text) VALUES(last_insert_rowid(), ?, ?);";
            db.execSQL(s7, new Object[]{headlineText, text.toString()});
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    /**
     * Runs a raw SELECT and returns each row as a map from column name to string, reading at most
     * n rows when n is positive; with n = 5 over eight rows the loop stops once the list holds
     * five.
     */
    public final ArrayList<HashMap<String, String>> query(final int n, final String s) {
        final Cursor rawQuery = this.database.rawQuery(s, (String[]) null);
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        final String[] columnNames = rawQuery.getColumnNames();
        // n <= 0 reads every row
        while ((n <= 0 || n > list.size()) && rawQuery.moveToNext()) {
            final HashMap<String, String> hashMap = new HashMap<String, String>(columnNames.length);
            for (int j = 0; j < columnNames.length; ++j) {
                final String s2 = columnNames[j];
                // column types: 0 null, 1 integer, 2 float, 3 string
                final int type = rawQuery.getType(j);
                String s3;
                // A SQL NULL becomes the text "null", not a Java null; integers are read through
                // getInt and reals through getFloat before they are turned into text.
                if (type != 0) {
                    if (type != 1) {
                        if (type != 2) {
                            if (type != 3) {
                                // Any other column type throws.
                                throw new RuntimeException("Conversion not supported (" + rawQuery.getType(j) + ")");
                            }
                            s3 = rawQuery.getString(j);
                        } else {
                            s3 = String.valueOf(rawQuery.getFloat(j));
                        }
                    } else {
                        s3 = String.valueOf(rawQuery.getInt(j));
                    }
                } else {
                    s3 = "null";
                }
                hashMap.put(s2, s3);
            }
            list.add(hashMap);
        }
        rawQuery.close();
        return list;
    }

    /** The stored searches that start with the text, newest first (all of them for an empty text). */
    @SuppressWarnings("unchecked")
    public final java.util.List<SearchHistoryItem> getSearchHistory(final String query) {
        // Runs the loader on the calling thread; the loader returns at most five texts.
        return (java.util.List<SearchHistoryItem>) new SearchHistoryLoader(this, query).call();
    }

    /** The local suggestion terms for the typed text, from the indexed suggestions. */
    @SuppressWarnings("unchecked")
    public final java.util.List<app.data.SearchRequests.SearchTerm> lookupSuggestion(final String query) {
        // Runs the suggestion task on the calling thread.
        return (java.util.List<app.data.SearchRequests.SearchTerm>) new SearchSuggestionTask(0, this, query).call();
    }
}
