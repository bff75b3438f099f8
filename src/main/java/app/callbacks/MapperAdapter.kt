package app.callbacks

/** The rx function that hands each value to its target function: app.adapters.FunctionAdapter. */
typealias MapperAdapter = app.adapters.FunctionAdapter
