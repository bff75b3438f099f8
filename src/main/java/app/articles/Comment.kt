/*
 * Models one user comment with its replies and media. A comment comes either from create, which
 * fills it from a locally built task and the current service account, or from the JSON
 * constructor, which accepts a PascalCase or a camelCase key set. Every parsed artifact stays in
 * artifacts, and each one also goes to videos or, if it is not a video, to attachments. Inline img
 * tags in the text become extra image artifacts sized from cached files, and addReply links
 * replies back through parent to form a tree.
 */
package app.articles

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.article.LayoutRect
import app.articles4.ArticleImageUtils
import app.settings.SettingsJsonParser
import app.tasks.TaskType4
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import profile.UserProfile
import java.util.LinkedList
import java.util.regex.Pattern

class Comment {

    companion object {
        /**
         * Matches only the value of a double-quoted src that directly follows "<img ", so <img
         * src="a.jpg"> yields a.jpg. The lookbehind keeps the prefix out of the match.
         */
        val imageSrcPattern: Pattern = Pattern.compile("(?<=<img src=\")[^\"]*")

        fun create(service: Service, settings: TaskType4): Comment {
            return Comment().also {
                it.commentId = settings.id
                it.text = SettingsJsonParser.optString(settings.data, "text", "")
                it.parentPostId = SettingsJsonParser.optString(settings.data, "parent_comment_id", "")
                val userInfo = service.userInfo
                // Uses the account nickname when userInfo is available and falls back to
                // service.title otherwise.
                it.author = UserProfile(if (userInfo != null) userInfo.nickname else service.title, service.reserved)
                it.userId = service.modifiedTime
                // Set to -1 rather than a server time; only the JSON constructor reads
                // PostTimeStamp.
                it.timestamp = -1
            }
        }
    }

    /**
     * Filled only by create, from the task id; the JSON constructor leaves it null.
     */
    var commentId: Long? = null
    @JvmField
    var author : UserProfile? = null
    @JvmField
    var postId: String? = null
    @JvmField
    var parentPostId: String? = null
    @JvmField
    var text: String? = null
    @JvmField
    var timestamp: Long = 0
    var commentKey: String? = null

    @JvmField
    var replies: ArrayList<Comment>? = null
    @JvmField
    var attachments: LinkedList<Artifact>? = null
    @JvmField
    var videos: LinkedList<VideoAttachment>? = null

    @JvmField
    var artifacts: ArrayList<Artifact>? = null

    /** The post id for Java callers that read it through a getter (the field is public too). */
    fun getPostId(): String? = postId
    @JvmField
    var userId: Long = 0
    @JvmField
    var likeVotes: Int = 0
    @JvmField
    var hateVotes: Int = 0
    @JvmField
    var currentVote: Int = 0
    @JvmField
    var isDeleted: Boolean = false
    @JvmField
    var parent: Comment? = null
    /** The feed section the comment was posted in (feed context comments carry it). */
    var section: com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection? = null

    constructor()

