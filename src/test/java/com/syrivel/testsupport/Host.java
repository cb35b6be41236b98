package com.syrivel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesLoginResultWriter;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the device's part under Robolectric: it launches the manifest's launcher, lets the main
 * looper and the background work run, starts the activities and services the app asks for, and
 * reads what the shown screen displays. It drives the app's own classes; it replaces none.
 */
public final class Host {

    private static final long STEP_MILLIS = 100;

    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    /**
     * Starts the launcher activity and runs the app until the loader has handed over to the next
     * screen, which is returned.
     */
    public Activity start() {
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
            ActivityController<? extends Activity> previous = top();
            if (previous != null) {
                previous.restart().resume();
            }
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
            closeFinishedTop();
        }
    }

    private void startRequested() {
        deliverToManifestReceivers();
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            startService(service);
        }
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = classOf(next, Activity.class);
            Request request = new Request(current(), shadowOf(shown.get(0).get()).getNextStartedActivityForResult());
            if (type != null) {
                show(Robolectric.buildActivity(type, next));
                requests.put(current(), request);
            } else {
                outside.put(next, request);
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

    // --- Entity lists, templates, favourites (issue 5) ---

    private int broadcastsSeen = shadowOf(app()).getBroadcastIntents().size();

    /**
     * The device matches an implicit broadcast against every part of the manifest's intent filters;
     * Robolectric registers manifest receivers with their actions only, so a broadcast carrying data
     * (a smart action's URI) reaches none. Such broadcasts go to the receivers the package manager
     * resolves, as the device would deliver them.
     */
    private void deliverToManifestReceivers() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        for (; broadcastsSeen < sent.size(); broadcastsSeen++) {
            Intent intent = sent.get(broadcastsSeen);
            if (intent.getComponent() != null || intent.getData() == null) {
                continue;
            }
            for (ResolveInfo declared : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
                for (ShadowApplication.Wrapper registered : shadowOf(app()).getRegisteredReceivers()) {
                    if (registered.getIntentFilter().countDataSchemes() == 0
                            && registered.getBroadcastReceiver().getClass().getName().equals(declared.activityInfo.name)) {
                        registered.getBroadcastReceiver().onReceive(registered.getContext(), intent);
                    }
                }
            }
        }
    }

    /**
     * The state a successful login leaves: the credentials kept and the server's user stored.
     */
    public static void signIn(String login, String password, String userId) throws JSONException {
        LoginDataProvider credentials = new DataProviderFactory().newLoginDataProvider(app());
        credentials.storeLoginName(login);
        credentials.storePassword(password);
        credentials.markAsLogged();
        new PreferencesLoginResultWriter().write(app(), new JSONObject().put("user", new JSONObject().put("id", userId)));
    }

    private final Map<Activity, Request> requests = new HashMap<>();
    private final Map<Intent, Request> outside = new LinkedHashMap<>();

    /**
     * Who asked for an activity, and the request code it asked with (below 0: no result wanted).
     */
    private static final class Request {
        final Activity requester;
        final ShadowActivity.IntentForResult intent;

        Request(Activity requester, ShadowActivity.IntentForResult intent) {
            this.requester = requester;
            this.intent = intent;
        }

        void answer(int resultCode, Intent data) {
            if (requester != null && intent.requestCode >= 0) {
                shadowOf(requester).receiveResult(intent.intent, resultCode, data);
            }
        }
    }

    /**
     * The activities the app asked other apps for (choosers, camera, share), oldest first: the
     * device would show them.
     */
    public List<Intent> outsideRequests() {
        return new ArrayList<>(outside.keySet());
    }

    /**
     * Gives the app the answer of another app (the user picked a file, took a photo), as that app
     * would on finishing.
     */
    public void answer(Intent request, int resultCode, Intent data) {
        outside.remove(request).answer(resultCode, data);
        run(500);
    }

    /**
     * The user allows what the app's permission requests ask, as the device's permission dialog
     * answers them.
     */
    public void allowRequestedPermissions() {
        for (Intent request : outsideRequests()) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
                String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app()).grantPermissions(names);
                answer(request, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
            }
        }
    }

    /**
     * When the screen on top has finished by itself (a dialog activity's button), the device
     * destroys it, gives its result to the activity that asked for it, and resumes the one below.
     */
    private void closeFinishedTop() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = shown.get(i);
            Activity activity = controller.get();
            if (!activity.isDestroyed()) {
                if (activity.isFinishing()) {
                    controller.pause().stop().destroy();
                    Request request = requests.remove(activity);
                    if (request != null) {
                        request.answer(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    ActivityController<? extends Activity> below = top();
                    if (below != null) {
                        below.restart().resume();
                    }
                }
                return;
            }
        }
    }

    /**
     * The first shown view of the given type on the activity's screen, or null.
     */
    public static <T extends View> T viewOf(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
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

    // --- end of issue 5 ---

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
