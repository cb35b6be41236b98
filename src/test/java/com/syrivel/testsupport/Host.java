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
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.squareup.otto.Bus;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesLoginResultWriter;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.opengl.shape.ImageOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.stub.server.ShowServer;

import org.json.JSONArray;

import java.io.File;
import java.net.BindException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    private String[] granted = {};

    /**
     * Starts the launcher activity and runs the app until the loader has handed over to the next
     * screen, which is returned.
     */
    public Activity start() {
        newProcess();
        registerReceiversWithData();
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

    private static Application previousApp;

    /**
     * Robolectric keeps static state between tests, where a device starts each launch in a new
     * process: the plugin registry's instances, the event bus, the login provider, the
     * statistics database and the local broadcast manager (its receivers) are made anew.
     * Robolectric has already run the application's onCreate, so its event listeners are
     * registered again, on the new bus, as onCreate does.
     */
    private static void newProcess() {
        // The previous test's app ends with its process: its notification counter timer stops.
        if (previousApp != null && previousApp != app()) {
            Object checker = ReflectionHelpers.getField(previousApp, "notificationCounterChecker");
            if (checker != null) {
                ReflectionHelpers.callInstanceMethod(checker, "stopNotificationChecker");
            }
        }
        previousApp = app();
        ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(PluginFactory.class, "INSTANCES")).clear();
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
        ReflectionHelpers.setStaticField(LoginService.class, "provider", null);
        ReflectionHelpers.setStaticField(StatisticsDataProviderFactory.class, "statDatabaseSettings", null);
        ReflectionHelpers.setStaticField(StatisticsDataProviderFactory.class, "statDataProvider", null);
        ((java.util.Set<?>) ReflectionHelpers.getStaticField(com.telmeno.naosdk.api.NaoLocationService.class, "STARTED_SERVICES")).clear();
        ((ApplicationEventListener) PluginFactory.implementationsOf(ApplicationEventListener.class).each())
                .registerTo(app());
        BaseEventBus.register(ReflectionHelpers.getField(app(), "notificationCounterChecker"));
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
     * Turns the device: the shown screen is destroyed and made anew with what it saved and
     * retained, as on a configuration change.
     */
    public Activity rotate() {
        top().recreate();
        run(1000);
        return current();
    }

    /**
     * Presses Back on the shown screen.
     */
    public Activity back() {
        current().onBackPressed();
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

    // Pages and navigation: a tap on a shown text, a link opened from outside the app, frames drawn.

    /**
     * Taps the shown text on the current screen, as {@link #tap(Activity, String)} does.
     */
    public Activity tap(String text) {
        return tap(current(), text);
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
                outside.put(next, new Object[] {requester, asked == null ? -1 : asked.requestCode});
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
        boolean covers = previous != null && !stopped(previous.get());
        if (covers) {
            previous.pause();
        }
        shown.add(controller.setup());
        // as on a device, the covered screen stops only once the new one is shown
        if (covers) {
            previous.stop();
        }
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        settleFinished();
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

    // Entity lists, templates, favourites: signing in, other apps' activities, permissions.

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

    /**
     * Signs in through the login bar of the shown screen, as the user does, and runs until the app
     * is back on its home screen with the user logged in.
     */
    public Activity logIn(String login, String password) {
        find(current(), LoginBarView.class).findViewById(R.id.sign_button).performClick();
        run(1000);
        submitForm(current(), "login://", "username", login, "password", password);
        if (!runUntil(() -> current() instanceof HomeActivity && LoginService.isUserLogged(app()), 10000)) {
            throw new AssertionError("Not signed in as " + login);
        }
        return current();
    }

    /**
     * The statistics the app has recorded, oldest first: their action and first parameter.
     */
    public static List<String> statistics() {
        List<String> events = new ArrayList<>();
        for (StatisticEvent event : new DatabaseStatisticEventProvider(app(),
                StatisticsDataProviderFactory.getStatDatabase(app())).getEvents(DatabaseStatisticEventProvider.ALL_RECORDS)) {
            events.add(event.getAction() + " " + event.getActionParameter1());
        }
        return events;
    }

    /**
     * The objects that the app's event bus delivers events to.
     */
    public static Set<Object> busSubscribers() {
        Map<Class<?>, Set<?>> handlersByType = ReflectionHelpers.getField(BaseEventBus.getEventBusInstance(), "handlersByType");
        Set<Object> subscribers = new HashSet<>();
        for (Set<?> handlers : handlersByType.values()) {
            for (Object handler : handlers) {
                subscribers.add(ReflectionHelpers.getField(handler, "target"));
            }
        }
        return subscribers;
    }

    /**
     * The activities the app asked other apps for (choosers, camera, share), with who asked and
     * the request code (below 0: no result wanted).
     */
    private final Map<Intent, Object[]> outside = new LinkedHashMap<>();

    /**
     * The activities the app asked other apps for, oldest first: the device would show them.
     */
    public List<Intent> outsideRequests() {
        return new ArrayList<>(outside.keySet());
    }

    /**
     * Gives the app the answer of another app (the user picked a file, took a photo), as that app
     * would on finishing.
     */
    public void answer(Intent request, int resultCode, Intent data) {
        Object[] asked = outside.remove(request);
        if (asked[0] != null && (Integer) asked[1] >= 0) {
            // As the device: through the activity's dispatch, which routes permission answers too.
            shadowOf((Activity) asked[0]).receiveResult(request, resultCode, data);
        }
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
     * The first shown view of the given type on the activity's screen, or null.
     */
    public static <T extends View> T viewOf(Activity activity, Class<T> type) {
        List<T> views = viewsOf(activity, type);
        return views.isEmpty() ? null : views.get(0);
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

    // Activities that finish themselves, waiting on background work, finding a view.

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

    public static <T extends View> T find(View view, Class<T> type) {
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
        return startServer(new File("stubs/server/data"));
    }

    /**
     * Starts the show server stand-in on its port with this data folder; waits while the port is
     * held (another run, or a server just stopped whose socket the system has not yet closed).
     */
    public static ShowServer startServer(File data) throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                ShowServer server = new ShowServer(ShowServer.DEFAULT_PORT, data);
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

    // Tapping what the user sees, firing the alarms.

    /**
     * Taps the shown text: as a list row when it sits in one (a row with its own click listener
     * takes the tap itself, as on the device), else on its nearest clickable view.
     */
    public Activity tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("Not shown: " + text);
        }
        while (!(view.getParent() instanceof android.widget.AdapterView) && !view.isClickable()
                && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof android.widget.AdapterView && !view.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        run(1000);
        return current();
    }

    /**
     * Opens the side menu with a tap on the bar of the shown screen, as the user does, and taps
     * the item that shows this text.
     */
    public Activity tapMenuItem(String item) {
        current().findViewById(R.id.action_bar_view).performClick();
        animate(1000);
        return tap(item);
    }

    /**
     * Taps the item of the page's overflow menu (its .actionmenu) that shows this text.
     */
    public Activity tapOverflowItem(Activity page, String item) {
        android.widget.Spinner overflow = (android.widget.Spinner) shadowOf(page).getOptionsMenu()
                .findItem(R.id.item_overflow).getActionView();
        for (int i = 0; i < overflow.getAdapter().getCount(); i++) {
            View row = overflow.getAdapter().getDropDownView(i, null, overflow);
            if (item.equals(((TextView) row.findViewById(R.id.titleView)).getText().toString())) {
                row.performClick();
                run(1000);
                return current();
            }
        }
        throw new AssertionError("Not in the overflow menu: " + item);
    }

    /**
     * Taps the row of the latest dialog that shows this text, the dialog laid out on a phone's
     * screen as the device lays it out, then runs until the app has reacted.
     */
    public void tapInDialog(String text) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        dialog.layout(0, 0, 480, 800);
        View row = find(dialog, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        run(1000);
    }

    /**
     * Fires every alarm the app has set, as the device does when their time comes.
     */
    public void fireAlarms() throws android.app.PendingIntent.CanceledException {
        android.app.AlarmManager alarms = (android.app.AlarmManager) app().getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarm.operation.send();
        }
        run(1000);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    // Smart actions, QR codes, votes: receivers with data, other apps, results.

    private final Map<Activity, Object[]> requests = new HashMap<>();
    private static Application registeredFor;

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
                                // From API 26 a manifest receiver gets no implicit broadcast; one
                                // addressed to its component Robolectric already delivers.
                                if (intent.getPackage() != null && intent.getComponent() == null) {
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
     * Answers the last permission request of the activity as a user who allows it.
     */
    public void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        run(1000);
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
     * An activity that finished on its own pauses, the one below comes back to the front, then the
     * finished one stops and is destroyed, in the device's order.
     */
    private void settleFinished() {
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : shown) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed() && !requests.containsKey(activity)) {
                if (!stopped(activity)) {
                    controller.pause();
                }
                finished.add(controller);
            }
        }
        ActivityController<? extends Activity> top = top();
        if (!finished.isEmpty() && top != null && stopped(top.get())) {
            top.restart().resume();
        }
        for (ActivityController<? extends Activity> controller : finished) {
            if (!stopped(controller.get())) {
                controller.stop();
            }
            controller.destroy();
        }
    }

    private static boolean stopped(Activity activity) {
        return ReflectionHelpers.<Boolean>getField(activity, "mStopped");
    }

    // GL surfaces, touch and views (floor-plan map).

    /**
     * Whether the user's marker (one of its images) is shown on this point of the map.
     */
    public static boolean userMarkerAt(Activity map, float x, float y) {
        Object shapes = ReflectionHelpers.getField(find(map, GLMapView.class), "allShapesProvider");
        List<OpenGLShape> others = ReflectionHelpers.getField(ReflectionHelpers.getField(shapes, "otherShapeProvider"), "otherOpenGLShapes");
        List<Integer> markerImages = Arrays.asList(R.drawable.geo_i_am_here_arrow, R.drawable.geo_i_am_here_no_arrow,
                R.drawable.geo_i_am_here_position_lost);
        for (OpenGLShape shape : others) {
            if (shape instanceof ImageOpenGLShape && markerImages.contains(ReflectionHelpers.<Integer>getField(shape, "imageResID"))
                    && ReflectionHelpers.<Boolean>getField(shape, "visible") && shape.hitTest(x, y)) {
                return true;
            }
        }
        return false;
    }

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
     * The texts the view shows, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }
}