    constructor(src: JsonObject) {
        // The section is read before either key format is checked, so it is kept even for deleted
        // comments.
        if (src.has("section") && src.get("section").isJsonObject) section = com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection(src.getAsJsonObject("section"))
        // PascalCase keys are checked first, so JSON carrying both PostId and postId is read in
        // this form. A deleted comment keeps every other field at its default.
        if (src.has("PostId")) {
            isDeleted = src.get("IsDeleted").asBoolean
            if (!isDeleted) {
                postId = src.get("PostId").asString
                parentPostId = src.get("ParentPostId").asString
                text = src.get("RawText").asString
                // A JSON null CommentKey becomes null and a JSON null CurrentVote becomes 0. The
                // other keys must be present and non-null, or the Gson accessors throw.
                commentKey = if (!src.get("CommentKey").isJsonNull) src.get("CommentKey").asString else null
                userId = src.get("UserAccountNumber").asLong
                author = UserProfile(src.get("UserProfile"))
                timestamp = src.get("PostTimeStamp").asLong
                likeVotes = src.get("LikeItVotes").asInt
                hateVotes = src.get("HateItVotes").asInt
                currentVote = if (src.get("CurrentVote").isJsonNull) 0 else src.get("CurrentVote").asInt
                if (src.has("Artifacts") && src.get("Artifacts").isJsonArray) {
                    val jsonArray = src.get("Artifacts").asJsonArray
                    val len = jsonArray.size()

                    // The lists are created only when the array has entries, so a missing or empty
                    // array leaves artifacts, videos and attachments null at this point.
                    if (len > 0) {
                        artifacts = ArrayList(len)
                        for (i in 0 until len) {
                            val artifact = Artifact.parse(jsonArray[i].asJsonObject)
                            artifacts?.add(artifact)

                            if (artifact is VideoAttachment) {
                                if (videos == null) {
                                    videos = LinkedList<VideoAttachment>()
                                }
                                videos?.add(artifact)
                            } else {
                                addAttachment(artifact)
                            }
                        }
                    }
                }
            }
        } else if (src.has("postId")) {
            // Same field mapping as the branch above, read from camelCase keys.
            isDeleted = src.get("isDeleted").asBoolean
            if (!isDeleted) {
                postId = src.get("postId").asString
                parentPostId = src.get("parentPostId").asString
                text = src.get("rawText").asString
                commentKey = if (!src.get("commentKey").isJsonNull) src.get("commentKey").asString else null
                userId = src.get("userAccountNumber").asLong
                author = UserProfile(src.get("userProfile"))
                timestamp = src.get("postTimeStamp").asLong
                likeVotes = src.get("likeItVotes").asInt
                hateVotes = src.get("hateItVotes").asInt
                currentVote = if (src.get("currentVote").isJsonNull) 0 else src.get("currentVote").asInt
                if (src.has("artifacts") && src.get("artifacts").isJsonArray) {
                    val jsonArray = src.get("artifacts").asJsonArray
                    val len = jsonArray.size()

                    if (len > 0) {
                        artifacts = ArrayList(len)
                        for (i in 0 until len) {
                            val artifact = Artifact.parse(jsonArray[i].asJsonObject)
                            artifacts?.add(artifact)

                            if (artifact is VideoAttachment) {
                                if (videos == null) {
                                    videos = LinkedList<VideoAttachment>()
                                }
                                videos?.add(artifact)
                            } else {
                                addAttachment(artifact)
                            }
                        }
                    }
                }
            }
        }

        // Inline <img> tags become image attachments and are stripped from the text
        if (!isDeleted && text!!.contains("<img")) {
            // Each match adds one artifact after any parsed from JSON. artifacts is created here
            // even when the JSON had none.
            val matcher = imageSrcPattern.matcher(text)
            if (artifacts == null) {
                artifacts = ArrayList<Artifact>()
            }
            while (matcher.find()) {
                val url = matcher.group()
                val artifact = Artifact()
                artifact.previewImageUrl = url

                // The zero-sized preview exists only to locate the cached file for this url.
                // decodeFile returns null when that file is missing or unreadable, which leaves
                // both preview sizes at 0.
                val preview = ImagePreview().apply {
                    bounds = LayoutRect(0, 0, 0, 0)
                    this.url = url
                }

                val imageFile = ArticleImageUtils.getCachedImageFile(preview, 0, false)
                val bitmap: Bitmap? = BitmapFactory.decodeFile(imageFile.absolutePath)
                artifact.previewWidth = bitmap?.width ?: 0
                artifact.previewHeight = bitmap?.height ?: 0

                artifacts?.add(artifact)
                addAttachment(artifact)
            }

            // The lazy .+? stops each removal at the first >, so Hi<img src="x.png">! becomes Hi!.
            text = text?.replace(Regex("<img.+?>"), "")
        }
    }

    /**
     * Sets reply.parent before adding, so code walking up from a reply reaches this comment. The
     * list is created on first use.
     */
    fun addReply(reply: Comment) {
        if (replies == null) {
            replies = ArrayList()
        }
        reply.parent = this
        replies?.add(reply)
    }

    fun addAttachment(artifact: Artifact) {
        if (attachments == null) {
            attachments = LinkedList()
        }
        attachments?.add(artifact)
    }
}
