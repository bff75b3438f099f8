package app.callbacks3

import com.braze.ui.inappmessage.views.InAppMessageModalView

// Branches of ViewClickActions's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 1; built: 3 (DispatchLambda)
            1 ->
            {
                InAppMessageModalView.d(target as InAppMessageModalView, view)
                return
            }
