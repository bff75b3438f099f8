package app.callbacks3;

import io.jalbetix.androidsdk.publication.Locator;

import catalog.items.CatalogCategoryItem;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.palette.BookReadingLocation;
import kotlinx.coroutines.CoroutineScope;
import app.util.AppUtils;
import app.widget.topstories.TopStoriesRefresher;
import app.widget.topstories.TopStoriesWidget;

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
            // Type 0 opens the book at the remote location, while LocatorAction uses the local
            // one.
            Locator remote = ((BookReadingLocation) argument).getRemote();
            ((ReaderOpenAction) target).invoke(remote);
            return Unit.INSTANCE;
         case 1:
            CoroutineDispatcher background = Dispatchers.getIO();
            TopStoriesRefresher refresher = new TopStoriesRefresher((TopStoriesWidget) argument, null);
            // Launches the widget refresh within the target scope on the shared background
            // dispatcher.
            AppUtils.createCoroutineDefaults((CoroutineScope) target, background, null, refresher, 2);
            return Unit.INSTANCE;
         default:
            ((Function1) target).invoke((CatalogCategoryItem) argument);
            return Unit.INSTANCE;
      }
   }
}
