/*
 * Keeps the app's full-text search index in a database file reached only through a native library
 * that runs SQL statements. The static block loads that library once per process, and the
 * constructor opens the search.db file; every native method is static and synchronized, so all
 * instances share one connection and their calls run one at a time on the class lock. indexArticle
 * fills an FTS4 table with article rows plus a suggestions table linked by docid, nextResult walks
 * one ranked query a row per call through a statement handle kept in a field, and deleteIssue and
 * recreateDb remove rows or rebuild the tables.
 */
package com.evsanor.pressreader.android.search;

import android.text.TextUtils;

import com.evsanor.pressreader.android.app.App;
import com.evsanor.pressreader.android.core.model.Article;
import com.evsanor.pressreader.android.core.model.ArticleText;
import com.evsanor.pressreader.android.core.model.Issue;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchDbAdapterNDK extends SearchDbAdapter {
    /**
     * Left false when loading fails; the class still initializes, but any native call then throws
     * UnsatisfiedLinkError.
     */
    public static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("search");
            libraryLoaded = true;
        } catch (Throwable t) {
            t.printStackTrace();
            libraryLoaded = false;
        }
    }

    /**
     * Native handle of the open search statement, shared between nextResult and releaseStatement;
     * 0 means none is open.
     */
    private long statementHandle;

    public SearchDbAdapterNDK() {
        String path = getDbPath();
        openDb(path);
    }

    private static String getDbPath() {
        return App.getDatabasePath("search.db").getAbsolutePath();
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal.
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    public static synchronized native long prepareStmt(String query);

    public static synchronized native String[] step(long handle);

    public static synchronized native void finalize(long handle);

    public static synchronized native void openDb(String path);

    public static synchronized native void execute(String statement);

    public static synchronized native void close();

    @Override
    public final HashMap<String, String> nextResult(SearchQuery data) {
        HashMap<String, String> obj;
        String searchText = data.getText();
        try {
            String[] keys = new String[]{"issue_id", "issue_title", "issue_publish_date", "language_code", "article_id", "article_title", "article_subtitle", "article_annotation", "article_text"};
            StringBuilder sql = new StringBuilder();

            sql.append("SELECT ").append(TextUtils.join(", ", keys));
            // The rank column is selected only for ORDER BY; the map below is filled from the
            // first nine values, so rank never reaches the caller.
            sql.append(", rank(matchinfo(full_text_search, 'pcxnals'), 0.0, 0.0, 0.0, 0.0, 0.0, 2.0, 1.5, 0.0, 1.0) AS rank" + " from full_text_search where ");
            // The text goes inside a MATCH string literal, so FTS query syntax in it, such as OR
            // or a trailing *, is read as query syntax rather than as plain words.
            sql.append("full_text_search MATCH '" + escapeSql(searchText) + "'");
            sql.append(" ORDER BY rank DESC LIMIT 1000");

            obj = new HashMap<>();

            // A new query gets a new statement; the same query keeps stepping through the open one.
            if (!lastSearchText.equals(searchText) || statementHandle == 0) {
                if (statementHandle != 0) {
                    // The old statement is finalized before a new one is prepared, so at most one
                    // search statement is open at a time.
                    finalize(statementHandle);
                    statementHandle = 0;
                }
                statementHandle = prepareStmt(sql.toString());
                // Recorded only after prepareStmt returns, so a failed prepare leaves the old text
                // and forces a new prepare on the next call.
                lastSearchText = searchText;
                String[] values = step(statementHandle);
                if (values != null && values.length > 0) {
                    for (int i = 0; i < keys.length; ++i) {
                        obj.put(keys[i], values[i]);
                    }
                } else {
                    // At the end of the results the statement stays open; releaseStatement or a
                    // different query finalizes it.
                    obj = null;
                }
            } else {
                String[] values = step(statementHandle);
                if (values != null && values.length > 0) {
                    for (int i = 0; i < keys.length; ++i) {
                        obj.put(keys[i], values[i]);
                    }
                } else {
                    obj = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    @Override
    public final long indexArticle(Article article) {
        StringBuilder plainText = new StringBuilder();

        try {
            List<String> t = article.getTextParagraphs();
            if (t != null) {
                for (String p : t) {
                    // Paragraphs are joined with no separator between them.
                    plainText.append(p);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return -1L;
        }

        Issue issue = article.issue;

        String issueId = issue.id;
        String issueTitle = issue.title;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String localeCode = issue.languageCode;
        String articleId = article.id;

        ArticleText title = article.getTitle();
        ArticleText subtitle = article.subtitle;
        ArticleText annotation = article.annotation;

        StringBuilder sql = new StringBuilder();
        try {
            String issueDate = dateFormat.format(issue.publishDate);
            sql.append("REPLACE INTO full_text_search(");
            sql.append(TextUtils.join(", ", new String[]{"issue_id", "issue_title", "issue_publish_date", "language_code", "article_id", "article_title", "article_subtitle", "article_annotation", "article_text"}));
            sql.append(") VALUES(");
            // String.valueOf turns a null id, title, date or language code into the text null, so
            // such a value is stored as that word rather than as SQL NULL.
            sql.append("'" + escapeSql(issueId) + "'");
            sql.append(", ");
            sql.append("'" + escapeSql(issueTitle) + "'");
            sql.append(", ");
            sql.append("'" + escapeSql(issueDate) + "'");
            sql.append(", ");
            sql.append("'" + escapeSql(localeCode) + "'");
            sql.append(", ");
            sql.append("'" + escapeSql(articleId) + "'");
            sql.append(", ");
            // A missing title, subtitle or annotation is stored as an empty string, so the NOT
            // NULL-free text columns still get a value in the fixed column order.
            if (title == null) {
                sql.append("''");
            } else {
                sql.append("'" + escapeSql(title.text) + "'");
            }
            sql.append(", ");
            if (subtitle == null) {
                sql.append("''");
            } else {
                sql.append("'" + escapeSql(subtitle.text) + "'");
            }
            sql.append(", ");
            if (annotation == null) {
                sql.append("''");
            } else {
                sql.append("'" + escapeSql(annotation.text) + "'");
            }
            sql.append(", ");
            sql.append("'" + escapeSql(plainText.toString()) + "'");

            sql.append(");");
            execute(sql.toString());

            sql = new StringBuilder();
            sql.append("REPLACE INTO suggestions(");
            sql.append("docid").append(", ").append("article_title").append(", ").append("article_text");
            sql.append(")");
            // last_insert_rowid() is the docid of the full_text_search row just written, which
            // ties each suggestion to its article row; deleteIssue depends on that link. If the
            // first execute throws, this statement is never run.
            sql.append(" VALUES(last_insert_rowid(), ");
            if (title == null) {
                sql.append("''");
            } else {
                sql.append("'" + escapeSql(title.text) + "'");
            }
            sql.append(", ");
            sql.append("'" + escapeSql(plainText.toString()) + "'");
            sql.append(");");
            execute(sql.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
        return 0;
    }

    @Override
    public final long saveHistory(String query) {
        StringBuilder sql = new StringBuilder();
        sql.append("REPLACE INTO full_text_search_history(");
        sql.append(TextUtils.join(", ", new String[]{"history_text", "history_time"}));
        sql.append(") VALUES(");
        sql.append("'" + escapeSql(query) + "'");
        sql.append(", ");
        sql.append(System.currentTimeMillis());
        sql.append(");");
        try {
            execute(sql.toString());
        } catch (Throwable t) {
            t.printStackTrace();
            return -1;
        }

        return 0;
    }

    @Override
    public final void deleteIssue(final MyLibraryItem issue) {
        try {
            // A local handle that shadows the field, so deleting an issue does not disturb a
            // search cursor that nextResult has open.
            long statementHandle = prepareStmt("SELECT docid from full_text_search WHERE issue_id LIKE '" + escapeSql(issue.getIssueId()) + "'");

            // Suggestions are removed first because their docids can only be found while the
            // issue's full_text_search rows still exist.
            while (true) {
                String[] values = step(statementHandle);
                // Only a null row ends the loop; values[0] is the docid.
                if (values == null) {
                    break;
                }
                String docid = values[0];
                execute("DELETE FROM suggestions WHERE docid = " + docid);
            }
            finalize(statementHandle);
            execute("DELETE FROM full_text_search WHERE issue_id LIKE '" + escapeSql(issue.getIssueId()) + "'");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void recreateDb() {
        deleteDbFile();
        openDb(getDbPath());
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE VIRTUAL TABLE full_text_search USING FTS4 (");
        sql.append("issue_id TEXT NOT NULL,");
        sql.append("issue_title TEXT NOT NULL,");
        sql.append("issue_publish_date TEXT NOT NULL,");
        sql.append("language_code TEXT,");
        sql.append("article_id TEXT NOT NULL,");
        sql.append("article_title TEXT,");
        sql.append("article_subtitle TEXT,");
        sql.append("article_annotation TEXT,");
        sql.append("article_text TEXT, ");
        sql.append("tokenize=porter);");

        execute(sql.toString());

        sql = new StringBuffer();
        sql.append("CREATE VIRTUAL TABLE suggestions USING FTS4 (");
        sql.append("article_title TEXT,");
        sql.append("article_text TEXT, ");
        sql.append("tokenize=simple);");

        execute(sql.toString());

        sql = new StringBuffer();
        sql.append("CREATE VIRTUAL TABLE full_text_search_history USING FTS4 (");
        sql.append("history_text TEXT, ");
        sql.append("history_time LONG);");

        execute(sql.toString());

        execute("CREATE VIRTUAL TABLE full_text_search_index USING FTS4AUX (suggestions);");
    }

    @Override
    public final void deleteDbFile() {
        String path = getDbPath();
        // The boolean result of delete is ignored, so a missing file is not an error.
        new File(path).delete();
    }

    @Override
    public final void releaseStatement() {
        finalize(statementHandle);
        statementHandle = 0;
    }
}
