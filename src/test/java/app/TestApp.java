package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.SizeF;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.EditText;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.URLSpan;
import widget.ClickableLinkMovementMethod;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;
import app.catalog7.ServerConfig;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import java.io.IOException;
import app.data.ApiRequest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

/**
 * Base of the job tests: the content server's stand-in on loopback, the app pointed at it, the launcher activity
 * started as RunApp starts it, and the lookups (views by id name or text, Compose texts, fragments) the tests read.
 */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class TestApp {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The Application's onCreate has filled the server table; the current server's address becomes the stand-in's. */
    @Before
    public void pointAtServer() {
        String base = StubServer.start();
        if (ApiRequest.serverKey != null) ApiRequest.serverUrls.put(ApiRequest.serverKey, base);
        ServerConfig config = ServerConfig.instance;
        if (config != null) config.servers.put(config.serverMode, base);
    }

    /** A program class by its name under the app's package (the manifest's relative names, e.g. ".MainActivity"). */
    protected static Class<?> appClass(String relative) throws ClassNotFoundException {
        return Class.forName(RuntimeEnvironment.getApplication().getPackageName() + relative);
    }

    protected Activity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Starts the manifest's launcher activity with the intent, as the system would at the app's start, and idles: the
     * app's task holds that new activity alone.
     */
    protected Activity launch(Intent intent) {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        try {
            @SuppressWarnings("unchecked") Class<? extends Activity> c =
                    (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
            ActivityController<? extends Activity> started = Robolectric.buildActivity(c, intent.setClassName(ctx, c.getName())).setup();
            task().clear();
            task().push(started);
            Activity a = started.get();
            pointAtServer();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's task as Android keeps it: its activities, the current one on top (RunApp's, and launch's). */
    private static final Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();
    private static Application taskIn;

    static Deque<ActivityController<? extends Activity>> task() {
        if (taskIn != RuntimeEnvironment.getApplication()) {
            task.clear();
            taskIn = RuntimeEnvironment.getApplication();
        }
        return task;
    }

    /** The intent as Android delivers it to an activity: marshalled across processes, its extras read with the app's loader. */
    private static Intent delivered(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        copy.setExtrasClassLoader(TestApp.class.getClassLoader());
        return copy;
    }

    /**
     * Starts the intent's activity as Android does in the app's task (its activities share the app's task affinity,
     * so FLAG_ACTIVITY_NEW_TASK starts them there too); an intent without a component goes to the manifest's activity
     * that takes it. An instance in the task takes the intent in onNewIntent where the manifest's launch mode is
     * singleTask (the activities above it finish), where it is on top and its launch mode is singleTop or the intent
     * has FLAG_ACTIVITY_SINGLE_TOP, and with FLAG_ACTIVITY_CLEAR_TOP (the activities above it finish; a standard one
     * without SINGLE_TOP finishes too, and a new one takes the intent): the resumed one pauses around it, a stopped
     * one restarts after it, then resumes. Else a new instance starts on top, the one below pausing, then stopping.
     * Returns the activity that took the intent; null where no activity of the manifest takes it.
     */
    protected static Activity startActivity(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = null;
        if (intent.getComponent() == null) {
            List<ResolveInfo> takers = app.getPackageManager().queryIntentActivities(intent, 0);
            if (takers.isEmpty()) return null;
            info = takers.get(0).activityInfo;
            intent = new Intent(intent).setClassName(info.packageName, info.name);
        } else {
            try {
                info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                info = null; // not in the manifest: started as a standard one
            }
        }
        intent = delivered(intent);
        int flags = intent.getFlags();
        int mode = info == null ? ActivityInfo.LAUNCH_MULTIPLE : info.launchMode;
        boolean singleTask = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        Deque<ActivityController<? extends Activity>> task = task();
        ActivityController<? extends Activity> top = task.peek(), at = null;
        for (ActivityController<? extends Activity> c : task) {
            if (at == null && !c.get().isFinishing() && c.get().getClass().getName().equals(intent.getComponent().getClassName())) at = c;
        }
        if (at != null && !singleTask && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 && !(singleTop && at == top)) at = null;
        List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
        while (at != null && task.peek() != at) cleared.add(task.pop());
        if (at != null && !singleTask && !singleTop) {
            cleared.add(task.pop());
            at = null;
        }
        for (ActivityController<? extends Activity> c : cleared) c.get().finish();
        if (top != null) top.pause();
        if (at != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(at.get(), intent);
            if (at != top) at.restart();
            at.resume();
        } else {
            try {
                @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                task.push(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            if (top != null && !cleared.contains(top)) top.stop();
        }
        for (ActivityController<? extends Activity> c : cleared) {
            if (c == top) c.stop();
            c.destroy();
        }
        return task.peek().get();
    }

    /**
     * The manifest's service created at once and its onBind binder handed to every later bindService (with an action,
     * to those with that action), for a test that needs the service itself; a bindService by itself is served as
     * Android serves it (HostRunner).
     */
    protected static Service bindAsAndroid(Class<? extends Service> type, String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(action).setComponent(new ComponentName(app, type));
        Service service = Robolectric.buildService(type, bind).create().get();
        if (action == null) shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
        else shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        return service;
    }

    /** The services that the app started, as Android keeps them: each created once, the start ids it was given. */
    private static final Map<ComponentName, ServiceController<? extends Service>> started = new HashMap<>();
    private static final Map<ComponentName, Integer> startIds = new HashMap<>();
    private static Application startedIn;

    /**
     * The services that the app started (startService, startForegroundService, a wakeful receiver's start) run as
     * Android runs them: the manifest's service is created on its first start (or is the one a bind created) and each
     * start's intent goes to its onStartCommand; one that stopped itself after its latest start is destroyed.
     */
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (startedIn != app) {
            started.clear();
            startIds.clear();
            startedIn = app;
        }
        for (Map.Entry<ComponentName, ServiceController<? extends Service>> e : new ArrayList<>(started.entrySet())) {
            org.robolectric.shadows.ShadowService shadow = shadowOf(e.getValue().get());
            int stopId = Math.max(shadow.getStopSelfId(), shadow.getStopSelfResultId()); // 0: a plain stopSelf()
            if (shadow.isStoppedBySelf() && (stopId == 0 || stopId >= startIds.get(e.getKey()))) {
                started.remove(e.getKey());
                e.getValue().destroy();
            }
        }
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo r = app.getPackageManager().resolveService(start, 0);
            if (r == null) { // on a device: no such service installed, and the start does nothing
                if (app.getPackageName().equals(start.getComponent() != null ? start.getComponent().getPackageName() : start.getPackage())) {
                    System.out.println("(no service in the manifest takes " + start + ")");
                }
                continue;
            }
            ComponentName c = new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
            Service service = started.containsKey(c) ? started.get(c).get() : boundService(c);
            if (service == null) {
                try {
                    @SuppressWarnings("unchecked") Class<? extends Service> type = (Class<? extends Service>) Class.forName(c.getClassName());
                    started.put(c, Robolectric.buildService(type, start).create());
                    service = started.get(c).get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            service.onStartCommand(start, 0, startIds.merge(c, 1, Integer::sum));
        }
    }

    /** The service that a bindService created (HostRunner: Robolectric's real binding), if one is bound. */
    private static Service boundService(ComponentName c) {
        Object instrumentation = Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
        Map<?, ?> records = ReflectionHelpers.getField(ReflectionHelpers.getField(instrumentation, "realBoundServices"), "records");
        Object record = records.get(c);
        return record == null ? null : ReflectionHelpers.getField(record, "service");
    }

    /**
     * The system's job scheduler runs what is due, as Android's does when the device lets it: each pending job
     * (JobScheduler) whose delay has passed and whose network is there, in its service from the manifest (one that
     * lacks BIND_JOB_SERVICE runs no job), bound as the system binds a job service: onStartJob with the job's extras
     * and network, and the work queued for it (JobScheduler.enqueue, a JobIntentService's) handed out as it dequeues
     * it. The job leaves the pending list as it starts; the system waits (up to a minute) until it has finished, then
     * unbinds; a periodic job, or one that asks to be rescheduled, is pending again. Returns what happened to each.
     */
    protected static List<String> runJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        HostRunner.JobQueue queue = Shadow.extract(scheduler);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        List<String> ran = new ArrayList<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            String name = "job " + job.getId() + " (" + job.getService().getClassName() + ")";
            long due = queue.scheduledAt.getOrDefault(job.getId(), 0L) + job.getMinLatencyMillis();
            if (SystemClock.elapsedRealtime() < due || job.getNetworkType() != JobInfo.NETWORK_TYPE_NONE && cm.getActiveNetwork() == null) {
                ran.add(name + ": not due (" + (SystemClock.elapsedRealtime() < due ? "its delay runs" : "no network") + ")");
                continue;
            }
            ServiceInfo info;
            try {
                info = app.getPackageManager().getServiceInfo(job.getService(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                info = null;
            }
            if (info == null || !android.Manifest.permission.BIND_JOB_SERVICE.equals(info.permission)) {
                ran.add(name + ": not run, the manifest has no such service with BIND_JOB_SERVICE");
                continue;
            }
            Deque<JobWorkItem> work = queue.work.get(job.getId());
            scheduler.cancel(job.getId());
            Intent bind = new Intent().setComponent(job.getService());
            @SuppressWarnings("unchecked") ServiceController<? extends Service> controller =
                    Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), bind).create();
            Service service = controller.get();
            IBinder binder = service.onBind(bind);
            Object engine = binder == null ? null : binder.queryLocalInterface(IJobService.class.getName());
            boolean[] finished = {false, false}; // finished, to be rescheduled
            Binder callback = new Binder();
            callback.attachInterface((IJobCallback) java.lang.reflect.Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                    new Class<?>[] {IJobCallback.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "asBinder": return callback;
                            case "dequeueWork": {
                                JobWorkItem next = work == null ? null : work.poll();
                                if (next == null) finished[0] = true; // its last work dequeued: the job is done
                                return next;
                            }
                            case "completeWork": return true;
                            case "acknowledgeStartMessage": if (!(Boolean) args[1]) finished[0] = true; return null;
                            case "jobFinished": finished[0] = true; finished[1] = (Boolean) args[1]; return null;
                            default: return method.getReturnType() == boolean.class ? false : null;
                        }
                    }), IJobCallback.class.getName());
            if (!(engine instanceof IJobService)) {
                ran.add(name + ": not run, its service takes no job");
                controller.destroy();
                continue;
            }
            JobParameters params = new JobParameters(callback, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                    job.getClipData(), job.getClipGrantFlags(), false, job.isExpedited(), job.isUserInitiated(), null, null, cm.getActiveNetwork());
            ((IJobService) engine).startJob(params);
            for (long end = System.currentTimeMillis() + 60_000; !finished[0] && System.currentTimeMillis() < end; ) {
                settle(200);
                if (service instanceof JobService && ((ShadowJobService) Shadow.extract(service)).getIsJobFinished()) {
                    finished[0] = true; // JobService.jobFinished, which Robolectric keeps to itself
                    finished[1] = ((ShadowJobService) Shadow.extract(service)).getIsRescheduleNeeded();
                }
            }
            ran.add(name + (finished[0] ? ": ran" + (finished[1] ? ", to be rescheduled" : "") : ": still running after a minute, stopped"));
            if (!finished[0]) ((IJobService) engine).stopJob(params);
            idle();
            service.onUnbind(bind);
            controller.destroy();
            if (job.isPeriodic() || finished[1]) {
                scheduler.schedule(job);
                queue.scheduledAt.put(job.getId(), SystemClock.elapsedRealtime() + (job.isPeriodic() ? job.getIntervalMillis() : job.getInitialBackoffMillis()));
            }
        }
        return ran;
    }

    /**
     * A broadcast as the system sends it to the app's manifest receivers: the system holds the permissions that a
     * receiver asks of its sender (e.g. a push's c2dm receiver asks com.google.android.c2dm.permission.SEND).
     */
    protected static void sendAsSystem(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        List<String> asked = new ArrayList<>();
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            String p = r.activityInfo.permission;
            if (p != null && app.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) asked.add(p);
        }
        shadowOf(app).grantPermissions(asked.toArray(new String[0]));
        app.sendBroadcast(intent);
        shadowOf(app).denyPermissions(asked.toArray(new String[0]));
    }

    /** The notifications showing (the status bar's), latest last. */
    protected static List<StatusBarNotification> notifications() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<StatusBarNotification> all = new ArrayList<>(java.util.Arrays.asList(shadowOf(nm).getActiveNotifications()));
        all.sort(java.util.Comparator.comparingLong(StatusBarNotification::getPostTime));
        return all;
    }

    /** A notification as the status bar shows it: its title, its text, and what a tap on it opens. */
    protected static String describe(Notification n) {
        String s = "\"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"";
        if (n.contentIntent == null) return s + ", a tap opens nothing";
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        String what = shadowOf(n.contentIntent).isActivity() ? "activity" : shadowOf(n.contentIntent).isBroadcast() ? "broadcast" : "service";
        return s + ", a tap opens " + what + " " + (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())
                + (i.getData() != null ? " " + i.getData() : "");
    }

    /**
     * The user taps the notification whose title or text is the given one (the latest if none is given): its content
     * intent is sent, and one that cancels itself on a tap leaves the status bar. Returns false where none shows.
     */
    protected static boolean tapNotification(String what) throws PendingIntent.CanceledException {
        StatusBarNotification tapped = null;
        for (StatusBarNotification sbn : notifications()) {
            Notification n = sbn.getNotification();
            if (what.isEmpty() || what.contentEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || what.contentEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) tapped = sbn;
        }
        if (tapped == null) return false;
        Notification n = tapped.getNotification();
        if (n.contentIntent != null) n.contentIntent.send();
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancel(tapped.getTag(), tapped.getId());
        }
        return true;
    }

    /** Runs the main looper and gives the background threads (Rx, coroutines, executors) time to post back. */
    protected static void idle() {
        for (int i = 0; i < 30; i++) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the screen shows: the texts and id names of the visible views, and Compose texts. */
    protected static String screen(Activity a) {
        StringBuilder b = new StringBuilder();
        dump(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    /**
     * The windows showing over the activity, as the screen stacks them (topmost last): its own window, then its
     * dialogs and bottom sheets in the order they opened (one shown in onCreate too), each popup (menu, popup window) just above the window it
     * hangs from. The windows of other activities (stopped below this one) are left out; the activity's own is there
     * even before it is made visible.
     */
    protected static List<View> windows(Activity a) {
        Object global = WindowManagerGlobal.getInstance();
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        List<WindowManager.LayoutParams> params = new ArrayList<>(ReflectionHelpers.<List<WindowManager.LayoutParams>>getField(global, "mParams"));
        List<View> shown = new ArrayList<>();
        List<IBinder> parents = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < views.size(); i++) {
                View v = views.get(i);
                WindowManager.LayoutParams p = params.get(i);
                boolean popup = p.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && p.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
                if (popup != (pass == 1) || v.getVisibility() != View.VISIBLE || !v.isAttachedToWindow()) continue;
                if (p.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? v != a.getWindow().getDecorView()
                        : owner(v.getContext()) != null && owner(v.getContext()) != a) continue;
                int at = p.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : shown.size(); // under its dialogs
                for (int j = 0; popup && j < shown.size(); j++) {
                    if (shown.get(j).getWindowToken() == p.token) at = j + 1;
                }
                while (popup && at < shown.size() && parents.get(at) == p.token) at++;
                shown.add(at, v);
                parents.add(at, popup ? p.token : null);
            }
        }
        View own = a.getWindow().peekDecorView();
        if (own != null && !shown.contains(own)) shown.add(0, own); // made, not yet shown (an activity not made visible)
        return shown;
    }

    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private static void dump(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() != View.NO_ID) b.append('#').append(idName(v)).append(' ');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append('"').append(((TextView) v).getText()).append("\" ");
        if (v.getContentDescription() != null) b.append('[').append(v.getContentDescription()).append("] ");
        if (v instanceof RootForTest) semantics(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), b);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), b);
        }
        b.append('\n');
    }

    private static void semantics(SemanticsNode node, StringBuilder b) {
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) for (AnnotatedString s : text) b.append('"').append(s.getText()).append("\" ");
        List<String> desc = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        if (desc != null) for (String s : desc) b.append('[').append(s).append("] ");
        for (SemanticsNode child : node.getChildren()) semantics(child, b);
    }

    private static String idName(View v) {
        if ((v.getId() & 0xff000000) == 0) return String.valueOf(v.getId()); // an id made at run time, no resource's
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /** The visible view with the id name, text or content description in the activity's own window. */
    protected static View find(Activity a, String what) {
        return find(a.getWindow().getDecorView(), what);
    }

    /**
     * The visible views with the id name, text or content description in every window showing (RunApp's steps): the
     * topmost window's first, each window's in tree order.
     */
    protected static List<View> findAll(Activity a, String what) {
        List<View> all = new ArrayList<>();
        List<View> windows = windows(a);
        for (int i = windows.size() - 1; i >= 0; i--) findAll(windows.get(i), what, all);
        return all;
    }

    private static void findAll(View v, String what, List<View> all) {
        if (v.getVisibility() != View.VISIBLE) return;
        if ((v.getId() != View.NO_ID && what.equals(idName(v))) || (v instanceof TextView && what.contentEquals(((TextView) v).getText()))
                || (v.getContentDescription() != null && what.contentEquals(v.getContentDescription()))) all.add(v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), what, all);
        }
    }

    /** The visible view under v with the id name, text or content description. */
    protected static View find(View v, String what) {
        List<View> all = new ArrayList<>();
        findAll(v, what, all);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The first visible view of the class. */
    protected static <T extends View> T find(Activity a, Class<T> type) {
        return find(a.getWindow().getDecorView(), type);
    }

    protected static <T extends View> T find(View v, Class<T> type) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T f = find(g.getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view with the id name or text (its clickable ancestor if it isn't clickable itself). */
    protected static void tap(Activity a, String what) {
        View v = find(a, what);
        if (v == null) throw new AssertionError("nothing to tap: " + what + "\n" + screen(a));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * A frame drawn as the device draws the screen: Compose lays out (and fills its lazy lists) when it draws, and
     * Robolectric draws nothing by itself. Time passes after it, so what the new rows load arrives.
     */
    protected static void drawFrame(Activity a) {
        for (View w : windows(a)) {
            if (w.getWidth() > 0 && w.getHeight() > 0) w.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w.getWidth(), w.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
        settle(1000);
    }

    /**
     * Taps the Compose node with the text or content description (its clickable ancestor), as RunApp's tap does: its
     * click action. Returns false where no window shows one.
     */
    protected static boolean tapNode(Activity a, String what) {
        for (View w : windows(a)) {
            SemanticsNode n = RunApp.findNode(w, what);
            while (n != null && !n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) n = n.getParent();
            if (n != null) return n.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        }
        return false;
    }

    /**
     * A finger's touch at the centre of the view's part that shows, routed as the screen routes it: to the topmost
     * window there (a modal one, such as a dialog, takes the touches outside it too), and in it to the view that takes
     * it (so a touch listener sees it). With lift false the touch is cancelled instead of lifted (a probe). Returns the
     * view that took the touch; null where no part of the view shows or nothing took the touch.
     */
    protected static View touch(Activity a, View v, boolean lift) {
        Rect shows = new Rect();
        if (!v.getGlobalVisibleRect(shows) || shows.isEmpty()) return null;
        View base = a.getWindow().getDecorView();
        Rect own = placed(v.getRootView(), base);
        float x = own.left + shows.exactCenterX(), y = own.top + shows.exactCenterY();
        List<View> windows = windows(a);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
            Rect at = placed(w, base);
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0 || !modal && !at.contains((int) x, (int) y)) continue;
            long t = SystemClock.uptimeMillis();
            if (!w.dispatchTouchEvent(motion(t, MotionEvent.ACTION_DOWN, x - at.left, y - at.top))) return null;
            View taker = w;
            for (Object target; taker instanceof ViewGroup && (target = ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null; ) {
                taker = ReflectionHelpers.getField(target, "child");
            }
            w.dispatchTouchEvent(motion(t, lift ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x - at.left, y - at.top));
            return taker;
        }
        return null;
    }

    private static MotionEvent motion(long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return e;
    }

    /** Where the window manager puts the window on the screen: by its gravity and offsets (a popup's come from its anchor). */
    protected static Rect placed(View window, View screen) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) window.getLayoutParams();
        Rect at = new Rect();
        int gravity = p.gravity == 0 ? Gravity.TOP | Gravity.START : p.gravity;
        Rect display = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        Gravity.apply(gravity, window.getWidth(), window.getHeight(), display, p.x, p.y, at, window.getLayoutDirection());
        // A window that may not go past the screen's edges (no FLAG_LAYOUT_NO_LIMITS) is moved back onto it, as the window manager does.
        if (p.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && (p.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
            Gravity.applyDisplay(gravity, display, at);
        }
        return at;
    }

    /**
     * The back key as the system gives it: down and up to the topmost window that takes keys (a dialog, a sheet, a
     * modal popup, else the activity's own), which handles it as on a device (Activity.onBackPressed, a dialog's cancel).
     */
    protected static void pressBack(Activity a) {
        View target = a.getWindow().getDecorView();
        for (View w : windows(a)) {
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) target = w;
        }
        long t = SystemClock.uptimeMillis();
        target.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        target.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /**
     * Time passes as on a device: the threads (Rx and coroutine timers, debounces, network calls) run in real time and
     * the main looper's clock goes along, until, after at least the given time, the looper has had nothing due for
     * 300 ms (a text cursor blinks every 500 ms), or 10 s more have passed (e.g. while an animation runs).
     */
    protected static void settle(long atLeastMs) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long still = 0;
        while (System.currentTimeMillis() - start < atLeastMs || still < 300 && System.currentTimeMillis() - start < atLeastMs + 10_000) {
            long next = main.getNextScheduledTaskTime().toMillis();
            boolean due = !main.isIdle() || next != 0 && next <= SystemClock.uptimeMillis() + 50;
            main.idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            still = due ? 0 : still + 50;
        }
    }

    /**
     * The network that Android reports: "wifi", "mobile" or "none" (ConnectivityManager's active network, its info and
     * capabilities), with what a change sends: the connectivity broadcast and the registered network callbacks.
     */
    protected static void network(String kind) {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        Network before = cm.getActiveNetwork();
        boolean wifi = kind.equals("wifi");
        NetworkInfo info = kind.equals("none") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setDefaultNetworkActive(info != null);
        Network now = cm.getActiveNetwork();
        NetworkCapabilities caps = null;
        if (now != null) {
            caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            if (wifi) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            shadowOf(cm).setNetworkCapabilities(now, caps);
        }
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (before != null && !before.equals(now)) callback.onLost(before);
            if (now != null) {
                callback.onAvailable(now);
                callback.onCapabilitiesChanged(now, caps);
            }
        }
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        if (info == null) change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        else change.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, info.getType());
        ctx.sendBroadcast(change);
    }

    /** The launcher places the widget of the manifest's provider under the id, 250dp square, as a user drops it on the home screen. */
    protected static void placeWidget(ComponentName provider, int id) {
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        shadowOf(widgets).addInstalledProvider(info);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        Bundle placed = new Bundle();
        for (String side : new String[] {AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT}) placed.putInt(side, 250);
        widgets.bindAppWidgetIdIfAllowed(id, provider, placed);
    }

    /**
     * The placed widget as the launcher's host view draws it, at the size it was placed with (Robolectric's own view of
     * it is the smallest of the sized layouts the app sends); null before the app has sent it any views.
     */
    protected static View placedWidget(int id) {
        Context ctx = RuntimeEnvironment.getApplication();
        Object widget = ((Map<?, ?>) ReflectionHelpers.getField(shadowOf(AppWidgetManager.getInstance(ctx)), "widgetInfos")).get(id);
        RemoteViews views = widget == null ? null : ReflectionHelpers.getField(widget, "lastRemoteViews");
        return views == null ? null : views.apply(ctx, new FrameLayout(ctx), null, new SizeF(250, 250));
    }

    /**
     * The user's way to an article: the For you tab, then a tap on the first of the stand-in's articles it lists;
     * returns that article's data (stubs/server/data/articles.json).
     */
    /** The user's sign-in from the splash's link: the e-mail option, the form's e-mail and password, then its sign-in button. */
    protected static void signIn(Activity a, String email, String password) {
        openEmailSignIn(a);
        type(a, "authorization_user_name_edit", email);
        type(a, "authorization_password_edit", password);
        tap(a, "authorization_btn_authorize");
        idle();
    }

    /** A new user's start: the splash's Get started, then the onboarding's skip. */
    protected static void skipOnboarding(Activity a) {
        tap(a, "onboarding_get_started_button");
        idle();
        tap(a, a.getString(com.evsanor.pressreader.android.R.string.onboarding_authorization_skip));
        idle();
    }

    /** The splash's sign-in link, then the form's e-mail option (beside the social ones): the e-mail form. */
    protected static void openEmailSignIn(Activity a) {
        tapLink(a, "onboarding_sign_in_button");
        idle();
        tap(a, a.getString(com.evsanor.pressreader.android.R.string.email_address));
        idle();
    }

    /** The onboarding intro that a sign-in shows once the account is loaded (up to 30 s): its Maybe later. */
    protected static void closeIntro(Activity a) {
        for (int i = 0; i < 30 && findAll(a, "btn_maybe_later").isEmpty(); i++) settle(1000);
        tap(a, "btn_maybe_later");
        idle();
    }

    /** The tab bar's More, then its popup's My account entry: the accounts screen. */
    protected static void openMyAccount(Activity a) {
        tap(a, a.getString(com.evsanor.pressreader.android.R.string.navigation_more));
        idle();
        android.app.Dialog more = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View entry = find(more.getWindow().getDecorView(), a.getString(com.evsanor.pressreader.android.R.string.my_account));
        if (entry == null) throw new AssertionError("no My account in the More popup\n" + screen(a));
        while (!entry.isClickable()) entry = (View) entry.getParent();
        entry.performClick();
        idle();
    }

    /** On Wi-Fi, the order screen of one issue and a tap on its order button (the issue is ordered and downloads). */
    protected Activity orderOnWifi(String cid, String date) {
        onWifi();
        Activity a = openOrder(cid, date);
        tap(a, "order_btn_ok");
        idle();
        idle();
        // an ordered issue downloads before the user goes on (slowly on a loaded machine)
        for (int i = 0; i < 60 && AppContainer.getInstance().getUserProvider().getBooks().stream()
                .anyMatch(item -> item.getIssueCode().startsWith(cid + date) && !item.isComplete()); i++) settle(1000);
        return a;
    }

    /** A start, then the Catalog tab and a title's order screen for one issue date. */
    protected Activity openOrder(String cid, String date) {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        AppContainer.getInstance().getNewsFeedService()
                .startNewOrder(((app.navigation2.RouterHost) a).secondaryFragment(), cid, null, date, -1);
        idle();
        return a;
    }

    /** The device on Wi-Fi (the app downloads issues on Wi-Fi only by default). */
    protected static void onWifi() {
        network("wifi");
    }

    protected static JsonObject openFeedArticle(Activity a) throws IOException {
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.HOME, a);
        idle();
        JsonObject article = null;
        try (FileReader in = new FileReader("stubs/server/data/articles.json")) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                if (article == null && find(a, e.getAsJsonObject().get("title").getAsString()) != null) article = e.getAsJsonObject();
            }
        }
        if (article == null) throw new AssertionError("no article of the feed shown\n" + screen(a));
        tap(a, article.get("title").getAsString());
        idle();
        return article;
    }

    /** Taps the first link of the TextView with the id name, as its link movement method hands a tapped link on. */
    protected static void tapLink(Activity a, String id) {
        TextView text = (TextView) find(a, id);
        URLSpan span = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0];
        ((ClickableLinkMovementMethod) text.getMovementMethod()).getLinkClickListener().invoke(span.getURL());
    }

    /** Types into the EditText with the id name (or inside the view with that id name, e.g. a TextInputLayout). */
    protected static void type(Activity a, String id, String text) {
        View v = find(a, id);
        EditText field = v instanceof EditText ? (EditText) v : v != null ? find(v, EditText.class) : null;
        if (field == null) throw new AssertionError("no field: " + id + "\n" + screen(a));
        field.setText(text);
    }

    /**
     * The keyboard's action key (search, go, done...) on the field, as the keyboard sends it: the field takes the
     * focus and hands the keyboard its input connection, whose editor info names the action; the key performs that
     * action (the field's onEditorAction, which falls back on the Enter key's events where no listener takes it), or
     * sends the Enter key, down and up, where the field has no action (a multi-line field's Enter).
     */
    protected static void keyboardAction(TextView field) {
        if (!field.hasWindowFocus()) { // the keyboard types into the window in front, which has the focus on a device
            ((org.robolectric.shadows.ShadowViewRootImpl) Shadow.extract(field.getViewRootImpl())).callWindowFocusChanged(true);
        }
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        InputConnection input = field.onCreateInputConnection(info);
        if (input == null) return; // no keyboard for it
        int action = info.actionLabel != null ? info.actionId : info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0 && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            input.performEditorAction(action);
            return;
        }
        long t = SystemClock.uptimeMillis();
        for (int up = 0; up < 2; up++) {
            input.sendKeyEvent(new KeyEvent(t, t, up == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0,
                    android.view.KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        }
    }

    /** Every added fragment of the activity, parents before children. */
    protected static List<Fragment> fragments(Activity a) {
        List<Fragment> all = new ArrayList<>();
        collect(((FragmentActivity) a).getSupportFragmentManager(), all);
        return all;
    }

    private static void collect(FragmentManager fm, List<Fragment> all) {
        for (Fragment f : fm.getFragments()) {
            if (!f.isAdded()) continue;
            all.add(f);
            collect(f.getChildFragmentManager(), all);
        }
    }

    /** The added fragment of the class, or null. */
    protected static <T extends Fragment> T shown(Activity a, Class<T> type) {
        for (Fragment f : fragments(a)) if (type.isInstance(f)) return type.cast(f);
        return null;
    }
}
