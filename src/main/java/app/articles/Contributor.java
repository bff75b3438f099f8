/*
 * Holds a contributor's id and created-date string from JSON. The date is parsed on first request
 * and cached. joinNames builds a comma-separated list of display names, leaving out the "channel"
 * entry.
 */
package app.articles;

import app.compose.HashHelper;

import app.settings.SettingsJsonParser;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public final class Contributor {

  public static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

  public final String key;
  public final String createdDate;

  public String displayName;

  public Date cachedDate;

  public Contributor(JsonObject json) {
    key = SettingsJsonParser.optString(json, "id", "");
    createdDate = SettingsJsonParser.optString(json, "createdDate", "");

  }

  public Date getDate() {
    // Parsed once. A failure, such as an empty createdDate, is logged and the current time is
    // cached instead, so later calls return that same time.
    if (cachedDate == null) {
      try {
        cachedDate = ISO_DATE_FORMAT.parse(createdDate);
      } catch (Exception o) {
        logging.Logger.e(o);
        cachedDate = new Date();
      }
    }
    return cachedDate;
  }

  public static String joinNames(Collection<Contributor> contributors) {
    String result = "";
    for (Contributor contributor : contributors) {
      // Contributors whose key is "channel" are left out of the list.
      if (!contributor.key.equals("channel")) {
        result = androidx.car.app.model.AppHelpers.e(HashHelper.wrap(result), contributor.displayName, ", ");
      }
    }
    // Trimming and then dropping a single trailing comma means a result ending in ", " comes back
    // without it.
    result = result.trim();
    if (result.endsWith(",")) {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }

}
