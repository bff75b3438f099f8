/*
 * Lists three input policy values: Default, UserInput and PreventUserInput.
 */
package app.compose

enum class InputPolicy {
    Default,
    UserInput,
    PreventUserInput
}
