/*
 * Zero-argument action that opens the reader at the local locator of a reading location through a
 * ReaderOpenAction; CompositeAction type 0 does the same with the remote locator.
 */
package app.callbacks3;

import io.jalbetix.androidsdk.publication.Locator;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.palette.BookReadingLocation;

public final class LocatorAction implements Function0 {
   public final ReaderOpenAction opener;
   public final BookReadingLocation request;

   public LocatorAction(ReaderOpenAction opener, BookReadingLocation request) {
      this.opener = opener;
      this.request = request;
   }

   @Override
   public final Object invoke() {
      Locator local = this.request.getLocal();
      this.opener.invoke(local);
      return Unit.INSTANCE;
   }
}
