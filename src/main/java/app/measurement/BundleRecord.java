/*
 * Holds one app's measurement state (identifiers, timestamps, counters, session data and an event
 * list) and records whether any of it has changed. Every method, the constructor included, first
 * requires a non-null ThreadGuard from the shared AppComponents and calls assertCalled on it.
 * Setters compare the incoming value with the stored one and OR the difference into dirty, so
 * within this class dirty only moves from false to true; nothing here resets it. String setters
 * compare through ValueUtils.objectsEqual, and two of them first turn empty strings into null.
 */
package app.measurement;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import common.Preconditions;

public final class BundleRecord {
    public final AppComponents context;
    public final String appId;

    public String gmpAppId;
    public String appName;
    public String appVersion;
    public String appInstanceId;
    /**
     * incrementBundleIndex wraps it to 0 past Integer.MAX_VALUE and setBundleIndex rejects
     * negatives, but setBundleIndex accepts values above that maximum and the public field can be
     * written directly.
     */
    public long bundleIndex;
    public long lastBundleTime;
    public long lastEventIndex;
    public long lastEventTimestamp;
    public long lastFetchTime;
    public long lastDeleteTime;
    /**
     * Single-use value: takeAppInstanceIdCache returns it and sets it back to null.
     */
    public String appInstanceIdCache;
    /**
     * Set by any setter that stores a different value, by setEventList on a change, and by every
     * incrementBundleIndex call.
     */
    public boolean dirty;
    public long lastUploadTime;
    public long lastUpdateTime;
    public long sessionEndTimestamp;
    public long sessionStartTimestamp;
    public long previousEventTimestamp;
    public long installTimestamp;
    public long timeZoneOffset;
    public String originName;
    public String eventName;
    public boolean measurementEnabled;
    public long eventCount;
    public long sessionCount;
    /**
     * Only replaced wholesale by setEventList, which stores its own copy.
     */
    public ArrayList eventList;
    public Boolean enabledFlag;
    public String consentSettings;
    public String firebaseInstanceId;
    public boolean sessionStarted;
    public long trialEndTime;

