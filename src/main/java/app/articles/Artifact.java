/*
 * Parses an artifact record from JSON that spells its keys one of two ways: PascalCase
 * (ArtifactId, ObjectId, PreviewUrl, PreviewMeta with Width/Height) or camelCase. A record
 * carrying a VideoMeta/videoMeta object becomes a VideoAttachment. applyVideoMeta then receives
 * that object after the common fields are set, and in this class it is an empty hook.
 */
package app.articles;

import app.di5.AppContainer;

import app.settings.SettingsJsonParser;

import app.text.util.DeviceInfo;

import com.google.gson.JsonObject;

public class Artifact {

  /**
   * Read once, when the class initializes, as the x of the real display size.
   */
  public static final int screenWidth =
      DeviceInfo.getRealDisplaySize(AppContainer.getInstance().appContext.getApplicationContext()).x;

  public String objectId;
  public long artifactId;
  public String previewUrl;
  public int previewWidth;
  public int previewHeight;

  public Artifact() {
  }

  /**
   * The int argument is unused. The result is the same empty artifact the no-arg constructor
   * gives.
   */
  public Artifact(int ignored) {
  }

  public static Artifact parse(JsonObject json) {
    boolean hasVideoMeta = false;
    Artifact artifact = null;
    JsonObject videoMeta = null;

    // The PascalCase key is checked first, so it wins when both spellings are present. With
    // neither key, artifact stays null, hasVideoMeta stays false, and parse returns null.
    if (json.has("ArtifactId")) {
      videoMeta = SettingsJsonParser.optJsonObject("VideoMeta", json);
      hasVideoMeta = videoMeta != null;
      artifact = hasVideoMeta ? new VideoAttachment() : new Artifact();
      artifact.objectId = SettingsJsonParser.optString(json, "ObjectId", "");
      artifact.artifactId = SettingsJsonParser.optLong(json, "ArtifactId", 0L);
      artifact.previewUrl = SettingsJsonParser.optString(json, "PreviewUrl", "");
      // Without a preview meta object, previewWidth and previewHeight stay 0.
      JsonObject previewMeta = SettingsJsonParser.optJsonObject("PreviewMeta", json);
      if (previewMeta != null) {
        artifact.previewWidth = SettingsJsonParser.optInt(previewMeta, "Width", 0);
        artifact.previewHeight = SettingsJsonParser.optInt(previewMeta, "Height", 0);
      }
    } else if (json.has("artifactId")) {
      videoMeta = SettingsJsonParser.optJsonObject("videoMeta", json);
      hasVideoMeta = videoMeta != null;
      artifact = hasVideoMeta ? new VideoAttachment() : new Artifact();
      artifact.objectId = SettingsJsonParser.optString(json, "objectId", "");
      artifact.artifactId = SettingsJsonParser.optLong(json, "artifactId", 0L);
      artifact.previewUrl = SettingsJsonParser.optString(json, "previewUrl", "");
      JsonObject previewMeta = SettingsJsonParser.optJsonObject("previewMeta", json);
      if (previewMeta != null) {
        artifact.previewWidth = SettingsJsonParser.optInt(previewMeta, "width", 0);
        artifact.previewHeight = SettingsJsonParser.optInt(previewMeta, "height", 0);
      }
    }
    // Runs only after the common fields are filled, so applyVideoMeta can rely on them.
    if (hasVideoMeta) {
      artifact.applyVideoMeta(videoMeta);
    }
    return artifact;
  }

  /**
   * Does nothing here. parse calls it only when a video meta object was found.
   */
  public void applyVideoMeta(JsonObject videoMeta) {
  }

  /** The preview image's URL (previewUrl). */
  /** The artifact's id (its ArtifactId). */
  public long getId() {
    return artifactId;
  }

  public String getPreviewImageUrl() {
    return previewUrl;
  }

  public void setPreviewImageUrl(String url) {
    previewUrl = url;
  }
}
