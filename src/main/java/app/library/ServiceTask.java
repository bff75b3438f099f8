/*
 * Background task that deletes the given messages for a service through
 * IssueRequests.deleteMessages. Any Throwable is logged and not rethrown, so a failed delete ends
 * the task quietly.
 */
package app.library;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;

import app.data.IssueRequests;
import app.ui2.TaskExecutor;
import logging.Logger;

public final class ServiceTask extends TaskExecutor.CancellableTask {
    public final ArrayList articles;
    public final Service service;

    public ServiceTask(Service service, ArrayList articles) {
        this.service = service;
        this.articles = articles;
    }

    @Override
    public final void run() {
        try {
            IssueRequests.deleteMessages(service, articles);
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }
}
