/*
 * A general callback whose behaviour depends on the object held in state, which the constructor
 * sets. That object is a CatalogIndex for connection events, a list for collectResults, add and
 * spread, a DecaySpec for flings, a QueuedTask for onFailure, a settings File for cached
 * Crashlytics settings, or an install-referrer client holder. Each method casts state to the type
 * it needs, so calling a method that does not match the constructor throws ClassCastException. The
 * connection callbacks update the CatalogIndex under its lock and then call onStateChanged so it
 * can recompute its state.
 */
package app.client;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import app.compose.AnimationState;
import app.compose.DecaySpec;
import app.compose.MiscHelpers;

import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.common.ConnectionResult;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import gestures.FlingAnimations;
import gestures.FlingConfig;
import gestures.FlingContinuation;
import gestures.FlingHandler;
import gestures.FlingResult;

import referrer.InstallReferrerClientHolder;

import reporting.IoUtils;

import scroll.ScrollingLogic;

import storage.FileStore;

import tasks.ErrorCallback;
import tasks.PendingTask;
import tasks.TaskContinuation;
import tasks.TaskFactory;

import tracking.DebugLog;
import tracking.ReferrerTracker;

import work.QueuedTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class CallbackAdapter implements ConnectionStateListener, FlingHandler, TaskContinuation, InstallReferrerStateListener, ErrorCallback {
    /**
     * Set once by a constructor; its runtime type decides which methods can be used.
     */
    public final Object state;

    public CallbackAdapter(Object state) {
        this.state = state;
    }

    @Override
    public void onConnectionSuspended(int i) {
        CatalogIndex catalogIndex = (CatalogIndex) state;
        catalogIndex.lock.lock();

        try {
            // Forwards to the delegate only when not already forwarding and the other result
            // exists and passes its check. Because the flag flips, a second suspension in a row
            // goes to notifySuspended instead.
            if (catalogIndex.forwardingSuspension || catalogIndex.otherResult == null || !catalogIndex.otherResult.n()) {
                catalogIndex.forwardingSuspension = false;
                CatalogIndex.notifySuspended(catalogIndex, i);
            } else {
                catalogIndex.forwardingSuspension = true;
                catalogIndex.delegate.onConnectionSuspended(i);
            }
        } finally {
            catalogIndex.lock.unlock();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        CatalogIndex catalogIndex = (CatalogIndex) this.state;
        catalogIndex.lock.lock();

        try {
            // The first hint becomes the stored bundle. Later hints are merged in with putAll, so
            // a newer key overwrites an older one, and a null bundle leaves the stored hint
            // unchanged.
            if (catalogIndex.connectionHint == null) {
                catalogIndex.connectionHint = bundle;
            } else if (bundle != null) {
                catalogIndex.connectionHint.putAll(bundle);
            }

            // Replaces any stored result with the shared constant before the index re-evaluates,
            // so an earlier failure no longer counts.
            catalogIndex.connectionResult = ConnectionResult.g;
            CatalogIndex.onStateChanged(catalogIndex);
        } finally {
            catalogIndex.lock.unlock();
        }
    }

    @Override
    public Object collectResults(PendingTask results) {
        List list;
        // Copies the held list into a new ArrayList, so later changes to the held list do not
        // alter the completed task's value.
        ArrayList debugDatas = new ArrayList();
        list = (List) this.state;
        debugDatas.addAll(list);
        return TaskFactory.completed(debugDatas);
    }

    @Override
    public Object animateFling(ScrollingLogic.Scope scrollScope, Float velocity, Float velocity2, FlingConfig.PreScroll onPreScroll, FlingContinuation continuation) {
        float initialVelocity = velocity.floatValue();
        float velocityX = velocity2.floatValue();
        AnimationState takeFromPool = MiscHelpers.createAnimationState(0.0F, velocityX, 28);
        float abs = Math.abs(initialVelocity);
        // The target velocity keeps the size of the first velocity and the sign of the second. For
        // example, 300 and -50 give -300, and a second velocity of 0 gives 0.
        Object result = FlingAnimations.animateDecay(scrollScope, Math.signum(velocityX) * abs, initialVelocity, takeFromPool, (DecaySpec) state, onPreScroll, continuation);
        // The suspension marker is passed back unchanged so the coroutine can resume later; any
        // other value must be a FlingResult or the cast throws.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return (FlingResult) result;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        CatalogIndex catalogIndex = (CatalogIndex) this.state;
        catalogIndex.lock.lock();

        try {
            // Any failure overwrites the stored result, including an earlier success.
            catalogIndex.connectionResult = connectionResult;
            CatalogIndex.onStateChanged(catalogIndex);
        } finally {
            catalogIndex.lock.unlock();
        }
    }

    @Override
    public void onFailure(Exception e) {
        QueuedTask task = (QueuedTask) state;
        QueuedTask nextTask;
        // Only the task at the head of the queue may remove itself and reset attempts. A failing
        // task that is not at the head leaves the queue alone and starts nothing.
        synchronized (task.queue.pending) {
            if (task.queue.pending.peek() == task) {
                task.queue.pending.remove();

                task.queue.attempts = 0;
                nextTask = (QueuedTask) task.queue.pending.peek();
            } else {
                nextTask = null;
            }
        }
        // Setting the exception and starting the next task happen outside the synchronized block,
        // so neither runs while the queue lock is held.
        task.completion.setException(e);
        if (nextTask != null) {
            nextTask.start();
        }
    }

    /**
     * Needs state to be an ArrayList, as the int constructor creates.
     */
    public void add(Object obj) {
        ((ArrayList) this.state).add(obj);
    }

    /**
     * Appends every element of an array, Collection, Iterable or Iterator to the held list. Null
     * and an empty array add nothing, and any other type throws UnsupportedOperationException.
     */
    public void spread(Object obj) {
        if (obj != null) {
            boolean presize = obj instanceof Object[];
            if (presize) {
                Object[] objArr = (Object[]) obj;
                int length = objArr.length;
                if (length > 0) {
                    ArrayList list = (ArrayList) state;
                    // Capacity is grown once for the whole array instead of step by step during
                    // the copy.
                    list.ensureCapacity(list.size() + length);
                    Collections.addAll(list, objArr);
                    return;
                }
            } else if (obj instanceof Collection) {
                ((ArrayList) state).addAll((Collection) obj);
            } else if (obj instanceof Iterable) {
                // Iterable is tested after Collection, so this loop only sees iterables that are
                // not collections.
                Iterator iterator = ((Iterable) obj).iterator();
                while (iterator.hasNext()) {
                    ((ArrayList) state).add(iterator.next());
                }
            } else if (obj instanceof Iterator) {
                Iterator iterator = (Iterator) obj;
                while (iterator.hasNext()) {
                    ((ArrayList) state).add(iterator.next());
                }
            } else {
                throw new UnsupportedOperationException("Don't know how to spread ".concat(String.valueOf(obj.getClass())));
            }
        }
    }

    /**
     * Returns the parsed JSON from the settings file, or null when the file is missing or reading
     * or parsing fails. Errors are logged, not thrown.
     */
    public JSONObject readCachedSettings() {
        FileInputStream file = null;
        // Level 3 is Log.DEBUG, so this message appears only when debug logging is enabled for the
        // tag.
        boolean logged = Log.isLoggable("FirebaseCrashlytics", 3);
        if (logged) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        JSONObject jSONObject = null;
        try {
            File existence = (File) this.state;
            if (existence.exists()) {
                file = new FileInputStream(existence);
                jSONObject = new JSONObject(IoUtils.readFully(file));
            } else {
                // Level 2 is Log.VERBOSE.
                boolean loggable = Log.isLoggable("FirebaseCrashlytics", 2);
                if (loggable) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
        } finally {
            // Runs on every path, including when parsing throws after the stream has been opened.
            IoUtils.closeQuietly(file, "Error while closing settings cache file.");
        }
        return jSONObject;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        DebugLog.log("onInstallReferrerServiceDisconnected()");
    }

    /**
     * Handles the setup response. On 0 it reads the referrer string and two timestamps, closes the
     * client and reports them. On -1, 1, 2 or 3, or when reading fails, it closes the client, sets
     * referrerFailed and calls onReferrerFailed. Any other code returns without closing the
     * client.
     */
    @Override
    public void onInstallReferrerSetupFinished(int response) {
        InstallReferrerClientHolder holder;
        holder = (InstallReferrerClientHolder) this.state;

        String stringBuilder;

        stringBuilder = "Google Play onInstallReferrerSetupFinished, responseCode = " + response;
        DebugLog.log(stringBuilder);

        switch (response) {
            case -1: {
                DebugLog.log("responseCode: " + response);
                closeClient(holder);
                ReferrerTracker.referrerFailed = true;
                ReferrerTracker.onReferrerFailed();
                return;
            }
            case 0: {
                ReferrerDetails details;
                try {
                    details = holder.getReferrerDetails();
                } catch (RemoteException e) {
                    DebugLog.log("onInstallReferrerSetupFinished() Remote Exception: " + e.getMessage());
                    closeClient(holder);
                    ReferrerTracker.referrerFailed = true;
                    ReferrerTracker.onReferrerFailed();
                    return;
                } catch (Exception e) {
                    DebugLog.log("onInstallReferrerSetupFinished() Exception: " + e.getMessage());
                    closeClient(holder);
                    ReferrerTracker.referrerFailed = true;
                    ReferrerTracker.onReferrerFailed();
                    return;
                }
                BaseBundle bundle = details.a;
                try {
                    ReferrerTracker.installReferrer = bundle.getString("install_referrer");
                    ReferrerTracker.referrerClickTimestamp = bundle.getLong("referrer_click_timestamp_seconds");
                    ReferrerTracker.installBeginTimestamp = bundle.getLong("install_begin_timestamp_seconds");
                    // The values are stored before close, so if close or reportReferrer throws,
                    // the fields keep them while the catch below marks the referrer as failed.
                    holder.close();
                    String installReferrer = ReferrerTracker.installReferrer;
                    ReferrerTracker.reportReferrer(ReferrerTracker.referrerClickTimestamp, ReferrerTracker.installBeginTimestamp, installReferrer, InstallReferrerClientHolder.class.getName());
                    return;
                } catch (Exception e) {
                    DebugLog.log("onInstallReferrerSetupFinished() Exception: " + e.getMessage());
                    closeClient(holder);
                    ReferrerTracker.referrerFailed = true;
                    ReferrerTracker.onReferrerFailed();
                    return;
                }
            }
            case 1:
            case 2:
            case 3: {
                DebugLog.log("responseCode: " + response);
                closeClient(holder);
                ReferrerTracker.referrerFailed = true;
                ReferrerTracker.onReferrerFailed();
                return;
            }
            default:
                return;
        }
    }

    public CallbackAdapter(FileStore fileStore) {
        // Points at a fixed settings file name inside the store's directory; the file does not
        // have to exist yet.
        this.state = new File(fileStore.directory, "com.crashlytics.settings.json");
    }

    public CallbackAdapter(List list) {
        this.state = (List) list;
    }

    /**
     * Starts with an empty ArrayList of initial capacity i, the form that add and spread need.
     */
    public CallbackAdapter(int i) {
        this.state = new ArrayList(i);
    }

    public CallbackAdapter(InstallReferrerClientHolder installReferrerClientHolder, Context context) {
        this.state = installReferrerClientHolder;
    }

    /**
     * Closes the holder and logs any exception instead of throwing it, so the caller still goes on
     * to set the failed flag.
     */
    private static void closeClient(InstallReferrerClientHolder holder) {
        try {
            holder.close();
        } catch (Exception e) {
            DebugLog.log("onInstallReferrerSetupFinished() close Exception: " + e.getMessage());
        }
    }
}
