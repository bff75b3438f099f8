/*
 * Builds a gift campaign from a JSON object. Every key is lower-cased before lookup, so the object
 * is read through lower-case member names. The defaults handed to the opt helpers are "" for
 * strings and 0 for ints. Gift type 1 also gets a NewspaperInfo built from the issue key, and a
 * VideoAd object yields a VideoAd whose parameter depends on its provider.
 */
package app.articles;

import android.graphics.Color;
import android.text.TextUtils;

import app.article.Issue;

import app.settings.SettingsJsonParser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

public final class Campaign {
  public final String campaignId;
  public final int status;
  public String coverFileId;
  public String text;
  public final String nickname;
  public final String photoUrl;
  public final String motto;
  public final int textColor;
  public final String background;
  public final String buttons;
  public final int pageWidth;
  public final int pageHeight;
  public final int claimsRemaining;
  public final boolean canShare;
  public final boolean canManage;
  public final int giftType;
  public boolean claimed;
  public NewspaperInfo newspaper;
  public VideoAd videoAd;
  public String logoImageId;

  public Campaign(JsonObject json) {
    // Example of the key pattern: "CampaignId".toLowerCase() gives "campaignid", and every lookup
    // below does the same.
    campaignId = SettingsJsonParser.optString(json, "CampaignId".toLowerCase(), "");
    JsonObject object = SettingsJsonParser.optJsonObject("GiftItem".toLowerCase(), json);
    JsonObject user = SettingsJsonParser.optJsonObject("User".toLowerCase(), json);
    JsonObject theme = SettingsJsonParser.optJsonObject("Theme".toLowerCase(), json);
    // Colors is looked up inside theme, not at the top level. Background, Text and Buttons come
    // from there.
    JsonObject colors = SettingsJsonParser.optJsonObject("Colors".toLowerCase(), theme);
    JsonObject owner = SettingsJsonParser.optJsonObject("Owner".toLowerCase(), json);
    JsonObject offer = SettingsJsonParser.optJsonObject("Offer".toLowerCase(), json);

    status = SettingsJsonParser.optInt(json, "Status".toLowerCase(), 0);
    claimed = SettingsJsonParser.optBoolean("Claimed".toLowerCase(), user);
    canShare = SettingsJsonParser.optBoolean("CanShare".toLowerCase(), user);
    canManage = SettingsJsonParser.optBoolean("CanManage".toLowerCase(), user);
    boolean following = SettingsJsonParser.optBoolean("Following".toLowerCase(), user);
    String ownerUserId = SettingsJsonParser.optString(owner, "ProfileId".toLowerCase(), "");
    coverFileId = SettingsJsonParser.optString(theme, "Cover.FileId".toLowerCase(), "");
    background = SettingsJsonParser.optString(colors, "Background".toLowerCase(), "");
    String txtColor = SettingsJsonParser.optString(colors, "Text".toLowerCase(), "");
    // A missing or empty text colour becomes Color.BLACK. Anything else goes to Color.parseColor,
    // which throws IllegalArgumentException on a string it cannot parse, and that aborts the
    // constructor.
    textColor = TextUtils.isEmpty(txtColor) ? Color.BLACK : Color.parseColor(txtColor);
    buttons = SettingsJsonParser.optString(colors, "Buttons".toLowerCase(), "");
    // Offer text, motto and logo id are trimmed, so a value of only spaces ends up "".
    text = SettingsJsonParser.optString(offer, "Text".toLowerCase(), "").trim();
    motto = SettingsJsonParser.optString(offer, "Motto".toLowerCase(), "").trim();
    logoImageId = SettingsJsonParser.optString(offer, "logoImageId".toLowerCase(), "").trim();
    JsonObject firstPage = SettingsJsonParser.optJsonObject("FirstPage".toLowerCase(), object);
    pageWidth = SettingsJsonParser.optInt(firstPage, "Width".toLowerCase(), 0);
    pageHeight = SettingsJsonParser.optInt(firstPage, "Height".toLowerCase(), 0);
    nickname = SettingsJsonParser.optString(owner, "Nickname".toLowerCase(), "");
    photoUrl = SettingsJsonParser.optString(owner, "PhotoUrl".toLowerCase(), "");
    claimsRemaining = SettingsJsonParser.optInt(SettingsJsonParser.optJsonObject("Claims".toLowerCase(), json), "Remaining".toLowerCase(), 0);
    giftType = SettingsJsonParser.optInt(object, "GiftType".toLowerCase(), 0);
    // Only gift type 1 gets a newspaper; for other types newspaper stays null.
    if (1 == giftType) {
      String key = SettingsJsonParser.optString(object, "IssueKey".toLowerCase(), "");
      NewspaperInfo newspaper = new NewspaperInfo();
      // The title is the key's first four characters, so key "abcd1234" gives "abcd". An empty key
      // gives a null title, and a non-empty key shorter than four characters makes substring
      // throw.
      newspaper.title = !TextUtils.isEmpty(key) ? key.substring(0, 4) : null;
      newspaper.date = Issue.parseDate(key);
      this.newspaper = newspaper;
    }

    // optJsonObject's result is held as a JsonElement, and isJsonObject is checked before any
    // member is read.
    JsonElement jsonElement = SettingsJsonParser.optJsonObject("VideoAd".toLowerCase(), json);
    if (jsonElement != null && jsonElement.isJsonObject()) {
      VideoAd videoAd = new VideoAd();
      videoAd.provider = SettingsJsonParser.optString(jsonElement, "provider".toLowerCase(), "");
      videoAd.minWatchingTime = SettingsJsonParser.optInt(jsonElement, "minWatchingTime".toLowerCase(), 0);
      // Only the exact strings "SpotX" and "YouTube" set parameter, read from "parameters.channel"
      // or "parameters.videoid". Any other provider leaves it null.
      if (videoAd.provider.equals("SpotX")) {
        videoAd.parameter = SettingsJsonParser.optString(jsonElement, "parameters.channel".toLowerCase(), "");
      } else if (videoAd.provider.equals("YouTube")) {
        videoAd.parameter = SettingsJsonParser.optString(jsonElement, "parameters.videoId".toLowerCase(), "");
      }
      this.videoAd = videoAd;
    }
  }

  /**
   * Video ad settings: the provider name, the one provider-specific parameter and minWatchingTime.
   */
  public static final class VideoAd {
    public String provider;
    public String parameter;
    public int minWatchingTime;
  }
}
