package app.details

import app.library3.MyLibraryViewModel
import app.ui2.Resource

// Branches of ComposeActionHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: else

        else -> {
            (target as MyLibraryViewModel).stateStream.onNext(Resource.State(3, null))
            Unit
        }
