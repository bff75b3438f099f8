/*
 * A marker view type that inherits the TrialStateHandler contract and declares no members of its
 * own.
 */
package app.trial;

public interface TrialDialogView extends TrialStateHandler {
}
