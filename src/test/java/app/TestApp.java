package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.URLSpan;
import widget.ClickableLinkMovementMethod;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.catalog7.ServerConfig;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import java.io.IOException;
import app.data.ApiRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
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

    /** Starts the manifest's launcher activity with the intent, as the system would, and idles. */
    protected Activity launch(Intent intent) {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        try {
            @SuppressWarnings("unchecked") Class<? extends Activity> c =
                    (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
            Activity a = Robolectric.buildActivity(c, intent.setClassName(ctx, c.getName())).setup().get();
            pointAtServer();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * As Android does on bindService: the manifest's service is created and its onBind binder handed to the client
     * (Robolectric hands a null binder unless told). With an action, only intents with that action get it.
     */
    protected static Service bindAsAndroid(Class<? extends Service> type, String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(action).setComponent(new ComponentName(app, type));
        Service service = Robolectric.buildService(type, bind).create().get();
        if (action == null) shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
        else shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        return service;
    }

    /** Runs the main looper and gives the background threads (Rx, coroutines, executors) time to post back. */
    protected static void idle() {
        for (int i = 0; i < 30; i++) {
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
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /** The visible view with the id name, text or content description (the clickable one around it, as RunApp taps). */
    protected static View find(Activity a, String what) {
        return find(a.getWindow().getDecorView(), what);
    }

    /** The visible view under v with the id name, text or content description. */
    protected static View find(View v, String what) {
        if (v.getVisibility() != View.VISIBLE) return null;
        boolean match = (v.getId() != View.NO_ID && what.equals(idName(v)))
                || (v instanceof TextView && what.contentEquals(((TextView) v).getText()))
                || (v.getContentDescription() != null && what.contentEquals(v.getContentDescription()));
        if (match) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), what);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The first visible view of the class. */
    protected static <T extends View> T find(Activity a, Class<T> type) {
        return find(a.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View v, Class<T> type) {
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
     * The user's way to an article: the For you tab, then a tap on the first of the stand-in's articles it lists;
     * returns that article's data (stubs/server/data/articles.json).
     */
    /** The user's sign-in from the splash's link: the form's e-mail and password, then its sign-in button. */
    protected static void signIn(Activity a, String email, String password) {
        tapLink(a, "onboarding_sign_in_button");
        idle();
        type(a, "authorization_user_name_edit", email);
        type(a, "authorization_password_edit", password);
        tap(a, "authorization_btn_authorize");
        idle();
    }

    /** On Wi-Fi, the order screen of one issue and a tap on its order button (the issue is ordered and downloads). */
    protected Activity orderOnWifi(String cid, String date) {
        onWifi();
        Activity a = openOrder(cid, date);
        tap(a, "order_btn_ok");
        idle();
        idle();
        return a;
    }

    /** A start with the download service bound, then the Catalog tab and a title's order screen for one issue date. */
    protected Activity openOrder(String cid, String date) {
        bindAsAndroid(com.evsanor.pressreader.android.core.downloading.DownloadService.class, null);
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
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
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
