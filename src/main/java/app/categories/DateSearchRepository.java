package app.categories;

import app.details.LoadIssueInfoCoroutine;
import app.download2.MappedFlow;

import java.util.Date;

/**
 * searchByDate returns an untyped Object; getSearchSource hands back a flow keyed by a string.
 */
public interface DateSearchRepository {
    Object searchByDate(String str, Date date, LoadIssueInfoCoroutine loadIssueInfoCoroutine);

    MappedFlow getSearchSource(String str);
}
