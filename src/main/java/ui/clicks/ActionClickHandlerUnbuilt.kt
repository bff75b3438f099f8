package ui.clicks

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

// Branches of ActionClickHandler's kind switch that no code in this part of the program constructs, kept verbatim.

            5 -> {
                val articleView = target as ArticleDetailsView
                val userNotification = articleView.userNotification
                val context = articleView.context
                val message = articleView.context.getString(R.string.translation_disclaimer)
                userNotification.createDefaultAlertDialog(context, null, message).show()
            }
