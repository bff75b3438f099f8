/*
 * Writes a Collection to a cache file when called. It gives
 * CollectionRepository.updateCachedCollection a NamedFlagWriter built from the file name and the
 * append flag, and returns that method's result.
 */
package app.article3;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

public final class FileCallable implements Callable {
    public final CollectionRepository owner;
    public final Collection collection;
    public final String fileName;
    public final boolean append;

    public FileCallable(CollectionRepository collectionRepository, Collection collection, String str, boolean z) {
        this.owner = collectionRepository;
        this.collection = collection;
        this.fileName = str;
        this.append = z;
    }

    @Override
    public final Object call() throws FileNotFoundException {
        Collection collection = this.collection;
        String str = this.fileName;
        NamedFlagWriter writer;

        writer = new NamedFlagWriter(str, this.append);
        return CollectionRepository.updateCachedCollection(collection, writer);
    }
}
