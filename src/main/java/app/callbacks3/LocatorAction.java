package app.callbacks3;

import io.jalbetix.androidsdk.publication.Locator;

import app.functions.ActionCallback;
import kotlin.Unit;
import app.palette.BookReadingLocation;

/**
 * Opens the book at the request's local location, the counterpart of CompositeAction type 0, which
 * uses the remote one.
 */
public final class LocatorAction implements ActionCallback {
   public final ReaderOpenAction opener;
   public final BookReadingLocation request;

   public LocatorAction(ReaderOpenAction opener, BookReadingLocation request) {
      this.opener = opener;
      this.request = request;
   }

   @Override
   public final Object invoke() {
      Locator local = this.request.local;
      this.opener.invoke(local);
      return Unit.INSTANCE;
   }
}
