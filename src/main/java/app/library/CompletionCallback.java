/*
 * Finishes one download step of an issue, and type picks the step: 0 takes an IssueSyncer and ends
 * its thumbnail step, and any other type takes a PartDownload and ends one part. A successful step
 * ORs its bits into the item's state, refreshes flags and progress, clears its task reference and
 * posts an IssueSnapshot. A failed step goes back on the owner's queue, and parts also check their
 * siblings to detect a stalled download.
 */
package app.library;

import com.evsanor.pressreader.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.di5.AppContainer;
import app.download4.DownloadTask;
import app.events.IssueSnapshot;
import app.bus.EventBus;
import logging.Logger;

public final class CompletionCallback implements DownloadTask.CompletionListener {

	public final int type;
	
	public final Object args;

	public CompletionCallback(int type, Object args) {
		this.type = type;
		this.args = args;
	}

	@Override
	public final void onComplete(File target, boolean success) {
		switch (type) {
		case 0:
			IssueSyncer self = (IssueSyncer) this.args;
			AtomicReference<DownloadTask> widgetTask = self.widgetTask;
			if (success) {
				if (self.item.adBags != null) {
					try {
						self.item.downloadAdvertisements();
					} catch (Exception e) {
						Logger.logError(e);
					}
				}
				// Bit 4 marks the thumbnail step done, and getAndUpdate keeps the OR atomic
				// against updates from other parts.
				self.item.state.getAndUpdate(s -> s | 4);
				self.item.updateFlagsState();
				self.item.updateProgress(self.getDownloadProgress(), true);
				widgetTask.set(null);
				// The thumbnail step's end goes out as the sections' do (DownloadEvent 4): it may complete the issue.
				EventBus.instance.post(new IssueSnapshot(self.item, 4, null));
			} else {
				DownloadTask widget = widgetTask.get();
				// Retries only while the task is still referenced and not cancelled, so a
				// cancelled download stays stopped.
				boolean canRestart = widget != null && !widget.cancelled.get();
				if (canRestart) {
					self.queue.submit(widget);
				}
			}
			break;
		default:
			IssueSyncer.PartDownload self_ = (IssueSyncer.PartDownload) this.args;
			self_.isPaused = true;
			self_.isCompleted = success;
			if (success) {
				// The file is accepted when the part is not retryable, when an IndexDownload left
				// no file at all, or when the item judges the file valid.
				if (!self_.retryable
						|| ((self_ instanceof IssueSyncer.IndexDownload) && !target.exists())
						|| self_.owner.item.isFileValid(target)) {
					self_.owner.item.state.getAndUpdate(s -> s | self_.flags);
					self_.owner.item.updateFlagsState();
					self_.owner.item.updateProgress(self_.owner.getDownloadProgress(), false);
					self_.currentTask.set(null);
					self_.onBegin();
					try {
						EventBus.instance.post(new IssueSnapshot(self_.owner.item, self_.flags, null));
					} catch (Throwable e) {
						Logger.logError(e);
						AppContainer.getInstance().mediaPlayerProvider.report(e);
					}
				} else {
					// A rejected file is deleted and the part is retried once. isFailed guards the
					// resubmit, and the return skips the stall check while the retry runs.
					target.delete();
					self_.downloadedBytes = 0L;
					self_.isCompleted = false;
					if (!self_.isFailed) {
						self_.isFailed = true;
						DownloadTask task = self_.currentTask.get();
						if (task != null) {
							self_.owner.queue.submit(task);
							return;
						}
					}
				}
			}
			// Example: with three parts where two completed and one failed after its retry, every
			// part is paused but not all are completed, so the toast shows and the item is marked
			// downloaded.
			boolean pausedAll = true;
			boolean completedAll = true;
			for (IssueSyncer.PartDownload task : (ArrayList<IssueSyncer.PartDownload>) self_.owner.copyTasks()) {
				pausedAll &= task.isPaused;
				completedAll &= task.isCompleted;
			}
			if (pausedAll && !completedAll) {
				DownloadTask.showToast(R.string.dlg_bad_connection);
				self_.owner.item.markDownloaded();
			}
			break;
		}
	}
}
