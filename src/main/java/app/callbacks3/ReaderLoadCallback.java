/*
 * Finishes reader setup once the navigator reports that loading has ended. Called with null on
 * success, it wires the loaded publication and navigator into the host fragment; with a non-null
 * exception it does nothing and returns Unit. On success it closes the progress dialog, applies
 * the reading mode, shows the chrome and schedules it to hide, sizes the seek bar, and registers
 * the navigator's handlers and hot zones. It then copies the stored highlights into the navigator
 * and asks for the current location. Everything lands in host fields, so the host's handlers, hot
 * zones and view model must already exist.
 */
package app.callbacks3;

import com.evsanor.pressreader.android.core.MainHandler;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.SeekBar;


import app.callbacks.ComposeDispatch;
import app.onboarding.CallbackDispatcher;
import app.publication.PublicationUtils;

import bookdata.BookSingleHighlight;

import io.jalbetix.androidsdk.navigator.Navigator;
import io.jalbetix.androidsdk.navigator.NewHighlightInfo;
import io.jalbetix.androidsdk.navigator.ReadingMode;
import io.jalbetix.androidsdk.publication.Publication;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ReaderLoadCallback
    implements Function1<Exception, Unit> {
    public final BookReaderFragment host;
    public final ReadingMode readingMode;
    public final Publication publication;
    public final Navigator navigator;
    
    public ReaderLoadCallback(BookReaderFragment host, ReadingMode readingMode, Publication publication, Navigator navigator) {
        super(); 

        this.host = host;
        this.readingMode = readingMode;
        this.publication = publication;
        this.navigator = navigator;
    }
    
    @Override
    public final Unit invoke(Exception e) {
        BookReaderFragment host = this.host;
        if (e == null) {
            Dialog dialog = host.progressDialog2;
            if (dialog != null) {
                dialog.dismiss();
            }

            if (readingMode != null) {
                host.applyReadingMode(readingMode);
            }

            host.setChromeVisible(true);
            MainHandler.init();
            // Removing any pending hide before posting leaves a single timer, so the chrome hides
            // three seconds after this load rather than after an earlier post; init is called
            // before each read of mainHandler.
            MainHandler.mainHandler.removeCallbacks(host.hideRunnable);
            MainHandler.init();
            MainHandler.mainHandler.postDelayed(host.hideRunnable, 3000L);
            host.publication = this.publication;

            ProgressBar seekBar = host.seekBar;
            if (seekBar != null) {
                // Max stays 0 when no publication was given, which leaves the bar with no range to
                // seek over.
                int max = 0;
                if (this.publication != null) {
                    max = PublicationUtils.getProgressMax(this.publication);
                }
                seekBar.setMax(max);
            }

            SeekBar seekBar2 = host.seekBar;
            if (seekBar2 != null) {
                seekBar2.setOnSeekBarChangeListener(new ProgressSeekListener(host));
            }

            Navigator navigator = this.navigator;
            navigator.setHighlightingOnReflow(true, "", 1000);
            navigator.addLocationChangedHandler(host.hotZoneHandler);
            navigator.addHighlightSelectedHandler(host.highlightSelectedHandler);
            navigator.addSelectionChangedHandler(host.selectionChangedHandler);
            navigator.addOnViewportResizeStartImmediate(host.locationChangedHandler);
            navigator.addOnViewportResized(host.selectionHandler);
            navigator.configureHotZone(host.topHotZone);
            navigator.configureHotZone(host.bottomHotZone);
            navigator.configureHotZone(host.centerHotZone);
            
            // The link listener, the highlights and the location request go to host.navigator,
            // which can be a different object from the navigator passed in; each step is skipped
            // when it is null.
            Navigator hostNavigator = host.navigator;
            if (hostNavigator != null) {
                hostNavigator.setExternalLinkCLickListener((kotlin.jvm.functions.Function1) new CallbackDispatcher(1, host));
            }
            
            Iterable<BookSingleHighlight> highlights = (Iterable<BookSingleHighlight>)host.getViewModel()
                .getContent().getHighlights().getHighlights();
            // Capacity is the highlight count when the source is a Collection, otherwise 10; each
            // stored highlight becomes a NewHighlightInfo of id, start value, end value and color.
            ArrayList<NewHighlightInfo> converted = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(highlights, 10));
            Iterator<BookSingleHighlight> iterator = highlights.iterator();
            while (iterator.hasNext()) {
                BookSingleHighlight highlight = iterator.next();
                converted.add(new NewHighlightInfo(highlight.getId(), highlight.getStart().getValue(), highlight.getEnd().getValue(), highlight.getColor()));
            }
            
            Navigator hostNavigator1 = host.navigator;
            if (hostNavigator1 != null) {
                hostNavigator1.addHighlights(converted);
            }

            Navigator hostNavigator2 = host.navigator;
            if (hostNavigator2 != null) {
                hostNavigator2.getLocation(new ComposeDispatch(1, host));
            }
        }
        return Unit.INSTANCE;
    }
}
