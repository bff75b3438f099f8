/*
 * Issue or page record whose named accessors alias generic fields: page number maps to version,
 * publication name to subtitle, display date to region, compact date to title, issue version to
 * pageCount, ticket to code, scaled width to count, scaled height to index, and cid to issue.
 * Three shared date formats sit alongside.
 */
package app.articles;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class IssueInfo {

  public static final SimpleDateFormat ISO_DATE_FORMAT       = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
  public static final SimpleDateFormat COMPACT_DATE_FORMAT   = new SimpleDateFormat("yyyyMMdd", Locale.US);

  /**
   * Uses the device's default locale at class load, unlike the two US-locale formats, so month
   * names follow the device language.
   */
  public static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

  public int version;
  public int width;
  public int height;
  public int pageCount;

  public String code;
  public String title;
  public String subtitle;
  public String region;
  public String language;

  public int index;
  public int count;

  /**
   * getPageNumber therefore returns 1 for a record made this way.
   */
  public IssueInfo() {
    version = 1;
  }

  /**
   * The argument is unused. version stays 0, so getPageNumber returns 0 and not 1.
   */
  public IssueInfo(int ignored) {
  }

  /** The issue (cid) a shared page comes from. */
  public String issue;

  // A shared page's values, under the fields the page-set view reads.
  public int getPageNumber() {
    return version;
  }

  public void setPageNumber(int value) {
    version = value;
  }

  public String getCid() {
    return issue;
  }

  public void setCid(String value) {
    issue = value;
  }

  public String getPublicationName() {
    return subtitle;
  }

  public void setPublicationName(String value) {
    subtitle = value;
  }

  public String getDisplayDate() {
    return region;
  }

  public void setDisplayDate(String value) {
    region = value;
  }

  public String getCompactDate() {
    return title;
  }

  public void setCompactDate(String value) {
    title = value;
  }

  public int getIssueVersion() {
    return pageCount;
  }

  public void setIssueVersion(int value) {
    pageCount = value;
  }

  public String getTicket() {
    return code;
  }

  public void setTicket(String value) {
    code = value;
  }

  public int getScaledWidth() {
    return count;
  }

  public void setScaledWidth(int value) {
    count = value;
  }

  public int getScaledHeight() {
    return index;
  }

  public void setScaledHeight(int value) {
    index = value;
  }
}
