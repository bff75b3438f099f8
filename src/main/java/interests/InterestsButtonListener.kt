package interests

import android.os.Bundle
import android.view.View
import app.di5.AppContainer
import app.navigation2.Navigator2

/**
 * The feed's "choose interests" button: opens onboarding, where the reader picks interests, in the
 * screen's modal router.
 */
class InterestsButtonListener : View.OnClickListener {
    override fun onClick(view: View) {
        AppContainer.getInstance().getNewsFeedService()
            .openBundleFragment(Navigator2.HostLookup.findRouter(view.context), Bundle())
    }
}
