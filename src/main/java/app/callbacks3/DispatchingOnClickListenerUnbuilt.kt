package app.callbacks3

import com.evsanor.pressreader.android.home.view.PublicationsHomeView

// Branches of DispatchingOnClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 2; built: 0, 1, 5 and 6, the else
            2 ->
            {
                (target as PublicationsHomeView).listener?.onSearchClicked(view!!)
                return
            }
