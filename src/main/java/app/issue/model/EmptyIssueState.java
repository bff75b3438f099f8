/*
 * Implements PageListener without declaring any members of its own.
 */
package app.issue.model;

public final class EmptyIssueState implements PageListener {
}
