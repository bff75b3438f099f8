package app.rules.p08

import android.app.Application
import app.articles.CommentThread
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An article's comment thread from the server's answer (job 13: ArticleCommentsLoader's GetArticleThread, ConsumerAdapter 12). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommentThreadRulesTest {
    private fun post(id: Int, parent: String, user: Long, nick: String) =
        """{"PostId":"$id","ParentPostId":"$parent","IsDeleted":false,"RawText":"post $id","CommentKey":null,"UserAccountNumber":$user,
            "UserProfile":{"Nickname":"$nick","IsCurrentUser":false},"PostTimeStamp":0,"LikeItVotes":0,"HateItVotes":0,"CurrentVote":null}"""

    @Test
    fun repliesFollowTheirParentDepthFirstAndOrphansStandAsRoots() {
        val service = Service().apply { modifiedTime = 77 }
        val thread = CommentThread()
        thread.populate(service, JsonParser.parseString(
            """{"comments":{"ArticleId":"5001","ArticleTitle":"Ferry","LikeItVotes":2,"HateItVotes":1,"CurrentArticleVote":null,"PostsCount":5,
               "Posts":[${post(1, "0", 10, "ann")},${post(2, "1", 11, "bo")},${post(3, "", 77, "me")},${post(4, "9", 12, "cy")},${post(5, "1", 13, "di")}]}}"""
        ).asJsonObject)
        // 1 with its replies 2 and 5, then the root 3, then 4 whose parent is not in the thread
        assertEquals(listOf("1", "2", "5", "3", "4"), thread.rootPosts.map { it.postId })
        assertEquals(listOf("2", "5"), thread.postsById["1"]!!.replies!!.map { it.postId })
        assertEquals("me", thread.currentUserName) // the post of the signed-in account
        assertEquals(listOf(2, 1, 0, 5), listOf(thread.likeVotes, thread.hateVotes, thread.currentVote, thread.postsCount))
    }
}
