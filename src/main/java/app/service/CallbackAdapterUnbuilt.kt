package app.service

import app.reader2.BookContentStep
import app.category.ActionDispatchCallback
import app.ui.compose.MappingLambda
import app.repository.DispatchFunction
import app.repository.ErrorReporter
import app.search.SearchItemHolder
import app.radio2.SourceChangeListener
import app.reader2.BookContentMapper

// Branches of CallbackAdapter's accept and apply switches that no code in this part of the program constructs, kept verbatim.
// accept kinds 3 (ErrorReporter), 9 (DispatchFunction), 13 (radio SourceChangeListener); apply kinds 11 (ActionDispatchCallback), 12 (search loader result), 14 (BookContentMapper), 15 (BookContentStep) and 16 (MappingLambda)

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
        11 -> (delegate as ActionDispatchCallback)(p0)
        15 -> (delegate as BookContentStep)(p0)
        16 -> (delegate as MappingLambda)(p0)
