package app.net.converter

import masthead.model.MastheadItem

// The constructor of GsonResponseConverter that no code in this part of the program calls, kept verbatim (the issue info's newspaper model shape).

    // culture is required but not stored
    constructor(culture: String, mastheadCommons: String?, mastheadItem: MastheadItem?) {
        gson = mastheadCommons
        adapter = mastheadItem

    }
