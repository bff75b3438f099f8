/*
 * Tracks media volume for open screens: each change notification recomputes the music stream
 * volume as a fraction from 0 to 1, and only when it differs from the last value stored in volume
 * does applyVolume save it as the session holder's progress and send it as a setDeviceVolume
 * command to the view of every background screen listener. volume starts at 0, so a notification
 * at zero volume sends nothing.
 */
package app.volume;

import ui.ScreenEntry;
import app.iam.CollectionUtils;
import app.session2.ScreenListeners;
import app.session2.SessionHolder;
import app.util.AppUtils;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import java.util.Collections;
import java.util.Iterator;

public final class VolumeObserver extends ContentObserver {

    public final Context context;
    public final CollectionUtils collectionUtils;
    public final SessionHolder sessionHolder;

    public final AudioManager audioManager;
    public float volume;

    public VolumeObserver(Handler handler, Context context, CollectionUtils collectionUtils, SessionHolder sessionHolder) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.collectionUtils = collectionUtils;
        this.sessionHolder = sessionHolder;
    }

    public final float currentVolume() {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        // A zero or negative maximum would divide by zero; example: 7 of 15 gives about 0.467,
        // while any reading above the maximum is capped at 1.
        if( maxVolume<=0 ||  currentVolume<=0 )
            return 0.0f;
        
        final float volume = ((float) currentVolume / maxVolume);
        return volume > 1f ? 1f : volume;
    }

    public final void applyVolume() {
        sessionHolder.progress = volume;

        // The listener registry is attached lazily on first use
        if (sessionHolder.screenListeners == null) {
            sessionHolder.screenListeners = ScreenListeners.INSTANCE;
        }
        final ScreenListeners screenListeners = sessionHolder.screenListeners;
        // The unmodifiable wrapper is a view, not a copy, so the loop still reads the live
        // listener collection while it runs.
        final Iterator iterator = Collections.unmodifiableCollection(screenListeners.backgroundListeners).iterator();

        while (iterator.hasNext()) {
            ScreenEntry screenEntry = (ScreenEntry) iterator.next();
            AppUtils.sendOmidCommand(
                    screenEntry.publisher.getView(),
                    "setDeviceVolume",
                    volume
            );
        }

    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float currentVolume = currentVolume();
        if (currentVolume != volume) {
            volume = currentVolume;
            applyVolume();
        }
    }
}
