/*
 * Zero-argument action over a target and an argument, chosen by type. Type 0 opens the reader at
 * the remote locator of a reading location. Any other type passes a catalog category item to a
 * one-argument function. Both return Unit.
 */
package app.callbacks3;

import io.jalbetix.androidsdk.publication.Locator;

import catalog.items.CatalogCategoryItem;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.palette.BookReadingLocation;

// Parameterless action over two captured values, dispatching on type.
public final class CompositeAction implements Function0 {
   public final int type;
   public final Object target;
   public final Object argument;

   public CompositeAction(int type, Object target, Object argument) {
      this.type = type;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final Object invoke() {
      Object argument = this.argument;
      Object target = this.target;
      switch (this.type) {
         case 0:
            // Uses the remote position, where LocatorAction uses the local one.
            Locator remote = ((BookReadingLocation) argument).getRemote();
            ((ReaderOpenAction) target).invoke(remote);
            return Unit.INSTANCE;
         default:
            ((Function1) target).invoke((CatalogCategoryItem) argument);
            return Unit.INSTANCE;
      }
   }
}
