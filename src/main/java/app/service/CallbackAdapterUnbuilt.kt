package app.service

import app.repository.DispatchFunction
import app.repository.ErrorReporter
import app.search.SearchItemHolder
import app.radio2.SourceChangeListener
import app.reader2.BookContentMapper

// Branches of CallbackAdapter's accept and apply switches that no code in this part of the program constructs, kept verbatim.
// accept kinds 3 (ErrorReporter), 9 (DispatchFunction), 13 (radio SourceChangeListener); apply kinds 12 (search loader result) and 14 (BookContentMapper)

            3 -> (delegate as ErrorReporter)(p0)
            9 -> (delegate as DispatchFunction)(p0)
            13 -> (delegate as SourceChangeListener)(p0)

        // Kind 12 overwrites the items of the loader's existing result in place and returns that
        // same object.
        12 -> (delegate as SearchItemHolder.Loader).outer.result.let {
            it.data.items = p0 as List<*>
            it
        }
        14 -> (delegate as BookContentMapper)(p0)
