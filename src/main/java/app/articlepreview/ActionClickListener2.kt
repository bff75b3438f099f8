package app.articlepreview

import android.view.View
import app.analytics3.AnalyticsListener
import app.di5.AppContainer
import app.navigation2.Navigator2
import app.navigation2.RouterHost
import app.ui2.ServiceInfo
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The listen button of a My Library item (MyLibraryListItemView): the issue's radio opens in the
 * host's router, as the page view's radio button opens it (NewspaperView.openNextArticleIntent).
 */
class ActionClickListener2(
    val activity: RouterHost,
    val serviceInfo: ServiceInfo,
    val serviceName: String?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val date = serviceInfo.issueDate
        val dateKey = date?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) }
        val args = Navigator2.createIssueBundle(
            serviceInfo.title, serviceInfo.cid, dateKey, serviceName, false,
            AnalyticsListener.EventSource.MyLibrary
        )
        AppContainer.getInstance().router.openSubscription(activity.primaryFragment(), args, -1)
    }
}
