/*
 * Two-argument result callback tied to a reader fragment, with type selecting the behaviour. Type
 * 0 takes a list and an error, and when both allow it, builds an RxJava load over the book
 * archive. The load runs in the background and delivers its mapped result on the main thread to
 * callbacks built around the fragment's view model. Any other type handles the end of a
 * navigation: it logs the error message and restarts the delayed hideRunnable. Checked exceptions
 * thrown inside are rethrown unchecked.
 */
package app.callbacks3;

import com.evsanor.pressreader.android.core.MainHandler;
import android.os.Handler;
import android.widget.ProgressBar;


import app.reader2.FunctionAdapter;
import app.books2.BookAccessInfo;
import app.callbacks4.ConsumerDispatcher;
import app.callbacks4.ResultMapper;
import app.async.ConsumerAdapter;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import logging.Logger;
import app.reader.BookReaderViewModel;
import app.reader.TextCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;
import app.state.BookTextCache;
import app.state.FlagStore;
import app.state.TextRangeLoader;
import app.ui2.Resource;

import io.jalbetix.androidsdk.publication.Locator;
import io.jalbetix.androidsdk.publication.Publication;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

public final class BookLoadCallback implements Function2 {
   public final int type;
   public final BookReaderFragment fragment;

   public BookLoadCallback(BookReaderFragment fragment, int type) {
      this.type = type;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      try {
         switch (this.type) {
            case 0:
               List list = (List) first;
               Exception error = (Exception) second;
               // A null list or any non-null error skips the load entirely, and Unit is still
               // returned.
               if (list != null && error == null) {
                  BookReaderFragment fragment = this.fragment;
                  ProgressBar seekBar = fragment.seekBar;
                  BookAccessInfo noLicense = null;
                  Publication publication;
                  Locator locator;
                  // The locator comes from the seek bar's absolute position, e.g. progress 120
                  // resolves through publication.resolveAbsolutePosition(120); without a seek bar
                  // or a publication it stays null.
                  if (seekBar != null && (publication = fragment.publication) != null) {
                     locator = publication.resolveAbsolutePosition(seekBar.getProgress());
                  } else {
                     locator = null;
                  }

                  BookReaderViewModel viewModel = fragment.getViewModel();
                  Object state = viewModel.detailsState.getValue();
                  Resource.Success success;
                  // Details exist only while detailsState holds a Resource.Success; in any other
                  // state the archive, manifest and license all end up null.
                  if (state instanceof Resource.Success) {
                     success = (Resource.Success) state;
                  } else {
                     success = null;
                  }

                  BookReaderViewModel.BookReaderDetails details;
                  if (success != null) {
                     details = (BookReaderViewModel.BookReaderDetails) success.getData();
                  } else {
                     details = null;
                  }

                  ZipFile zipFile;
                  if (details != null) {
                     File bookFile = details.bookFile;
                     // Opening the archive can throw IOException; the outer catch rethrows it
                     // unchecked.
                     zipFile = new ZipFile(bookFile);
                  } else {
                     zipFile = null;
                  }

                  FlagStore manifest = details != null ? details.encryptionManifest : null;
                  BookAccessInfo license = details != null ? details.license : noLicense;
                  ConsumerSingleObserver previous = viewModel.loadDisposable;
                  // The previous load is disposed first, so only the newest request can deliver a
                  // result; its observer is replaced below.
                  if (previous != null) {
                     DisposableHelper.dispose(previous);
                  }

                  BookTextCache textCache = viewModel.annotationRepository;
                  // getClass() throws NullPointerException here if annotationRepository is null,
                  // before the source is built.
                  textCache.getClass();
                  Single source;
                  if (zipFile != null && license != null) {
                     TextRangeLoader loader = new TextRangeLoader(textCache, zipFile, manifest, license, list);
                     // From here the Single owns the archive: doFinally closes it after success,
                     // error or disposal.
                     source = new SingleFromCallable<>(loader).doFinally(zipFile::close);
                  } else {
                     // Without both an archive and a license, any opened archive is closed at once
                     // and the source emits an empty string, so the mapper and success path still
                     // run.
                     if (zipFile != null) {
                        zipFile.close();
                     }
                     source = Single.just("");
                  }

                  TextCache mapper = new TextCache(viewModel, list, locator, 0);
                  FunctionAdapter mapFunction = new FunctionAdapter(3, mapper);
                  // Loading and mapping run on the io scheduler; success and error are observed on
                  // the main thread.
                  Single result = new SingleMap<>(source, mapFunction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                  DispatchingCallback onLoaded = new DispatchingCallback(4, viewModel);
                  ConsumerAdapter onSuccess = new ConsumerAdapter(5, onLoaded);
                  ResultMapper errorMapper = new ResultMapper(3);
                  ConsumerDispatcher onError = new ConsumerDispatcher(6, errorMapper);
                  ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
                  result.subscribe(observer);
                  // Storing the observer lets the next call dispose this load.
                  viewModel.loadDisposable = observer;
               }

               return Unit.INSTANCE;
            default:
               // Any other type, which ProgressSeekListener builds with type 1, runs when a seek
               // navigation completes.
               Boolean moved = (Boolean) first;
               Throwable failure = (Exception) second;
               Logger.Tree tree = Logger.tree;
               tree.tag("Book");
               String message;
               if (failure == null || (message = failure.getMessage()) == null) {
                  message = "";
               }

               tree.log(message);
               MainHandler.init();
               Handler handler = MainHandler.mainHandler;
               ReaderRunnable hideRunnable = this.fragment.hideRunnable;
               // Removing before reposting leaves a single pending hideRunnable, which now fires
               // 3000 ms after the seek completes.
               handler.removeCallbacks(hideRunnable);
               MainHandler.init();
               MainHandler.mainHandler.postDelayed(hideRunnable, 3000L);
               return Unit.INSTANCE;
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   // Rethrows checked exceptions (such as from opening the book archive) without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable propagates unchanged; the
      // RuntimeException return type only lets callers write throw.
      throw (T) thrown;
   }
}
