/*
 * Fills a comment thread from a service's JSON reply: article identity, vote totals, the current
 * user's vote and the posts. populate builds postsById in reply order and attaches each post to
 * its parent when that parent came earlier. It then flattens everything into rootPosts through
 * addPostTree, placing each post after its parent, depth first. currentUserName is taken from the
 * first post whose userId equals the service's modifiedTime.
 */
package app.articles;

import android.text.TextUtils;

import formats.DateFormats;

import app.settings.SettingsJsonParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Abstraction for a comments data model connected to an issue or an article.
 */

public final class CommentThread {

  public Service service;
  public String articleId;
  public String articleTitle;
  public String issueId;
  public int likeVotes;
  public int hateVotes;
  public int currentVote;
  public int postsCount;
  public String currentUserName;
  public LinkedHashMap<String, Comment> postsById;
  public ArrayList<Comment> rootPosts;

  /**
   * Adds the post, then each reply subtree in reply order. This makes rootPosts a depth-first list
   * of every post, not only the top-level ones.
   */
  public void addPostTree(Comment post) {
    rootPosts.add(post);
    if (post.replies != null && post.replies.size() > 0) {
      for (Comment reply : post.replies) {
        addPostTree(reply);
      }
    }
  }

  public void populate(Service service, JsonObject json) {
    this.service = service;
    // The thread may be wrapped in a "comments" member; if so, it is unwrapped.
    if (json.has("comments")) {
      json = json.get("comments").getAsJsonObject();
    }
    SimpleDateFormat dateFormat = DateFormats.dateFormat;
    // Values already set before populate are kept. ArticleId and ArticleTitle must be present when
    // empty here, or json.get returns null and the call throws.
    if (TextUtils.isEmpty(articleId)) {
      articleId = json.get("ArticleId").getAsString();
    }
    if (TextUtils.isEmpty(articleTitle)) {
      articleTitle = json.get("ArticleTitle").getAsString();
    }
    if (TextUtils.isEmpty(issueId)) {
      issueId = SettingsJsonParser.optString(json, "IssueId", null);
    }
    likeVotes = json.get("LikeItVotes").getAsInt();
    hateVotes = json.get("HateItVotes").getAsInt();
    // A JSON null vote counts as 0, meaning no vote.
    currentVote = json.get("CurrentArticleVote").isJsonNull() ?
        0 : json.get("CurrentArticleVote").getAsInt();
    postsCount = json.get("PostsCount").getAsInt();
    JsonArray postsJson = json.get("Posts").getAsJsonArray();
    postsById = new LinkedHashMap<>(postsJson.size());
    for (int index = 0; index < postsJson.size(); index++) {
      JsonObject postJson = postsJson.get(index).getAsJsonObject();
      try {
        Comment post = new Comment(postJson);
        postsById.put(post.postId, post);
        String parentId = post.parentPostId;
        // An empty parent id or "0" marks a top-level post. A reply whose parent has not appeared
        // yet is not attached, and it later becomes its own tree.
        if (!TextUtils.isEmpty(parentId) && !"0".equals(parentId)) {
          if (postsById.containsKey(parentId)) {
            postsById.get(parentId).addReply(post);
          }
        }
        // Set only once. A matching post without an author gives "".
        if (currentUserName == null && service.modifiedTime == post.userId) {
          currentUserName = post.author != null ? post.author.nickname : "";
        }
      } catch (Throwable t) {
        logging.Logger.e(t);
      }
    }
    rootPosts = new ArrayList<>(postsById.size());
    for (Comment post : postsById.values()) {
      // Skips posts already added as replies. Example: A (root) then B (reply to A) gives
      // addPostTree(A) adding A and B, B is skipped on its own turn, and rootPosts is [A, B].
      if (!rootPosts.contains(post)) {
        addPostTree(post);
      }
    }
  }
}
