/*
 * Turns a loaded value into a side effect chosen by the type code. Type 0 merges recommended
 * interests into an InterestsManager and returns its interests view. Any other type shares an
 * Article with its link and records the share.
 */
package app.repository

import android.app.Activity
import app.article.Article
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import app.sharing.ShareHelper

class ActionFunction (val value : Any, val first : Any, val second : Any, val type : Int) :
Function1<Any, Any>
{

    override operator fun invoke (input : Any): Any = if (type == 0)
    {
        val recommendedInterests = input as List<Interest>
        val newTags = first as ArrayList<Interest>
        value as InterestsManager
        // Recommended interests not already in first are appended to it, so first holds its own
        // items plus the new recommendations, with no duplicates, before it is copied into the
        // manager.
        InterestsManager.addInterests(newTags, recommendedInterests)

        value.interests.addAll(newTags)
        value.selectedInterests.addAll(second as ArrayList<Interest>)
        value.interestsView
    }

    else
    {
        val link = input as String
        value as Article

        val title = value.getHeadline(true)?.text ?: ""
        val publication = value.issue
        // A missing headline gives an empty title, so the message then starts with two newlines
        // before the link.
        val message = "%s\n\n%s".format(title, link)
        val shareHelper = first as ShareHelper
        ShareHelper.shareContent(second as Activity, value, publication, message)
        shareHelper.trackShare(value, value.issue)
        Unit
    }
}
