package app.articles;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;

public final class UserActivity {

  public Comment userPost;
  public Comment otherUserPost;
  public Bookmarks bookmarks;
  public boolean hasVotes;
  /** A feed context comment posted in the block's own section, or in another one. */
  public Comment sectionComment;
  public Comment comment;
  /** The user voted on the article (feed context). */
  public boolean voted;

  /**
   * Sets at most one of userPost, bookmarks or hasVotes, in that priority. otherUserPost is read
   * only when there is no user post.
   */
  public UserActivity(JsonElement json) {
    JsonObject jsonObject = json.getAsJsonObject();
    JsonElement userPosts = jsonObject.get("UserPosts");
    JsonElement bookmarks = jsonObject.get("Bookmarks");
    JsonElement votes = jsonObject.get("Votes");
    JsonElement otherUserPosts = jsonObject.get("OtherUserPosts");
    // Only the first user post is kept, and finding one ends parsing.
    if (userPosts != null && !userPosts.isJsonNull() && userPosts.getAsJsonArray().size() > 0) {
      this.userPost = new Comment(userPosts.getAsJsonArray().get(0).getAsJsonObject());
      return;
    }
    if (bookmarks != null && !bookmarks.isJsonNull() && bookmarks.getAsJsonArray().size() > 0) {
      Bookmarks b = new Bookmarks();
      // The size check above already requires an array, so both collections are always created
      // here.
      if (json.getAsJsonObject().get("Bookmarks").isJsonArray()) {
        b.comments = new ArrayList<>();
        b.labels = new HashSet<>();
      }
      for (JsonElement bookmarksElement : json.getAsJsonObject().get("Bookmarks").getAsJsonArray()) {
        JsonObject bookmarkObjects = bookmarksElement.getAsJsonObject();
        JsonElement labels = bookmarkObjects.get("Labels");
        // Labels from all bookmarks merge into one set, so duplicates collapse.
        if (labels != null && labels.isJsonArray()) {
          for (JsonElement jsonElement : labels.getAsJsonArray()) {
            b.labels.add(jsonElement.getAsJsonObject().get("Name").getAsString());
          }
        }
        // Each bookmark must have a Comment entry, possibly JSON null; the comment text is read
        // from it, and the author from UserProfile.
        if (!bookmarkObjects.get("Comment").isJsonNull()) {
          Bookmarks.BookmarkComment comment = new Bookmarks.BookmarkComment();
          JsonObject object = bookmarkObjects.get("UserProfile").getAsJsonObject();
          comment.nickname = object.get("Nickname").getAsString();
          comment.photoUrl = object.get("PhotoUrl").getAsString();
          comment.text = bookmarkObjects.get("Comment").getAsString();
          b.comments.add(comment);
        }
      }
      this.bookmarks = b;
    } else if (votes != null && !votes.isJsonNull() && votes.getAsJsonArray().size() > 0) {
      this.hasVotes = true;
    }
    // Only the first post of another user is kept.
    if (otherUserPosts != null && !otherUserPosts.isJsonNull() && otherUserPosts.getAsJsonArray().size() > 0) {
      this.otherUserPost = new Comment(otherUserPosts.getAsJsonArray().get(0).getAsJsonObject());
    }
  }

  public UserActivity() {
  }

  public static final class Bookmarks {

    public HashSet<String> labels;
    public ArrayList<BookmarkComment> comments;

    /** The first bookmark's comment, the one the card quotes. */
    public BookmarkComment getFirstBookmark() {
      return comments.get(0);
    }

    /** The names of the collections the article is bookmarked in (the bookmarks' labels). */
    public HashSet<String> getCollections() {
      return labels;
    }

    public static final class BookmarkComment {
      public String nickname;
      public String photoUrl;
      public String text;
    }
  }
}
