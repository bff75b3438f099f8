package app.async

import androidx.fragment.app.a1_2
import com.facebook.appevents.PopupOpenRunnable

// Kind 8 of ConsumerAdapter.accept, kept verbatim: no code in this part of the program builds
// ConsumerAdapter(8, ...) with a NewspaperView (its one builder, app/auth2/BaseAuthProvider.kt,
// hands it the sign-in reply's CallbackFunction: kind 8 in ConsumerAdapter.kt).

            8 -> {
                val event = t as IssueSnapshot
                val activity = target as NewspaperView

                // Events are dropped if the activity is finishing, the event belongs to another
                // issue, or no renderView exists yet.
                if (!activity.isFinishing && event.issue == activity.currentItem && activity.renderView != null) {
                    when (event.position) {
                        // Only these status values are handled. Any other status is ignored.
                        2048, 4 -> activity.runOnUiThread(PopupOpenRunnable(3, activity))
                        128, 16 -> activity.runOnUiThread(a1_2(2, activity, event))
                        8 -> activity.loadArticleList(true)
                    }
                }
            }
