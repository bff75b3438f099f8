package app.article2

import app.authorization.AuthorizationFragment
import app.di5.AppContainer
import app.translation.TranslatedPopup
import com.evsanor.pressreader.android.R

// Branches of ClickHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 2, 4

      2 -> (target as AuthorizationFragment).showLogin()
      4 -> { target as TranslatedPopup
        // The context is taken from the popup's content view before the popup is dismissed below.
        val context = target.contentView.context
        AppContainer.getInstance().dialogs().createAlertDialog(
          context,
          R.style.Theme_Pressreader_Info_Dialog_Alert,
          context.getString(R.string.translation_disclaimer_title),
          context.getString(R.string.translation_disclaimer)
        ).show()
        target.dismiss()
      }
