package app.auth

import android.content.Context
import app.library4.LibraryItemViewModel
import app.navigation2.Navigator2

// Branch of DialogClickListener2's type switch that no code in this part of the program constructs, kept verbatim
// (built: TYPE_DIALOG_HOST, by AuthorizationHandler), with the class comment that told of it.

/**
 * When type is TYPE_DIALOG_HOST, context must be an AuthDialogHost and listener a
 * MutableRef<Boolean>. For any other type they must be a LibraryItemViewModel and a Context.
 */
            else -> {
                dialogInterface.dismiss()
                val context = context as LibraryItemViewModel
                context.navigationController.navigate(Navigator2.HostLookup.findRouter(listener as Context),
                        "")
            }
