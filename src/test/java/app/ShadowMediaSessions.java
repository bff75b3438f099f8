package app;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Process;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.annotation.ClassName;

/**
 * The system's media session service, as Android runs it: a session's controllers reach the session. Robolectric's
 * MediaController is a stub whose commands and transport controls go nowhere; here a controller's sendCommand,
 * play, pause, stop, next, previous, seekTo... reach the session's callback (onCommand, onPlay, onPause...) with
 * the calling app's package, pid and uid, as the service relays them.
 */
@Implements(value = MediaSessionManager.class, isInAndroidSdk = false)
public class ShadowMediaSessions extends ShadowMediaSessionManager {
    @Implementation
    protected Object createSession(@ClassName("android.media.session.MediaSession$CallbackStub") Object callback, String tag,
            Bundle info) throws ClassNotFoundException {
        ClassLoader loader = MediaSessionManager.class.getClassLoader();
        Class<?> controllerType = Class.forName("android.media.session.ISessionController", false, loader);
        Binder binder = new Binder();
        Object controller = Proxy.newProxyInstance(loader, new Class<?>[] {controllerType}, (p, m, args) -> {
            if (m.getName().equals("asBinder")) return binder;
            String name = m.getName().equals("sendCommand") ? "onCommand"
                    : "on" + Character.toUpperCase(m.getName().charAt(0)) + m.getName().substring(1);
            int n = args == null ? 0 : args.length;
            for (Method target : callback.getClass().getMethods()) {
                if (target.getName().equals(name) && target.getParameterCount() == n + 2 && n > 0 && args[0] instanceof String) {
                    Object[] relayed = new Object[n + 2];
                    relayed[0] = args[0];
                    relayed[1] = Process.myPid();
                    relayed[2] = Process.myUid();
                    System.arraycopy(args, 1, relayed, 3, n - 1);
                    return target.invoke(callback, relayed);
                }
            }
            return none(m);
        });
        binder.attachInterface((IInterface) controller, controllerType.getName());
        Class<?> sessionType = Class.forName("android.media.session.ISession", false, loader);
        Binder sessionBinder = new Binder();
        return Proxy.newProxyInstance(loader, new Class<?>[] {sessionType}, (p, m, args) -> {
            // what the session publishes reaches its controllers' callbacks
            for (MediaController c : Controllers.all) {
                Controllers shadow = Shadow.extract(c);
                if (m.getName().equals("setMetadata")) shadow.executeOnMetadataChanged((MediaMetadata) args[0]);
                if (m.getName().equals("setPlaybackState")) shadow.executeOnPlaybackStateChanged((PlaybackState) args[0]);
                if (m.getName().equals("sendEvent")) for (MediaController.Callback cb : shadow.getCallbacks()) cb.onSessionEvent((String) args[0], (Bundle) args[1]);
            }
            return m.getName().equals("getController") ? controller : m.getName().equals("asBinder") ? sessionBinder : none(m);
        });
    }

    /** The controllers made in the process (the session service's list of a session's controllers). */
    @Implements(MediaController.class)
    public static class Controllers extends ShadowMediaController {
        static final List<MediaController> all = new ArrayList<>();
        @RealObject MediaController real;

        @Implementation
        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            all.add(real);
        }
    }

    private static Object none(Method m) {
        Class<?> t = m.getReturnType();
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        return null;
    }
}
