package app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The device's speech engine, as Android runs one: it reports itself ready once bound (onInit SUCCESS, posted), speaks
 * the device locale's language, and an utterance ends after the time it takes on the main looper's clock: a text at
 * a speaking pace (60 ms a character), a pause (playSilentUtterance) its length; stop() drops the ends still to
 * come; each word's start is reported (onRangeStart) as it is spoken. Robolectric's engine never reports ready, ends
 * a text at once and never ends a pause.
 */
@Implements(TextToSpeech.class)
public class ShadowSpeechEngine extends ShadowTextToSpeech {
    private final Handler main = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine, String packageName,
            boolean useFallback) {
        super.__constructor__(context, listener, engine, packageName, useFallback);
        addLanguageAvailability(Locale.getDefault());
        if (listener != null) main.post(() -> listener.onInit(TextToSpeech.SUCCESS));
    }

    @Implementation
    @Override
    protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
        int result = super.speak(text, queueMode, params, null);
        // each word's start is reported as it is spoken (onRangeStart), as the device's engines do
        java.util.regex.Matcher word = java.util.regex.Pattern.compile("\\S+").matcher(text);
        while (result == TextToSpeech.SUCCESS && word.find()) {
            int start = word.start(), end = word.end();
            main.postDelayed(() -> {
                UtteranceProgressListener l = getUtteranceProgressListener();
                if (l != null && !isShutdown()) l.onRangeStart(utteranceId, start, end, 0);
            }, 60L * start + 1);
        }
        return result == TextToSpeech.SUCCESS ? playSilentUtterance(60L * text.length(), queueMode, utteranceId) : result;
    }

    @Implementation
    protected int playSilentUtterance(long durationInMs, int queueMode, String utteranceId) {
        if (isShutdown()) return TextToSpeech.ERROR;
        main.post(() -> {
            UtteranceProgressListener l = getUtteranceProgressListener();
            if (l != null && !isShutdown()) l.onStart(utteranceId);
        });
        main.postDelayed(() -> {
            UtteranceProgressListener l = getUtteranceProgressListener();
            if (l != null && !isShutdown()) l.onDone(utteranceId);
        }, durationInMs);
        return TextToSpeech.SUCCESS;
    }

    @Implementation
    @Override
    protected int stop() {
        main.removeCallbacksAndMessages(null);
        return super.stop();
    }
}
