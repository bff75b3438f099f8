/*
 * Shares articles and issues through the Android system chooser and reports shares to analytics.
 * The article `share` asks the sharing use case for a link, passes it to `shareContent` to build a
 * subject and body, then launches the chooser. It then calls `trackShare`.
 */
package app.sharing

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import app.analytics3.AnalyticsListener.ContentType
import app.analytics3.CompositeAnalyticsTracker
import app.article.Article
import app.article.Issue
import app.database.NewspaperDao
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import java.text.SimpleDateFormat
import java.util.Locale

class ShareHelper(
    val sharingUseCase: ViewCreator,
    val newspaperProvider: NewspaperDao,
    val analyticsTracker: CompositeAnalyticsTracker
) {
    /**
     * An article takes priority. For an issue, the newspaper slug is reported, or the raw cid when
     * the lookup finds nothing. With neither, nothing is tracked.
     */
    fun trackShare(article: Article?, issue: Issue?) {
        when {
            article != null -> {
                val contentId = article.slug
                analyticsTracker.onContentShared(ContentType.Article, contentId)
            }
            issue != null -> {
                val newspapper = newspaperProvider.findNewspaper(null, issue.cid)
                if (newspapper != null) {
                    analyticsTracker.onContentShared(
                        ContentType.Issue,
                        newspapper.slug
                    )
                } else {
                    analyticsTracker.onContentShared(ContentType.Issue, issue.cid)
                }
            }
        }
    }


    fun share(activity: Activity, service: Service, article: Article) {
        // Sharing and tracking run only when the link Single succeeds.
        sharingUseCase.create(activity, service, article, article.issue, null, null)
            .subscribe { link ->
                shareContent(activity, article, article.issue, link)
                trackShare(article, article.issue)
            }
    }


    /** Shares a ready link under the given subject (e.g. a gift campaign's link). */
    fun share(activity: Activity, title: String, link: String) {
        startShareIntent(activity, title, link)
    }

    companion object {

        fun shareContent(activity: Activity, article: Article?, issue: Issue?, body: String?) {
            // The issue falls back to the article's own issue, so an article-only call still gets
            // the issue header in the body.
            val issue1 = issue ?: article?.issue

            // The subject is the article headline, or empty if it has none. Without an article, it
            // is the issue title followed by the date in "MMM d yyyy" form for the default locale.
            val title = when {
                article != null -> {
                    if (article.getHeadline(true) != null) article.getHeadline(true).text else ""
                }
                issue1 != null -> {
                    String.format(
                        "%s %s",
                        issue1.title,
                        SimpleDateFormat("MMM d yyyy", Locale.getDefault()).format(issue1.date)
                    )
                }
                else -> ""
            }
            // With an issue, the body starts with its title, a date formatted by the date_format_1
            // resource and a blank line. A null body appends the text "null" in both branches.
            val text = when {
                issue1 != null -> {
                    String.format(
                        "%s %s\n\n",
                        issue1.title,
                        issue1.formatDate(activity.getString(R.string.date_format_1), Locale.getDefault())
                    ) + body
                }
                else -> {
                    StringBuilder().append(body).toString()
                }
            }
            startShareIntent(activity, title, text)
        }


        /**
         * Builds a plain-text ACTION_SEND intent and launches it inside a chooser titled by the
         * system_sharing string.
         */
        fun startShareIntent(activity: Activity, title: String?, body: String) {
            val shareIntent = Intent()
                .setAction(Intent.ACTION_SEND)
            // The calling package is stored under both the AndroidX and the older support-library
            // keys.
            shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", activity.packageName)
            shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", activity.packageName)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            // find the Activity behind any context wrappers
            var context: Context? = activity
            var activityContext: Activity? = null
            // Walks `baseContext` links until an Activity is found; because the walk starts from
            // an Activity, it stops at the first check.
            while (context is ContextWrapper) {
                if (context is Activity) {
                    activityContext = context
                    break
                }
                context = context.baseContext
            }
            if (activityContext != null) {
                val callingActivity = activityContext.componentName
                shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", callingActivity)
                shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", callingActivity)
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, body as CharSequence)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            shareIntent.type = "text/plain"
            val dialogTitle = activity.getString(R.string.system_sharing)
            shareIntent.action = Intent.ACTION_SEND
            // Removing any stream, clip data and read-URI grant leaves an intent that shares text
            // only.
            shareIntent.removeExtra(Intent.EXTRA_STREAM)
            shareIntent.clipData = null
            shareIntent.flags = shareIntent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION.inv()
            return activity.startActivity(Intent.createChooser(shareIntent, dialogTitle))
        }
    }
}