    /**
     * Requires a non-null context and a non-empty appId; both fields are final, so a record stays
     * tied to one app for its lifetime.
     */
    public BundleRecord(AppComponents context, String appId) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotEmpty(appId);
        this.context = context;
        this.appId = appId;
        ThreadGuard threadGuard = context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
    }

    /**
     * Skips the update when the new list equals the stored one, or both are null, so dirty and the
     * existing copy stay as they were; otherwise it marks dirty and stores a fresh ArrayList, or
     * null to clear.
     */
    public final void setEventList(List eventList) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        List current = this.eventList;
        // If the stored list is null but the new one is not, neither test holds and the new list
        // is copied in.
        if (current == null && eventList == null || current != null && current.equals(eventList)) {
            return;
        }
        this.dirty = true;
        this.eventList = eventList != null ? new ArrayList(eventList) : null;
    }

    /**
     * Getters run the same thread check as the setters but never touch dirty; sessionStarted has
     * no setter here and changes only through its public field.
     */
    public final boolean isSessionStarted() {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        return this.sessionStarted;
    }

    /**
     * Returns the raw stored value, which is 0 until a setter or direct field write changes it.
     */
    public final long getSessionStartTimestamp() {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        return this.sessionStartTimestamp;
    }

    public final long getTrialEndTime() {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        return this.trialEndTime;
    }

    public final String getEventName() {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        return this.eventName;
    }

    /**
     * Read-and-clear: the current value is captured before the setter nulls the field, so a second
     * call returns null.
     */
    public final String takeAppInstanceIdCache() {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        String appInstanceIdCache = this.appInstanceIdCache;
        this.setAppInstanceIdCache((String) null);
        return appInstanceIdCache;
    }

    public final String getAppId() {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        return this.appId;
    }

    public final String getGmpAppId() {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        return this.gmpAppId;
    }

    public final String getAppName() {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        return this.appName;
    }

    public final String getAppVersion() {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        return this.appVersion;
    }

    public final String getAppInstanceId() {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        return this.appInstanceId;
    }

    /**
     * Adds one and wraps on overflow of the int range: from 2147483647 the candidate 2147483648
     * fails the check, an error naming the appId is logged, and 0 is stored. It sets dirty
     * unconditionally, since the result always differs from the old value.
     */
    public final void incrementBundleIndex() {
        AppComponents context = this.context;
        ThreadGuard threadGuard = context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        long bundleIndex = this.bundleIndex + 1L;
        if (bundleIndex > 2147483647L) {
            AppLogger logger = context.logger;
            AppComponents.requireNonNull(logger);
            logger.errorLogger.logWithValue("Bundle index overflow. appId", AppLogger.wrap(this.appId));
            bundleIndex = 0L;
        }

        this.dirty = true;
        this.bundleIndex = bundleIndex;
    }

    /**
     * Empty input is stored as null, so this field never holds an empty string through this
     * setter.
     */
    public final void setEventName(String eventName) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        if (true == TextUtils.isEmpty(eventName)) {
            eventName = null;
        }

        this.dirty |= !ValueUtils.objectsEqual(this.eventName, eventName);
        this.eventName = eventName;
    }

    /**
     * Any long is accepted, negative offsets included; only a different value marks dirty.
     */
    public final void setTimeZoneOffset(long timeZoneOffset) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.timeZoneOffset != timeZoneOffset;
        this.timeZoneOffset = timeZoneOffset;
    }

    /**
     * No empty-to-null step here, unlike setEventName: an empty string is stored and compared as
     * given.
     */
    public final void setGmpAppId(String gmpAppId) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= !ValueUtils.objectsEqual(this.gmpAppId, gmpAppId);
        this.gmpAppId = gmpAppId;
    }

    /**
     * originName has no getter in this class; it is read only through the public field.
     */
    public final void setOriginName(String originName) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= !ValueUtils.objectsEqual(this.originName, originName);
        this.originName = originName;
    }

    public final void setAppName(String appName) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= !ValueUtils.objectsEqual(this.appName, appName);
        this.appName = appName;
    }

    /**
     * No ordering with sessionEndTimestamp is enforced; a start later than the stored end is
     * accepted as is.
     */
    public final void setSessionStartTimestamp(long sessionStartTimestamp) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.sessionStartTimestamp != sessionStartTimestamp;
        this.sessionStartTimestamp = sessionStartTimestamp;
    }

    public final void setInstallTimestamp(long installTimestamp) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.installTimestamp != installTimestamp;
        this.installTimestamp = installTimestamp;
    }

    /**
     * Like the other time setters, this checks neither sign nor ordering against the other
     * timestamps.
     */
    public final void setLastBundleTime(long lastBundleTime) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.lastBundleTime != lastBundleTime;
        this.lastBundleTime = lastBundleTime;
    }

    public final void setPreviousEventTimestamp(long previousEventTimestamp) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.previousEventTimestamp != previousEventTimestamp;
        this.previousEventTimestamp = previousEventTimestamp;
    }

    public final void setLastUploadTime(long lastUploadTime) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.lastUploadTime != lastUploadTime;
        this.lastUploadTime = lastUploadTime;
    }

    public final void setLastDeleteTime(long lastDeleteTime) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.lastDeleteTime != lastDeleteTime;
        this.lastDeleteTime = lastDeleteTime;
    }

    public final void setLastEventTimestamp(long lastEventTimestamp) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.lastEventTimestamp != lastEventTimestamp;
        this.lastEventTimestamp = lastEventTimestamp;
    }

    public final void setLastUpdateTime(long lastUpdateTime) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.lastUpdateTime != lastUpdateTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Stored as given; unlike bundleIndex, this class never counts sessions up on its own.
     */
    public final void setSessionCount(long sessionCount) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.sessionCount != sessionCount;
        this.sessionCount = sessionCount;
    }

    /**
     * getTrialEndTime is the only reader of this value in this class.
     */
    public final void setTrialEndTime(long trialEndTime) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.trialEndTime != trialEndTime;
        this.trialEndTime = trialEndTime;
    }

    /**
     * sessionEndTimestamp has no getter here; its only writers are this setter and the public
     * field.
     */
    public final void setSessionEndTimestamp(long sessionEndTimestamp) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.sessionEndTimestamp != sessionEndTimestamp;
        this.sessionEndTimestamp = sessionEndTimestamp;
    }

    public final void setAppVersion(String appVersion) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= !ValueUtils.objectsEqual(this.appVersion, appVersion);
        this.appVersion = appVersion;
    }

    /**
     * Empty input becomes null, as in setEventName, so an empty id is stored as absent.
     */
    public final void setAppInstanceId(String appInstanceId) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        if (true == TextUtils.isEmpty(appInstanceId)) {
            appInstanceId = null;
        }

        this.dirty |= !ValueUtils.objectsEqual(this.appInstanceId, appInstanceId);
        this.appInstanceId = appInstanceId;
    }

    /**
     * No bound or sign check, so a caller can store a negative count.
     */
    public final void setEventCount(long eventCount) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.eventCount != eventCount;
        this.eventCount = eventCount;
    }

    /**
     * takeAppInstanceIdCache reuses this setter to clear the value, so clearing goes through the
     * same dirty comparison.
     */
    public final void setAppInstanceIdCache(String appInstanceIdCache) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= !ValueUtils.objectsEqual(this.appInstanceIdCache, appInstanceIdCache);
        this.appInstanceIdCache = appInstanceIdCache;
    }

    public final void setLastFetchTime(long lastFetchTime) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.lastFetchTime != lastFetchTime;
        this.lastFetchTime = lastFetchTime;
    }

    /**
     * The argument check runs before the thread check, so a negative index throws without touching
     * the record.
     */
    public final void setBundleIndex(long bundleIndex) {
        Preconditions.checkArgument(bundleIndex >= 0L);
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.bundleIndex != bundleIndex;
        this.bundleIndex = bundleIndex;
    }

    /**
     * Unlike setBundleIndex, any long is accepted here, including negatives.
     */
    public final void setLastEventIndex(long lastEventIndex) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.lastEventIndex != lastEventIndex;
        this.lastEventIndex = lastEventIndex;
    }

    /**
     * A repeated call with the same flag leaves dirty unchanged.
     */
    public final void setMeasurementEnabled(boolean measurementEnabled) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= this.measurementEnabled != measurementEnabled;
        this.measurementEnabled = measurementEnabled;
    }

    /**
     * Stored as given, with no empty-to-null step, unlike setAppInstanceId.
     */
    public final void setFirebaseInstanceId(String firebaseInstanceId) {
        ThreadGuard threadGuard = this.context.threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
        this.dirty |= !ValueUtils.objectsEqual(this.firebaseInstanceId, firebaseInstanceId);
        this.firebaseInstanceId = firebaseInstanceId;
    }
}
