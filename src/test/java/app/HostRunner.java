package app;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the program's host, doing what Android does at a process start and Robolectric 4.18 leaves off by
 * default: the manifest's content providers are created before Application.onCreate (Firebase's default app starts
 * in one of them), the device's shared storage is mounted (Robolectric reports it removed), XML is parsed without the
 * native Expat library Robolectric lacks (ShadowXml), the device has its location feature (which Robolectric leaves
 * undeclared) when the Application starts, and a bindService is served as Android serves it: the manifest's service is created on the first bind and its onBind binder handed to the
 * client (Robolectric's own real binding, off by default, when it hands a null binder); a media controller's commands
 * reach its session (ShadowMediaSessions), the device has a speech engine (ShadowSpeechEngine), the app's PDF engine
 * has its native library (ShadowPdfEngine, on the instrumented PdfDocument class), the device's PDF renderer draws
 * (ShadowPdfRenderer) and the JNI constants are set up
 * on the main thread at the start; a ViewAnimator's pages wrap past either end (ShadowPageFlipper); the device has
 * Google Play services (ShadowPlayServices, but in a test marked WithoutPlayServices), whose map renderer is ShadowMaps,
 * on the instrumented Maps library classes.
 */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * The system's job scheduler keeps, as Android's does, the work that JobScheduler.enqueue queues for a job (a
     * JobIntentService's), which Robolectric's drops, and when each job was scheduled (its delay runs from then):
     * TestApp.runJobs hands them to the job. robolectric.properties names it, apart from the shadow list below.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
        final java.util.Map<Integer, java.util.Deque<android.app.job.JobWorkItem>> work = new java.util.concurrent.ConcurrentHashMap<>();
        final java.util.Map<Integer, Long> scheduledAt = new java.util.concurrent.ConcurrentHashMap<>();

        @Override
        @org.robolectric.annotation.Implementation
        public int schedule(android.app.job.JobInfo job) {
            scheduledAt.put(job.getId(), android.os.SystemClock.elapsedRealtime());
            return super.schedule(job);
        }

        @Override
        @org.robolectric.annotation.Implementation
        public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem item) {
            work.computeIfAbsent(job.getId(), id -> new java.util.concurrent.ConcurrentLinkedDeque<>()).add(item);
            return super.enqueue(job, item);
        }

        @Override
        @org.robolectric.annotation.Implementation
        public void cancel(int id) {
            work.remove(id);
            super.cancel(id);
        }

        @Override
        @org.robolectric.annotation.Implementation
        public void cancelAll() {
            work.clear();
            super.cancelAll();
        }
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] all = java.util.Arrays.copyOf(shadows, shadows.length + 17);
        all[shadows.length] = ShadowXml.class;
        all[shadows.length + 1] = ShadowMediaSessions.class;
        all[shadows.length + 2] = ShadowMediaSessions.Controllers.class;
        all[shadows.length + 3] = ShadowSpeechEngine.class;
        all[shadows.length + 4] = ShadowPdfEngine.class;
        all[shadows.length + 5] = ShadowPageFlipper.class;
        all[shadows.length + 6] = ShadowMaps.MapFragment.class;
        all[shadows.length + 7] = ShadowMaps.Map.class;
        all[shadows.length + 8] = ShadowMaps.CameraUpdates.class;
        all[shadows.length + 9] = ShadowMaps.Icons.class;
        all[shadows.length + 10] = ShadowMaps.Projections.class;
        all[shadows.length + 11] = ShadowMaps.Settings.class;
        all[shadows.length + 12] = ShadowMaps.Markers.class;
        all[shadows.length + 13] = ShadowMaps.Circles.class;
        all[shadows.length + 14] = ShadowPdfRenderer.class;
        all[shadows.length + 15] = ShadowPdfRenderer.Page.class;
        all[shadows.length + 16] = ShadowPlayServices.class;
        return method.getAnnotation(WithoutPlayServices.class) == null ? all : java.util.Arrays.copyOf(all, all.length - 1);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder config =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        if (method.getAnnotation(WithoutPlayServices.class) == null) {
            config.addInstrumentedClass(ShadowPlayServices.class.getAnnotation(Implements.class).value().getName());
        }
        return config
                .addInstrumentedClass(ShadowPdfEngine.class.getAnnotation(Implements.class).className())
                .addInstrumentedClass(ShadowMaps.MapFragment.class.getAnnotation(Implements.class).value().getName())
                .addInstrumentedClass(ShadowMaps.Map.class.getAnnotation(Implements.class).value().getName())
                .addInstrumentedClass(ShadowMaps.CameraUpdates.class.getAnnotation(Implements.class).value().getName())
                .addInstrumentedClass(ShadowMaps.Icons.class.getAnnotation(Implements.class).value().getName())
                .addInstrumentedClass(ShadowMaps.Projections.class.getAnnotation(Implements.class).value().getName())
                .addInstrumentedClass(ShadowMaps.Settings.class.getAnnotation(Implements.class).value().getName())
                .addInstrumentedClass(ShadowMaps.Markers.class.getAnnotation(Implements.class).value().getName())
                .addInstrumentedClass(ShadowMaps.Circles.class.getAnnotation(Implements.class).value().getName()).build();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        java.lang.reflect.Field features = sandbox.bootstrappedClass(org.robolectric.shadows.ShadowPackageManager.class)
                .getDeclaredField("systemFeatureList");
        features.setAccessible(true);
        ((java.util.Map<String, Boolean>) features.get(null)).put("android.hardware.location", true);
        // A phone's shared storage is mounted (Robolectric reports it removed)
        sandbox.bootstrappedClass(org.robolectric.shadows.ShadowEnvironment.class)
                .getMethod("setExternalStorageState", String.class).invoke(null, android.os.Environment.MEDIA_MOUNTED);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // Android sets up its JNI constants (the nio buffer classes) once, as the process starts; the native runtime
        // does so on the first call that needs them, keeping the caller's JNIEnv in one global, so two threads' first
        // calls at once (a page and the page strip drawn from a PDF) abort the JVM ("Class not found: java/nio/...").
        // The main thread makes that first call here, as Android's start does.
        Class<?> bitmap = sandbox.bootstrappedClass(android.graphics.Bitmap.class);
        Class<?> config = sandbox.bootstrappedClass(android.graphics.Bitmap.Config.class);
        Object pixel = bitmap.getMethod("createBitmap", int.class, int.class, config)
                .invoke(null, 1, 1, config.getField("ARGB_8888").get(null));
        bitmap.getMethod("copyPixelsToBuffer", java.nio.Buffer.class).invoke(pixel, java.nio.ByteBuffer.allocate(4));
    }
}
