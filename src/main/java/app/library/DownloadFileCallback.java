/*
 * Ends the issue's info download. On success it clears infoTask and posts an IssueHolder for the
 * item; on failure it resubmits the same task unless it was cancelled or already cleared.
 */
package app.library;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.download4.DownloadTask;
import app.events.IssueHolder;
import app.bus.EventBus;

public final class DownloadFileCallback implements DownloadTask.CompletionListener {
    public final IssueSyncer issue;

    public DownloadFileCallback(IssueSyncer issue) {
        this.issue = issue;
    }

    @Override
    public final void onComplete(File destination, boolean saved) {
        IssueSyncer self = issue;
        DownloadTask task;
        AtomicReference<DownloadTask> infoTask = self.infoTask;
        if (saved) {
            infoTask.set(null);
            EventBus.instance.post(new IssueHolder(self.item));
        } else {
            task = infoTask.get();
            // Each failure resubmits the task, and no retry count is kept here.
            boolean shouldRetry = task != null && !task.cancelled.get();
            if (shouldRetry) {
                self.queue.submit(task);
            }
        }
    }
}
