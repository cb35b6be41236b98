package com.syrivel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
        registerReceiversWithData();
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
            deliverResults();
            settleFinished();
        }
    }

    private void startRequested() {
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            startService(service);
        }
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            Activity requester = current();
            // Robolectric logs each start in a second list with its request code.
            ShadowActivity.IntentForResult asked = shown.isEmpty() ? null : shadowOf(shown.get(0).get()).getNextStartedActivityForResult();
            Class<? extends Activity> type = classOf(resolved(next), Activity.class);
            if (type == null) {
                elsewhere.add(next);
                continue;
            }
            show(Robolectric.buildActivity(type, next));
            if (asked != null && asked.requestCode >= 0 && requester != null) {
                requests.put(shown.get(shown.size() - 1).get(), new Object[] {requester, asked.requestCode});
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

    // --- Smart actions, QR codes, votes (issue 6): receivers with data, other apps, results ---

    private final List<Intent> elsewhere = new ArrayList<>();
    private final Map<Activity, Object[]> requests = new HashMap<>();
    private static Application registeredFor;

    /**
     * The activity intents no activity of the app or of an installed stand-in answers: they would
     * go to other apps of the device (mail, dialer, browser, contacts).
     */
    public List<Intent> startedElsewhere() {
        return elsewhere;
    }

    /**
     * Installs a stand-in for another app's activity on the device: it answers the action.
     */
    public static void install(Class<? extends Activity> type, String action) {
        ComponentName name = new ComponentName(app(), type);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    /**
     * Robolectric registers the manifest's receivers by their actions alone, so a broadcast that
     * carries data never reaches them; the device matches the whole filter, as done here, and
     * (target SDK 26 and up) only for a broadcast addressed to the app.
     */
    private static void registerReceiversWithData() {
        if (registeredFor == app()) {
            return;
        }
        registeredFor = app();
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_RECEIVERS);
            for (ActivityInfo receiver : info.receivers) {
                ComponentName name = new ComponentName(app(), receiver.name);
                for (IntentFilter filter : shadowOf(app().getPackageManager()).getIntentFiltersForReceiver(name)) {
                    if (filter.countDataSchemes() > 0) {
                        final BroadcastReceiver instance = (BroadcastReceiver) Class.forName(receiver.name).getDeclaredConstructor().newInstance();
                        app().registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // From API 26 a manifest receiver gets no implicit broadcast.
                                if (intent.getPackage() != null || intent.getComponent() != null) {
                                    instance.onReceive(context, intent);
                                }
                            }
                        }, filter, Context.RECEIVER_NOT_EXPORTED);
                    }
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An intent without a component goes to the activity the device resolves it to, if any.
     */
    private static Intent resolved(Intent intent) {
        ResolveInfo target = intent.getComponent() == null ? app().getPackageManager().resolveActivity(intent, 0) : null;
        return target == null ? intent : new Intent(intent).setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    /**
     * Hands the result of a finished activity started for a result to the activity that asked.
     */
    private void deliverResults() {
        for (Iterator<Map.Entry<Activity, Object[]>> it = requests.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Activity, Object[]> request = it.next();
            Activity done = request.getKey();
            if (done.isFinishing()) {
                it.remove();
                shadowOf((Activity) request.getValue()[0]).callOnActivityResult((Integer) request.getValue()[1],
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
        }
    }

    /**
     * An activity that finished on its own is destroyed, and the one below comes back to the front.
     */
    private void settleFinished() {
        boolean finished = false;
        for (ActivityController<? extends Activity> controller : shown) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed() && !requests.containsKey(activity)) {
                if (!stopped(activity)) {
                    controller.pause().stop();
                }
                controller.destroy();
                finished = true;
            }
        }
        ActivityController<? extends Activity> top = top();
        if (finished && top != null && stopped(top.get())) {
            top.restart().resume();
        }
    }

    private static boolean stopped(Activity activity) {
        return ReflectionHelpers.<Boolean>getField(activity, "mStopped");
    }
}
