package com.evsanor.pressreader.android.thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.FrameLayout;

import app.library.LibraryItem;
import app.reader2.LibraryGroupItem;

/**
 * The download button of an issue: shows whether the issue bound to it (a My Library group item)
 * is stored, downloading, in the cloud or not downloaded.
 */
public class NewspaperDownloadProgress extends FrameLayout {

    /** Download status of one issue, as the library reports it. */
    public enum Status {
        None, Stopped, Downloading, Cloud, Ready, Error
    }

    /** Download state shown on the issue screens. */
    public enum DownloadState {
        None, Downloading, Cloud, Ready
    }

    /** What the button shows; Disabled blocks starting a download. */
    public enum State {
        None, Stopped, Downloading, Cloud, Ready, Disabled
    }

    private final ProgressBar progressBar;
    private LibraryGroupItem myLibraryGroupItem;
    private State state = State.None;

    public NewspaperDownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LibraryGroupItem getMyLibraryGroupItem() {
        return myLibraryGroupItem;
    }

    public void setMylibraryGroup(LibraryGroupItem item) {
        myLibraryGroupItem = item;
        reset();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        progressBar.setVisibility(state == State.Downloading ? View.VISIBLE : View.GONE);
        setEnabled(state != State.Disabled);
    }

    /** Reads the state again from the bound issue. */
    public void reset() {
        if (state == State.Disabled) {
            return;
        }
        LibraryItem issue = myLibraryGroupItem != null ? myLibraryGroupItem.issue : null;
        if (issue == null || issue.isRemoved) {
            setState(State.None);
        } else if (issue.isDownloading()) {
            setState(State.Downloading);
        } else if (issue.isDownloadComplete()) {
            setState(State.Ready);
        } else {
            setState(State.Cloud);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        reset();
    }
}
