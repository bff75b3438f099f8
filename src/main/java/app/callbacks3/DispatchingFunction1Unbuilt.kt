package app.callbacks3

import app.repository.DefaultBooksRepository

// Branches of DispatchingFunction1's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 7; built: 0, 2, 4, 6, 8, 10, 18
            7 ->
            {
                (target as DefaultBooksRepository).isLoadingSubject.onNext(false)
                return Unit
            }
