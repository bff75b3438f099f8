/*
 * Declares the one-off UI events as ViewEvent subtypes. Each nested action holds no state and
 * exposes one shared instance, so callers pass that instance rather than creating new ones.
 */
package app.paymentflow.ui;

import app.base.viewmodel.ViewEvent;

public interface ViewAction extends ViewEvent {

    public static final class CloseAction implements ViewAction { public static final CloseAction instance = new CloseAction(); }
    public static final class ShareAction implements ViewAction { public static final ShareAction instance = new ShareAction(); }
    public static final class BookmarkAction implements ViewAction { public static final BookmarkAction instance = new BookmarkAction(); }
    public static final class PassAction implements ViewAction { public static final PassAction instance = new PassAction(); }
    public static final class ZoomAction implements ViewAction { public static final ZoomAction instance = new ZoomAction(); }
}
