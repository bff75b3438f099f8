package app.library;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.download4.DownloadTask;
import app.events.IssueHolder;
import app.bus.EventBus;

/**
 * Completion of the layout download. Success clears layoutTask and posts IssueHolder. Failure
 * resubmits the task unless it was cancelled or cleared.
 */
public final class SecondaryDownloadCallback implements DownloadTask.CompletionListener {
    public final IssueSyncer issue;

    public SecondaryDownloadCallback(IssueSyncer issue) {
        this.issue = issue;
    }

    @Override
    public final void onComplete(File destination, boolean saved) {
        DownloadTask task;
        AtomicReference<DownloadTask> layoutTask = issue.layoutTask;
        if (saved) {
            // The task is cleared before posting, so handlers see no pending layout task.
            layoutTask.set(null);
            EventBus.instance.post(new IssueHolder(issue.item));
        } else {
            task = layoutTask.get();
            boolean shouldRetry = task != null && !task.cancelled.get();
            if (shouldRetry) {
                issue.queue.submit(task);
            }
        }
    }
}
