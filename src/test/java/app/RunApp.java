package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the start of the program, with Robolectric as its host (README, "Start"). It runs the manifest's
 * Application and launcher activity, prints what the screen shows, saves a PNG, then takes the steps of -Dsteps.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class RunApp {
    /** The widgets that the launcher placed for a widget's update broadcast, and what each showed when last printed. */
    private final List<Integer> widgets = new ArrayList<>();
    private final Map<Integer, String> widgetShows = new HashMap<>();
    /** The toasts shown when the status was last printed. */
    private int toasts;

    /** The content server's stand-in (stubs/server) runs on loopback before the Application starts. */
    @BeforeClass
    public static void startServer() {
        System.out.println("=== stand-in server " + stubserver.StubServer.start() + " ===");
    }

    @AfterClass
    public static void stopServer() {
        stubserver.StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        // Frames come as time passes, as a device's display sends them, not each at once after the one before: a
        // screen that animates without end (a list's loading placeholder) would otherwise never let the looper idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Context ctx = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
        System.out.println("=== application " + ctx.getClass().getName() + " ===");
        if (found.isEmpty()) {
            System.out.println("no launcher activity in the manifest");
        } else {
            open(main);
            show();
            status();
        }
        String steps = System.getProperty("steps", "");
        try {
            for (String step : steps.split(";")) {
                if (step.isBlank()) continue;
                System.out.println("=== step " + step + " ===");
                take(step.trim());
                idle();
                follow();
                show();
                status();
            }
        } finally {
            System.out.println("=== requests the stand-in served ===\n" + String.join("\n", stubserver.StubServer.requests));
        }
    }

    private Activity current() {
        return TestApp.task().isEmpty() ? null : TestApp.task().peek().get();
    }

    private void take(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Context ctx = RuntimeEnvironment.getApplication();
        switch (step.contains(":") ? step.substring(0, step.indexOf(':')) : step) {
            case "tap": tap(arg); break;
            case "hold": hold(arg); break;
            case "scroll": scroll(arg); break;
            case "type": type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "enter": enter(arg); break;
            case "back": if (current() != null) TestApp.pressBack(current()); break;
            case "link": open(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(ctx.getPackageName())); break;
            case "activity": open(new Intent().setClassName(ctx, component(ctx, arg))); break;
            case "service": ctx.startService(intent(ctx, arg)); break;
            case "broadcast": broadcast(ctx, intent(ctx, arg)); break;
            case "jobs": for (String job : TestApp.runJobs()) System.out.println(job); break;
            case "notification": if (!TestApp.tapNotification(arg)) System.out.println("no notification to tap: " + arg); break;
            case "net": TestApp.network(arg); break;
            case "location": location(ctx, Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1])); break;
            case "wait": TestApp.settle(2000); break;
            case "keep": java.nio.file.Files.copy(java.nio.file.Paths.get(System.getProperty("shot", "target/screen.png")), java.nio.file.Paths.get(arg), java.nio.file.StandardCopyOption.REPLACE_EXISTING); break;
            default: System.out.println("unknown step " + step);
        }
    }

    /** The user lets the app use the location, and the device's location service reports a fix at the place. */
    private static void location(Context ctx, double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = ctx.getSystemService(android.location.LocationManager.class);
        for (String provider : lm.getProviders(true)) {
            android.location.Location l = new android.location.Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
        }
    }

    /** A class name as the manifest writes it: a leading dot stands for the app's package. */
    private static String component(Context ctx, String name) {
        return name.startsWith(".") ? ctx.getPackageName() + name : name;
    }

    /**
     * The intent of a service: or broadcast: step, CLASS[#ACTION][?key=value&...]: the extras are strings, or of the
     * type after the key (key:int=1, key:long=1, key:boolean=true, key:int[]=1,2); a value may be %-encoded.
     */
    private static Intent intent(Context ctx, String spec) {
        String head = spec.contains("?") ? spec.substring(0, spec.indexOf('?')) : spec;
        String cls = head.contains("#") ? head.substring(0, head.indexOf('#')) : head;
        Intent i = cls.isEmpty() ? new Intent().setPackage(ctx.getPackageName()) : new Intent().setClassName(ctx, component(ctx, cls));
        if (head.contains("#")) i.setAction(head.substring(head.indexOf('#') + 1));
        for (String pair : spec.contains("?") ? spec.substring(spec.indexOf('?') + 1).split("&") : new String[0]) {
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('='));
            String value = Uri.decode(pair.substring(pair.indexOf('=') + 1));
            String name = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (key.contains(":") ? key.substring(key.indexOf(':') + 1) : "") {
                case "int": i.putExtra(name, Integer.parseInt(value)); break;
                case "long": i.putExtra(name, Long.parseLong(value)); break;
                case "boolean": i.putExtra(name, Boolean.parseBoolean(value)); break;
                case "int[]": i.putExtra(name, Arrays.stream(value.split(",")).mapToInt(Integer::parseInt).toArray()); break;
                default: i.putExtra(name, value);
            }
        }
        return i;
    }

    /**
     * The broadcast as the system sends it to the manifest's receiver. A widget update's ids are widgets that the
     * launcher placed first, as a user places them on the home screen.
     */
    private void broadcast(Context ctx, Intent i) throws Exception {
        int[] ids = i.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction()) && ids != null) {
            for (int id : ids) {
                if (widgets.contains(id)) continue;
                TestApp.placeWidget(i.getComponent(), id);
                widgets.add(id);
            }
        }
        if (i.getComponent() != null && shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(i).isEmpty()) {
            System.out.println("(no receiver registered for " + i.getComponent().getClassName() + "; its onReceive is called)");
            ((BroadcastReceiver) Class.forName(i.getComponent().getClassName()).getDeclaredConstructor().newInstance()).onReceive(ctx, i);
        } else {
            TestApp.sendAsSystem(i);
        }
    }

    /**
     * The activity starts as Android starts it (TestApp.startActivity): by the manifest's launch mode and the intent's
     * flags, the instance in the task takes the intent (onNewIntent) or a new one starts on top of the current one.
     */
    private void open(Intent intent) {
        List<Activity> before = new ArrayList<>();
        for (ActivityController<? extends Activity> c : TestApp.task()) before.add(c.get());
        Activity took = TestApp.startActivity(intent);
        if (took == null) {
            System.out.println("no activity takes " + intent);
            return;
        }
        List<Activity> now = new ArrayList<>();
        for (ActivityController<? extends Activity> c : TestApp.task()) now.add(c.get());
        for (Activity a : before) {
            if (!now.contains(a)) System.out.println("=== finished " + a.getClass().getName() + " (cleared from the task) ===");
        }
        System.out.println(before.contains(took) ? "=== " + took.getClass().getName() + " takes the intent (onNewIntent) ===" : "=== started " + took.getClass().getName() + " ===");
        idle();
    }

    /**
     * An activity that the current one (or the app) started is opened as the system would; one that finished is
     * destroyed, and the one below it comes back with its result.
     */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int n = 0; n < 5; n++) {
            Intent next = current() != null ? shadowOf(current()).getNextStartedActivity() : null;
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            open(next);
        }
        while (TestApp.task().size() > 1 && current().isFinishing()) {
            ActivityController<? extends Activity> done = TestApp.task().pop();
            done.pause();
            ActivityController<? extends Activity> below = TestApp.task().peek().restart();
            try {
                shadowOf(below.get()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // started without a request code: no result goes back
            }
            below.resume();
            done.stop().destroy();
            System.out.println("=== finished " + done.get().getClass().getName() + ", back to " + below.get().getClass().getName() + " ===");
            idle();
        }
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            TestApp.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Prints the notifications showing in the status bar (title, text, what a tap opens), and a toast the step showed. */
    private void status() {
        List<StatusBarNotification> showing = TestApp.notifications();
        if (!showing.isEmpty()) System.out.println("--- notifications ---");
        for (StatusBarNotification n : showing) System.out.println(TestApp.describe(n.getNotification()));
        if (ShadowToast.shownToastCount() > toasts) System.out.println("--- toast: \"" + ShadowToast.getTextOfLatestToast() + "\" ---");
        toasts = ShadowToast.shownToastCount();
    }

    /** Prints every window showing, topmost last, and saves them as the screen stacks them; then the placed widgets. */
    private void show() throws Exception {
        Activity a = current();
        if (a == null) return;
        // Robolectric draws no frames, in which Compose lays out, fills its lazy lists (whose rows then load their
        // images) and times a loaded image's fade-in: two frames, so that what prints and shows is what has come
        TestApp.drawFrame(a);
        TestApp.drawFrame(a);
        View base = a.getWindow().getDecorView();
        System.out.println("--- screen of " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "") + " ---");
        List<View> windows = TestApp.windows(a);
        String shot = System.getProperty("shot", "target/screen.png");
        Bitmap bmp = base.getWidth() > 0 && base.getHeight() > 0 ? Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888) : null;
        Canvas canvas = bmp == null ? null : new Canvas(bmp);
        for (View w : windows) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            boolean popup = p.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && p.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
            if (windows.size() > 1) {
                System.out.println("--- window: " + (w == base ? "activity" : popup ? "popup" : "dialog") + (w == windows.get(windows.size() - 1) ? " (topmost)" : "") + " ---");
            }
            System.out.print(dump(w, "", new StringBuilder()));
        }
        for (View w : windows) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            if (canvas == null || w.getWidth() == 0 || w.getHeight() == 0) continue;
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
            Rect at = TestApp.placed(w, base);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        if (bmp != null) {
            save(bmp, shot);
            System.out.println("screenshot: " + shot);
        }
        for (int id : widgets) {
            View widget = TestApp.placedWidget(id);
            int side = widget == null ? 0 : (int) (250 * widget.getResources().getDisplayMetrics().density);
            if (widget != null) {
                widget.measure(View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY));
                widget.layout(0, 0, side, side);
            }
            String shows = widget == null ? "" : dump(widget, "", new StringBuilder()).toString();
            if (shows.equals(widgetShows.put(id, shows))) continue; // printed once until it changes
            System.out.println("--- widget " + id + " on the home screen" + (widget == null ? ": not filled ---" : " ---"));
            if (widget == null) continue;
            System.out.print(shows);
            Bitmap w = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            widget.draw(new Canvas(w));
            String file = shot.replaceFirst("(\\.png)?$", "-widget-" + id + ".png");
            save(w, file);
            System.out.println("screenshot: " + file);
        }
    }

    private static void save(Bitmap bmp, String file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static StringBuilder dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) line.append(" #").append(idName(v));
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getContentDescription() != null) line.append(" [").append(v.getContentDescription()).append(']');
        out.append(line).append('\n');
        if (v instanceof RootForTest) {
            semantics(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), indent + "  ", out);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
        return out;
    }

    private static void semantics(SemanticsNode node, String indent, StringBuilder out) {
        String texts = texts(node);
        if (!texts.isEmpty()) out.append(indent).append("compose ").append(texts).append('\n');
        for (SemanticsNode child : node.getChildren()) semantics(child, indent, out);
    }

    private static String texts(SemanticsNode node) {
        StringBuilder b = new StringBuilder();
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) for (AnnotatedString s : text) b.append('"').append(s.getText()).append("\" ");
        List<String> desc = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        if (desc != null) for (String s : desc) b.append('[').append(s).append("] ");
        return b.toString().trim();
    }

    private static String idName(View v) {
        if ((v.getId() & 0xff000000) == 0) return String.valueOf(v.getId()); // an id made at run time, no resource's
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /**
     * A finger's tap on the view with the text, content description or id name: on the first one (topmost window
     * first) that the touch reaches. Where none shows or takes a touch, that view's click (or its clickable
     * ancestor's), as a view that takes no touch; where each is covered (e.g. by a dialog), the tap lands on what
     * covers the first.
     */
    private void tap(String what) {
        List<View> found = current() == null ? new ArrayList<>() : TestApp.findAll(current(), what);
        View untouched = null;
        for (View v : found) {
            View taker = TestApp.touch(current(), v, false);
            if (taker != null && (within(taker, v) || within(v, taker))) {
                TestApp.touch(current(), v, true);
                return;
            }
            if (taker == null && untouched == null) untouched = v;
        }
        SemanticsNode n = findNode(what); // a Compose node's click before a view that doesn't show or is covered
        if (n != null && n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            Function0<Boolean> click = n.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction();
            if (click != null) click.invoke();
            return;
        }
        if (untouched != null) {
            while (!untouched.isClickable() && untouched.getParent() instanceof View) untouched = (View) untouched.getParent();
            untouched.performClick();
            return;
        }
        if (!found.isEmpty()) {
            System.out.println("(" + what + " is covered: the tap lands on what covers it)");
            TestApp.touch(current(), found.get(0), true);
            return;
        }
        System.out.println("nothing to tap: " + what);
    }

    private static boolean within(View inner, View outer) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) return true;
        }
        return false;
    }

    /**
     * Scrolls down the first list or scroll view that can go further (topmost window first; a view, else a Compose
     * node that scrolls) half its height at a time, until the view or Compose node with the text, content
     * description or id name shows within the screen, or the list ends (nothing scrolls further, or a scroll moves
     * nothing on the screen) without it.
     */
    private void scroll(String what) {
        for (int i = 0; i < 40 && !onScreen(what); i++) {
            View list = null;
            List<View> windows = TestApp.windows(current());
            for (int w = windows.size() - 1; w >= 0 && list == null; w--) list = scrollable(windows.get(w));
            SemanticsNode node = list == null ? scrollableNode() : null;
            String before = shows();
            if (list != null) list.scrollBy(0, list.getHeight() / 2);
            else if (node != null) node.getConfig().get(SemanticsActions.INSTANCE.getScrollBy()).getAction().invoke(0f, node.getBoundsInWindow().getHeight() / 2f);
            TestApp.drawFrame(current());
            if (list == null && node == null || shows().equals(before)) {
                System.out.println("nothing shows " + what + ": the list ends without it");
                return;
            }
        }
        if (!onScreen(what)) System.out.println("not reached by scrolling: " + what);
    }

    /** What every window showing shows, with where each view is (a scroll that moves nothing leaves it the same). */
    private String shows() {
        StringBuilder b = new StringBuilder();
        for (View w : TestApp.windows(current())) where(w, b);
        return b.toString();
    }

    private static void where(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        b.append(v.getClass().getSimpleName()).append(at[0]).append(',').append(at[1]).append(';');
        if (v instanceof RootForTest) b.append(semanticsBounds(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode()));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) where(((ViewGroup) v).getChildAt(i), b);
    }

    private static String semanticsBounds(SemanticsNode node) {
        StringBuilder b = new StringBuilder(texts(node)).append(node.getBoundsInWindow()).append(';');
        for (SemanticsNode child : node.getChildren()) b.append(semanticsBounds(child));
        return b.toString();
    }

    private boolean onScreen(String what) {
        for (View v : TestApp.findAll(current(), what)) {
            View taker = TestApp.touch(current(), v, false);
            if (taker != null && (within(taker, v) || within(v, taker))) return true;
        }
        SemanticsNode n = findNode(what);
        return n != null && n.getBoundsInWindow().getBottom() <= current().getWindow().getDecorView().getHeight();
    }

    private static View scrollable(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.canScrollVertically(1)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View s = scrollable(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    private SemanticsNode scrollableNode() {
        List<SemanticsNode> nodes = new ArrayList<>();
        List<View> windows = TestApp.windows(current());
        for (int w = windows.size() - 1; w >= 0; w--) collectRoots(windows.get(w), nodes);
        for (int i = 0; i < nodes.size(); i++) {
            SemanticsNode n = nodes.get(i);
            androidx.compose.ui.semantics.ScrollAxisRange range = n.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getVerticalScrollAxisRange(), () -> null);
            if (range != null && n.getConfig().contains(SemanticsActions.INSTANCE.getScrollBy())
                    && range.getValue().invoke() < range.getMaxValue().invoke()) return n;
            nodes.addAll(n.getChildren());
        }
        return null;
    }

    private static void collectRoots(View v, List<SemanticsNode> roots) {
        if (v instanceof RootForTest) roots.add(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collectRoots(((ViewGroup) v).getChildAt(i), roots);
    }

    /** A long press on the view with the id name or text (its long-clickable ancestor if it isn't one itself). */
    private void hold(String what) {
        View v = find(what);
        while (v != null && !v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v != null) v.performLongClick();
        else System.out.println("nothing to hold: " + what);
    }

    /** Types into the field with the id name (or the one inside the view with that id name, e.g. a TextInputLayout). */
    private void type(String id, String text) {
        View v = find(id);
        EditText field = v instanceof EditText ? (EditText) v : v != null ? TestApp.find(v, EditText.class) : null;
        if (field != null) {
            field.setText(text);
            return;
        }
        SemanticsNode n = findNode(id);
        if (n != null && n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
            Function1<AnnotatedString, Boolean> set = n.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction();
            if (set != null) set.invoke(new AnnotatedString(text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
            return;
        }
        System.out.println("no field: " + id);
    }

    /** The keyboard's action key (TestApp.keyboardAction) on the field with the id name (or the one inside the view with that id name). */
    private void enter(String id) {
        View v = find(id);
        EditText field = v instanceof EditText ? (EditText) v : v != null ? TestApp.find(v, EditText.class) : null;
        if (field != null) TestApp.keyboardAction(field);
        else System.out.println("no field: " + id);
    }

    /**
     * The view with the id name, text or content description in the topmost window that holds one: the first that a
     * finger reaches (not one under a screen pushed over it), else the first.
     */
    private View find(String what) {
        List<View> found = current() == null ? new ArrayList<>() : TestApp.findAll(current(), what);
        for (View v : found) {
            View taker = TestApp.touch(current(), v, false);
            if (taker != null && (within(taker, v) || within(v, taker))) return v;
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** The Compose node with the text or description, in the topmost window holding one. */
    private SemanticsNode findNode(String what) {
        List<View> windows = current() == null ? new ArrayList<>() : TestApp.windows(current());
        for (int i = windows.size() - 1; i >= 0; i--) {
            SemanticsNode n = findNode(windows.get(i), what);
            if (n != null) return n;
        }
        return null;
    }

    static SemanticsNode findNode(View v, String what) {
        if (v instanceof RootForTest) {
            SemanticsNode n = findNode(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), what);
            if (n != null) return n;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                SemanticsNode n = findNode(g.getChildAt(i), what);
                if (n != null) return n;
            }
        }
        return null;
    }

    private static SemanticsNode findNode(SemanticsNode node, String what) {
        if (texts(node).contains("\"" + what + "\"") || texts(node).contains("[" + what + "]")) {
            SemanticsNode c = node;
            while (c != null && !c.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())
                    && !c.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) c = c.getParent();
            return c != null ? c : node;
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode n = findNode(child, what);
            if (n != null) return n;
        }
        return null;
    }
}
