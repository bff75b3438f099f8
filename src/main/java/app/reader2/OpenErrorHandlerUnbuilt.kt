package app.reader2

import library.LibraryBookItem
import app.books2.BookAccessInfo
import app.tasks.AccessMapper

// Branch of OpenErrorHandler's caseId switch that no code in this part of the program constructs, kept verbatim.
// the else branch (a library book's licence renewed)

			else -> {
				controller.renewLicense(first as LibraryBookItem)
					.map(AccessMapper(9, second as BookAccessInfo))
			}
