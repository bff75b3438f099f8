package app.callbacks4

import app.library.LibraryItem

// Branches of ResultMapper's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 1; built: 0, 3, 4, 5
            1 -> (p1 as LibraryItem).itemId
