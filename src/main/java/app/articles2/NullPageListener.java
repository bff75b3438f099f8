/*
 * Adds nothing to PageListener, so it carries only the interface's inherited behaviour.
 */
package app.articles2;

import app.issue.model.PageListener;

public final class NullPageListener implements PageListener {}
