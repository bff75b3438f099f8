package connectivity;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import io.reactivex.functions.Consumer;

/**
 * Receives each connectivity change (true when connected). Kind 18: the download service starts or
 * stops its downloads accordingly.
 */
public final class NetworkChangeCallback implements Consumer<Boolean> {
    public final int kind;
    public final Object target;

    public NetworkChangeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Boolean connected) {
        ((DownloadService) target).startDownloads(connected);
    }
}
