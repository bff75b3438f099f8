package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.activity.ComponentActivity;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Not a test: the start of the program, with Robolectric as its host (README, "Start"). It runs the manifest's
 * Application and launcher activity, prints what the screen shows, saves a PNG, then takes the steps of -Dsteps.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScratchRun {
    private Activity current; private int shotNo = 0;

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
        Context ctx = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
        System.out.println("=== application " + ctx.getClass().getName() + " ===");
        if (found.isEmpty()) {
            System.out.println("no launcher activity in the manifest");
        } else {
            open(found.get(0).activityInfo.name, main);
        }
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.isBlank()) continue;
            System.out.println("=== step " + step + " ===");
            take(step.trim());
            idle();
            follow();
            show();
        }
        System.out.println("=== requests the stand-in served ===\n" + String.join("\n", stubserver.StubServer.requests));
    }

    private void take(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Context ctx = RuntimeEnvironment.getApplication();
        switch (step.contains(":") ? step.substring(0, step.indexOf(':')) : step) {
            case "tap": tap(arg); break;
            case "hold": hold(arg); break;
            case "type": type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "back":
                if (current instanceof ComponentActivity) ((ComponentActivity) current).getOnBackPressedDispatcher().onBackPressed();
                else if (current != null) current.onBackPressed();
                break;
            case "link": {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(ctx.getPackageName());
                List<ResolveInfo> r = ctx.getPackageManager().queryIntentActivities(i, 0);
                if (r.isEmpty()) System.out.println("no activity takes " + arg);
                else open(r.get(0).activityInfo.name, i);
                break;
            }
            case "activity": open(arg, new Intent().setClassName(ctx, arg)); break;
            case "service": {
                @SuppressWarnings("unchecked") Class<? extends Service> c = (Class<? extends Service>) Class.forName(arg);
                Robolectric.buildService(c, new Intent().setClassName(ctx, arg)).create().startCommand(0, 1);
                break;
            }
            case "broadcast": {
                BroadcastReceiver r = (BroadcastReceiver) Class.forName(arg).getDeclaredConstructor().newInstance();
                r.onReceive(ctx, new Intent().setClassName(ctx, arg));
                break;
            }
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); break;
            default: System.out.println("unknown step " + step);
        }
    }

    private void open(String name, Intent intent) throws Exception {
        @SuppressWarnings("unchecked") Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
        current = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        show();
    }

    /** An activity that the current one started is opened as the system would. */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int n = 0; n < 5; n++) {
            Intent next = current != null ? shadowOf(current).getNextStartedActivity() : shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) return;
            System.out.println("=== started " + next.getComponent().getClassName() + " ===");
            @SuppressWarnings("unchecked") Class<? extends Activity> c =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(c, next).setup().get();
            idle();
        }
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private void show() throws Exception {
        if (current == null) return;
        View root = current.getWindow().getDecorView();
        System.out.println("--- screen of " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : "") + " ---");
        dump(root, "");
        new java.io.File("target/shots").mkdirs(); String shot = "target/shots/" + (shotNo++) + ".png";
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + shot);
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) line.append(" #").append(idName(v));
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getContentDescription() != null) line.append(" [").append(v.getContentDescription()).append(']');
        System.out.println(line);
        if (v instanceof RootForTest) {
            semantics(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), indent + "  ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static void semantics(SemanticsNode node, String indent) {
        String texts = texts(node);
        if (!texts.isEmpty()) System.out.println(indent + "compose " + texts);
        for (SemanticsNode child : node.getChildren()) semantics(child, indent);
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
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    private void tap(String what) {
        View v = find(current.getWindow().getDecorView(), what);
        if (v != null) {
            v.performClick();
            return;
        }
        SemanticsNode n = findNode(current.getWindow().getDecorView(), what);
        if (n != null && n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            Function0<Boolean> click = n.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction();
            if (click != null) click.invoke();
            return;
        }
        System.out.println("nothing to tap: " + what);
    }

    /** A long press on the view with the id name or text (its long-clickable ancestor if it isn't one itself). */
    private void hold(String what) {
        View v = find(current.getWindow().getDecorView(), what);
        while (v != null && !v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v != null) v.performLongClick();
        else System.out.println("nothing to hold: " + what);
    }

    private void type(String id, String text) {
        View v = find(current.getWindow().getDecorView(), id);
        if (v instanceof EditText) {
            ((EditText) v).setText(text);
            return;
        }
        SemanticsNode n = findNode(current.getWindow().getDecorView(), id);
        if (n != null && n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
            Function1<AnnotatedString, Boolean> set = n.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction();
            if (set != null) set.invoke(new AnnotatedString(text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
            return;
        }
        System.out.println("no field: " + id);
    }

    private static View find(View v, String what) {
        if (v.getVisibility() != View.VISIBLE) return null;
        boolean match = (v.getId() != View.NO_ID && what.equals(idName(v)))
                || (v instanceof TextView && what.contentEquals(((TextView) v).getText()))
                || (v.getContentDescription() != null && what.contentEquals(v.getContentDescription()));
        if (match) {
            View c = v;
            while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c != null && c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), what);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static SemanticsNode findNode(View v, String what) {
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
