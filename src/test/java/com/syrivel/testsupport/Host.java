package com.syrivel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.squareup.otto.Bus;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.stub.server.ShowServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part under Robolectric: it launches the manifest's launcher, lets the main
 * looper and the background work run, starts the activities and services the app asks for, and
 * reads what the shown screen displays. It drives the app's own classes; it replaces none.
 */
public final class Host {

    private static final long STEP_MILLIS = 100;

    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();

    /**
     * Starts the launcher activity and runs the app until the loader has handed over to the next
     * screen, which is returned.
     */
    public Activity start() {
        newProcess();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        show(Robolectric.buildActivity(ApplicationLoaderActivity.class, launch));
        for (int step = 0; step < 600 && current() instanceof ApplicationLoaderActivity; step++) {
            run(STEP_MILLIS);
        }
        return current();
    }

    /**
     * Sends a broadcast the way the app would, then runs until the app has reacted.
     */
    public Activity broadcast(Intent intent) {
        app().sendBroadcast(intent);
        run(1000);
        return current();
    }

    /**
     * Presses Back on the shown screen.
     */
    public Activity back() {
        ActivityController<? extends Activity> top = top();
        top.get().onBackPressed();
        if (top.get().isFinishing()) {
            top.pause().stop().destroy();
            resumeUncovered();
        }
        run(1000);
        return current();
    }

    private ActivityController<? extends Activity> top() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            Activity activity = shown.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The screen on top: the last started activity that has not finished.
     */
    public Activity current() {
        ActivityController<? extends Activity> top = top();
        return top == null ? null : top.get();
    }

    /**
     * Advances the clock by the given time in small steps; between steps it lets background
     * threads post their results and starts what the app asked to start.
     */
    public void run(long millis) {
        for (long elapsed = 0; elapsed < millis; elapsed += STEP_MILLIS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
            startRequested();
            resumeUncovered();
        }
    }

    private void startRequested() {
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            startService(service);
        }
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = classOf(next, Activity.class);
            if (type != null) {
                show(Robolectric.buildActivity(type, next));
            }
        }
    }

    /**
     * Creates, starts and resumes the activity, then tells its views that the window is visible, as
     * the device's window manager does (Robolectric leaves that to the host; nothing is drawn).
     */
    private void show(ActivityController<? extends Activity> controller) {
        ActivityController<? extends Activity> previous = top();
        if (previous != null) {
            previous.pause().stop();
            stopped.add(previous);
        }
        shown.add(controller.setup());
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    /**
     * An IntentService handles its intent at once and is destroyed, as the device does once its
     * queue is empty; another service gets its start command.
     */
    private void startService(Intent intent) {
        Class<? extends IntentService> worker = classOf(intent, IntentService.class);
        if (worker != null) {
            Robolectric.buildIntentService(worker, intent).create().handleIntent().destroy();
            return;
        }
        Class<? extends Service> type = classOf(intent, Service.class);
        if (type != null) {
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    private static <T> Class<? extends T> classOf(Intent intent, Class<T> base) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(base);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // --- issue 7: activities that finish themselves, waiting on background work, finding a view ---

    /**
     * A started app is a new process: no login provider, statistics database or event subscriber
     * left by an earlier test's app.
     */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(LoginService.class, "provider", null);
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
        ReflectionHelpers.setStaticField(StatisticsDataProviderFactory.class, "statDatabaseSettings", null);
        ReflectionHelpers.setStaticField(StatisticsDataProviderFactory.class, "statDataProvider", null);
    }

    /**
     * When the screens above a stopped activity have finished (by themselves or by Back), the
     * device destroys them and brings the uncovered one back.
     */
    private void resumeUncovered() {
        ActivityController<? extends Activity> top = top();
        if (top == null || !stopped.contains(top)) {
            return;
        }
        for (ActivityController<? extends Activity> controller : shown) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                if (!stopped.remove(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
        stopped.remove(top);
        top.restart().resume();
    }

    /**
     * Runs the app until the condition holds (background threads, such as HTTP calls, take real
     * time), at most the given time of the app's clock; returns whether it holds.
     */
    public boolean runUntil(BooleanSupplier condition, long maxMillis) {
        for (long elapsed = 0; elapsed < maxMillis && !condition.getAsBoolean(); elapsed += STEP_MILLIS) {
            run(STEP_MILLIS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * The first view of the type on the activity's screen, or null.
     */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Submits a form of the template page shown on the activity as its script
     * (js/loginTemplate.js) does: {formAction, form: [{name, value}]} to the page's "bridge". The
     * fields typed in are given as name, value, name, value...; the page's inputs that carry a
     * value (hidden ones) are sent too.
     */
    public Activity submitForm(Activity activity, String formAction, String... fields) {
        WebView page = templatePage(activity);
        Map<String, String> values = new LinkedHashMap<>();
        Matcher input = Pattern.compile("<input\\b[^>]*\\bname=\"([^\"]*)\"[^>]*\\bvalue=\"([^\"]*)\"")
                .matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
        while (input.find()) {
            values.put(input.group(1), input.group(2));
        }
        for (int i = 0; i + 1 < fields.length; i += 2) {
            values.put(fields[i], fields[i + 1]);
        }
        JSONArray form = new JSONArray();
        for (Map.Entry<String, String> field : values.entrySet()) {
            form.put(new JSONObject(Map.of("name", field.getKey(), "value", field.getValue())));
        }
        Object bridge = shadowOf(page).getJavascriptInterface("bridge");
        ((JavascriptInterface) bridge).submitForm(new JSONObject(Map.of("formAction", formAction, "form", form)).toString());
        run(STEP_MILLIS);
        return current();
    }

    /**
     * The template page of the activity, once it has been built and loaded (pages are read off
     * the main thread).
     */
    private WebView templatePage(Activity activity) {
        runUntil(() -> find(activity, TemplateWebView.class) != null
                && shadowOf(find(activity, TemplateWebView.class)).getLastLoadDataWithBaseURL() != null, 10000);
        return find(activity, TemplateWebView.class);
    }

    /**
     * Follows a link of the template page shown on the activity, as a tap on it does.
     */
    public Activity followLink(Activity activity, String url) {
        WebView page = templatePage(activity);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        run(1000);
        return current();
    }

    /**
     * The text of the last toast shown, a plain one or one with its own view; null if none.
     */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = find(toast.getView(), TextView.class);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Starts the show server stand-in on its port with the project's data folder; waits while
     * another run on this machine holds the port.
     */
    public static ShowServer startServer() throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                ShowServer server = new ShowServer(ShowServer.DEFAULT_PORT, new File("stubs/server/data"));
                server.start();
                return server;
            } catch (BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    // --- end issue 7 ---

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The texts a user sees on the activity: its title, then every shown text view, in layout
     * order.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        if (activity.getTitle() != null && activity.getTitle().length() > 0) {
            texts.add(activity.getTitle().toString());
        }
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
