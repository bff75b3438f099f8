/*
 * One-argument action that opens a publication on a navigator at a given locator. The navigator,
 * publication, view settings, reading mode and fragment are fixed at construction, so one instance
 * can be reused for different locators, as LocatorAction and CompositeAction do with local and
 * remote ones.
 */
package app.callbacks3;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import io.jalbetix.androidsdk.navigator.Navigator;
import io.jalbetix.androidsdk.navigator.ReadingMode;
import io.jalbetix.androidsdk.navigator.ViewSettings;
import io.jalbetix.androidsdk.publication.Locator;
import io.jalbetix.androidsdk.publication.Publication;

public final class ReaderOpenAction implements Function1 {
   public final BookReaderFragment host;
   public final Navigator navigator;
   public final ReadingMode readingMode;
   public final Publication publication;
   public final ViewSettings settings;

   public ReaderOpenAction(Navigator navigator, Publication publication, ViewSettings settings, BookReaderFragment host, ReadingMode readingMode) {
      this.navigator = navigator;
      this.publication = publication;
      this.settings = settings;
      this.host = host;
      this.readingMode = readingMode;
   }

   @Override
   public final Object invoke(Object value) {
      Locator locator = (Locator) value;
      BookReaderFragment host = this.host;
      Navigator navigator = this.navigator;
      ReadingMode readingMode = this.readingMode;
      Publication publication = this.publication;
      // Each open gets a fresh ReaderLoadCallback carrying the fragment, mode, publication and
      // navigator.
      ReaderLoadCallback callback = new ReaderLoadCallback(host, readingMode, publication, navigator);
      navigator.openPublication(publication, locator, this.settings, callback);
      return Unit.INSTANCE;
   }
}
