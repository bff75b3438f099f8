package app.article2

import app.fragments.ControllerFragment
import app.navigation2.Navigator2
import publications.ui.PublicationsFragment

// Branches of ButtonClickHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 5

      5 -> {
        val controller: ControllerFragment = target as PublicationsFragment
        val bundle = com.facebook.appevents.CustomProfileTrackerMapper.c("MODE_KEY", "MODE_EDIT_PUBLICATIONS")
        // The result listener is attached to the returned request right after opening. Code 41001
        // tags the result of this edit screen.
        Navigator2.openForResult(controller.router, controller.dialogRouter, bundle, 41001).resultListener =
          controller.resultListener
      }
