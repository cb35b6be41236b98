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
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.squareup.otto.Bus;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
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

    private String[] granted = {};

    /**
     * Starts the launcher activity and runs the app until the loader has handed over to the next
     * screen, which is returned.
     */
    public Activity start() {
        newProcess();
        if (granted.length > 0) {
            shadowOf(app()).grantPermissions(granted);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        show(Robolectric.buildActivity(ApplicationLoaderActivity.class, launch));
        for (int step = 0; step < 600 && current() instanceof ApplicationLoaderActivity; step++) {
            run(STEP_MILLIS);
        }
        return current();
    }

    /**
     * Robolectric keeps static state between tests, where a device starts each launch in a new
     * process: the plugin registry's instances and the event bus are made anew.
     */
    private static void newProcess() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(PluginFactory.class, "INSTANCES")).clear();
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
        ((java.util.Set<?>) ReflectionHelpers.getStaticField(com.telmeno.naosdk.api.NaoLocationService.class, "STARTED_SERVICES")).clear();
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

    /**
     * Submits a search as the system's search dialog does: ACTION_SEARCH with the query, sent to
     * the app's activity that the manifest declares for it.
     */
    public Activity search(String query) {
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app().getPackageName())
                .putExtra(android.app.SearchManager.QUERY, query);
        android.content.pm.ActivityInfo target = app().getPackageManager()
                .queryIntentActivities(search, 0).get(0).activityInfo;
        app().startActivity(search.setClassName(target.packageName, target.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        run(1000);
        return current();
    }

    // Location services: permissions the user granted before the launch.

    /**
     * The permissions the user has granted the app, in force from the next start (a test with a
     * lazily created application makes it then, so that it starts in the new process).
     */
    public Host granting(String... permissions) {
        granted = permissions;
        return this;
    }

    /**
     * Taps the shown list item (a settings entry) that holds this text, as the list does on a touch.
     */
    public Activity tapItem(String text) {
        List<View> found = new ArrayList<>();
        findShown(current().getWindow().getDecorView(), text, found);
        View item = found.get(found.size() - 1);
        while (!(item.getParent() instanceof android.widget.AbsListView)) {
            item = (View) item.getParent();
        }
        android.widget.AbsListView list = (android.widget.AbsListView) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        run(1000);
        return current();
    }

    // Pages and navigation: a tap on a shown text, a link opened from outside the app, frames drawn.

    /**
     * Taps the shown view with this text that is drawn on top (the last one in drawing order), or
     * its nearest clickable parent, then runs until the app has reacted.
     */
    public Activity tap(String text) {
        List<View> found = new ArrayList<>();
        findShown(current().getWindow().getDecorView(), text, found);
        if (found.isEmpty()) {
            throw new AssertionError("No shown view with text " + text);
        }
        View view = found.get(found.size() - 1);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        run(1000);
        return current();
    }

    private static void findShown(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findShown(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Opens an intent as the device does for another app (a link, a notification): the activity
     * is the one whose manifest intent filter matches; then runs until the app has reacted.
     */
    public Activity open(Intent intent) {
        android.content.pm.ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new AssertionError("No activity for " + intent);
        }
        Intent delivered = new Intent(intent).setClassName(target.activityInfo.packageName, target.activityInfo.name);
        show(Robolectric.buildActivity(classOf(delivered, Activity.class), delivered));
        run(1000);
        return current();
    }

    /**
     * The shown views of the given type on the activity, in layout order.
     */
    public static <T extends View> List<T> viewsOf(Activity activity, Class<T> type) {
        List<T> views = new ArrayList<>();
        collectViews(activity.getWindow().getDecorView(), type, views);
        return views;
    }

    private static <T extends View> void collectViews(View view, Class<T> type, List<T> views) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViews(((ViewGroup) view).getChildAt(i), type, views);
            }
        }
    }

    /**
     * Runs like {@link #run(long)}, and draws the shown screen at each step as the device's display
     * does, so that animations advanced by drawing (a drawer sliding open, a scroller) play.
     */
    public Activity animate(long millis) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        for (long elapsed = 0; elapsed < millis; elapsed += STEP_MILLIS) {
            run(STEP_MILLIS);
            current().getWindow().getDecorView().draw(canvas);
        }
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
        }
        shown.add(controller.setup());
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        if (controller.get().isFinishing() && previous != null) {
            // A screen that closes as it opens (a relay) gives the screen back to the previous one.
            controller.pause().stop().destroy();
            previous.restart().resume();
        }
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
}
