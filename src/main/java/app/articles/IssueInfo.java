package app.articles;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class IssueInfo {

  public static final SimpleDateFormat ISO_DATE_FORMAT       = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
  public static final SimpleDateFormat COMPACT_DATE_FORMAT   = new SimpleDateFormat("yyyyMMdd", Locale.US);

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
   * Sets version to 1; the int overload leaves every field at its default, so version is 0 there.
   */
  public IssueInfo() {
    version = 1;
  }

  public IssueInfo(int ignored) {
  }
}
