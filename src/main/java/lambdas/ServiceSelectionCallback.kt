package lambdas

/**
 * The publication details' service selection header observer (kind 8: the services the selected
 * publication is available from, in the header's spinner) is the one compiler-made class
 * app.callbacks5.ActionLambda, under the name the details adapter builds it by.
 */
typealias ServiceSelectionCallback = app.callbacks5.ActionLambda
