package sharing

import android.content.Intent
import android.net.Uri
import app.articles.Comment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.google.gson.JsonElement
import io.reactivex.functions.Consumer

/**
 * Takes the server's answer to a comment's e-mail share check (the link to the comment through
 * the content proxy) and opens the mail app with the article's headline as subject and the
 * comment with its link as text.
 */
class EmailShareConsumer(@JvmField val view: BaseCommentsThreadView, @JvmField val comment: Comment) :
    Consumer<JsonElement> {
    override fun accept(reply: JsonElement) {
        view.dismissProgress()
        val link = if (reply.isJsonPrimitive) reply.asString else null
        val subject = view.article?.getHeadline(true)?.text ?: ""
        val text = if (link.isNullOrEmpty()) comment.text ?: "" else "${comment.text ?: ""}\n\n$link"
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(intent, view.context.getString(R.string.btn_share))
        if (view.context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        view.context.startActivity(chooser)
    }
}
