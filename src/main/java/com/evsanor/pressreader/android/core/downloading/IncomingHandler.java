/*
 * Dispatches messages sent to the download service's Messenger on the main looper. Message what 1
 * registers and 2 unregisters the sender's replyTo messenger; 3 starts and 4 stops one issue whose
 * id comes from arg1. The service is held through a WeakReference, so messages arriving after it
 * has been collected are dropped.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.ui2.TaskExecutor;

import java.lang.ref.WeakReference;

public final class IncomingHandler extends Handler {

    public final WeakReference<DownloadService> serviceRef;

    public IncomingHandler(DownloadService downloadService) {
        super(Looper.getMainLooper());
        this.serviceRef = new WeakReference<>(downloadService);
    }

    @Override
    public final void handleMessage(Message msg) {
        DownloadService service = serviceRef.get();
        if (service == null) {
            return;
        }
        switch (msg.what) {
            // register client
            case 1:
                // ArrayList allows duplicates, so a client registered twice stays listed until a
                // second unregister; each remove drops one entry.
                synchronized (service.clients) {
                    Messenger client =  msg.replyTo;
                    service.clients.add(client);
                }
                break;
            // unregister client
            case 2:
                synchronized (service.clients) {
                    Messenger client = msg.replyTo;
                    service.clients.remove(client);
                }
                break;
            // start download
            case 3: {
                    // arg1 is an int, so only ids in the int range can be sent; StartDownloadTask
                    // looks this id up as a row id.
                    long issueId = msg.arg1;
                    DownloadService.DownloadRequest request =
                            new DownloadService.DownloadRequest(issueId ,false);
                    TaskExecutor.DEFAULT.submit(new StartDownloadTask(service, request, false));
                }
                break;
            // stop download
            case 4: {
                long issueId = msg.arg1;
                DownloadService.DownloadRequest request = new DownloadService.DownloadRequest(issueId, false);
                // processRequest matches this id against item timestamps rather than row ids.
                service.processRequest(request);
                break;
            }
            default:
                super.handleMessage(msg);
        }
    }
}
