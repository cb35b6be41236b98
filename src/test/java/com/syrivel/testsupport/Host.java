package com.syrivel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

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

    // GL surfaces, touch and views (floor-plan map).

    /**
     * A finger tap at (x, y), in the view's own pixels; then runs until the app has reacted.
     */
    public void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(1000);
    }

    /**
     * Plays the GL thread of the surface view once, as the device does when the surface shows:
     * surface created and sized to the view, then one frame. The GL it hands over is a stand-in
     * that draws nothing (each call returns its type's default).
     */
    public static void renderFrame(GLSurfaceView view) {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        GL10 gl = (GL10) Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class<?>[]{GL10.class, GL11.class, GL11Ext.class},
                (proxy, method, args) -> ReflectionHelpers.defaultValueForType(method.getReturnType().getName()));
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        renderer.onDrawFrame(gl);
    }

    /**
     * The first shown view of the type on the activity, in layout order, or null.
     */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    /**
     * The first shown view of the type under the view (itself included), in layout order, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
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
}
