package app.fragments

import androidx.appcompat.app.AlertDialog
import app.article5.ArticleFragment2
import app.search3.PublicationsSearchFragment
import app.search3.SearchEvent
import app.settings6.SettingsFragment
import app.dialog.DialogClickListener
import feedback.FeedbackDialogListener
import app.bubble.SpeechBubble

// Branches of ActionThunk's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 2, 4, 5, 6, else

        0 -> (receiver as ArticleDetailsFragment).articleDetailsView
        2 -> {
            (receiver as androidx.room.InvalidationTracker).javaClass
            Unit
        }
        4 -> {
            (receiver as SpeechBubble).task.cancel()
            Unit
        }
        5 -> {
            (receiver as PublicationsSearchFragment).viewModel.dispatchAction(SearchEvent.Idle)
            Unit
        }
        6 -> {
            with(receiver as SettingsFragment) {
                // Nothing is shown when the fragment has no activity.
                activity?.let { fragmentActivity ->
                    val builder = AlertDialog.Builder(fragmentActivity,
                        R.style.Theme_Pressreader_Info_Dialog_Alert)
                    builder.setTitle(R.string.more_send_us_feedback)
                    builder.setMessage(R.string.more_send_us_feedback_logs)
                    builder.setPositiveButton(R.string.btn_yes, FeedbackDialogListener(fragmentActivity, 0))
                    builder.setNegativeButton(R.string.btn_no, DialogClickListener(2, fragmentActivity))
                    builder.show()
                }
            }
            Unit
        }
        else -> {
            (receiver as ArticleFragment2).articleDetailsView
        }
