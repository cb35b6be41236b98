/*
 * Shows the splash screen while the app initializes, then hands off to the next screen. onStart
 * gives StartStrategy to the ApplicationLoadingContext; its execute() calls start(), which clears
 * old data after an APK replacement, runs the StartupTask plugins on the main thread and the
 * PostStartupTask plugins in an AsyncTask. Loading ends only once two flags are set, one by the
 * background task and one by the splash view's repeat callback; tryFinishLoader then passes
 * ProceedToNextActivity to the context, posts OnFinishLoadingAppEvent and finishes. A task failure
 * goes through shutdownWithError instead.
 */
package com.syrivel.atouch.infrastructure.android.task;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.domain.survey.FirstTimeSurvey;
import com.syrivel.atouch.domain.survey.FirstTimeSurveyFactory;
import com.syrivel.atouch.infrastructure.android.OldShowFilesRemover;
import com.syrivel.atouch.infrastructure.android.PackageChangeReceiver;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingAppEvent;
import com.syrivel.atouch.infrastructure.android.launch.ApplicationLoadingContext;
import com.syrivel.atouch.infrastructure.android.launch.ApplicationLoadingState;
import com.syrivel.atouch.infrastructure.android.view.splashscreen.SplashScreenViewFlipper;
import com.syrivel.atouch.infrastructure.android.view.splashscreen.parsing.ConfigFileParser;
import com.syrivel.atouch.infrastructure.runtime.ImplementationCollection;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.IntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;

public class ApplicationLoaderActivity extends AbstractFragmentActivity implements SplashScreenViewFlipper.Listener {

    /**
     * Both strategies reach this context through proceedToNextStep; onStart and tryFinishLoader
     * are the only places that call it.
     */
    private final ApplicationLoadingContext state = new ApplicationLoadingContext();
    private final StartStrategy startStrategy = new StartStrategy();
    private final ProceedToNextActivity endStrategy = new ProceedToNextActivity();

    /**
     * Set at the end of proceedToNextActivity and checked first in tryFinishLoader, so the
     * hand-off is not repeated once done.
     */
    private boolean nextActivityCalled;
    /**
     * Set only when the background tasks succeed; it stays false after a failure, so the loader
     * never proceeds on that path.
     */
    private boolean backgroundTasksCompleted;
    private boolean splashScreensCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application should ALWAYS be locked in portrait mode.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart() {
        super.onStart();

        state.proceedToNextStep(startStrategy);
    }

    private void start() {
        // The theme is set before setContentView so the splash layout inflates with it.
        setTheme(R.style.SherpaMaterialThemeDialog);

        setContentView(R.layout.splashscreen_layout);

        // Runs before the startup tasks, so after a package replacement they start with the old
        // release files and database already removed.
        clearAppDataAfterUpdatedAPK();

        //Launch all startup tasks in main thread
        try {
            ImplementationCollection<StartupTask> list = PluginFactory.implementationsOf(StartupTask.class);
            for (StartupTask task : list) {
                task.run(this);
            }
        } catch(Exception e) {
            e.printStackTrace();
            shutdownWithError(e);
            return;
        }

        AgendaService.updateAgendaReminders(getApplicationContext());

        SplashScreenViewFlipper view = (SplashScreenViewFlipper) findViewById(R.id.rotative_splashscreen);
        setProgressIndicatorBottomMargin();

        view.setListener(this);

        //Launch all postStartup tasks in background
        new AsyncTask<Void, Void, Void>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask makes the background
            // write visible on the UI thread.
            private boolean failed;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Each task receives the activity; since this runs off the main thread,
                    // shutdownWithError posts its work to the UI thread.
                    PluginFactory.implementationsOf(PostStartupTask.class).each().run(ApplicationLoaderActivity.this);
                } catch (Exception e) {
                    failed = true;
                    ApplicationLoaderActivity.this.shutdownWithError(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // On failure neither the finished preference nor the background flag is set,
                // leaving the error path to close the app.
                if (failed) {
                    return;
                }
                // Recorded in preferences before the in-memory flag, because
                // setBackgroundTasksCompleted may finish this activity right away.
                SherpaPreferences.open(ApplicationLoaderActivity.this).setApplicationLoaderActivityFinished();
                ApplicationLoaderActivity.this.setBackgroundTasksCompleted();
            }
        }.execute();
     }

    /**
     * Clear downloaded files if the APK has been updated.
     */
    private void clearAppDataAfterUpdatedAPK() {
        if (PackageChangeReceiver.isPackageReplaced()) {
            Log.i("UPDATE_TASK", "Old files deleted");
            // Runs first: it reads the previous show's end date from the database deleted below.
            OldShowFilesRemover.tryDeleteFilesFromPreviousShow(this);
            FileUtils.forceDelete(FileUtils.getReleaseRootPath(this));
            FileUtils.forceDelete(FileUtils.getAssetIndexRootPath(this));
            DatabaseService.deleteDatabase(this);
        }
    }

    private void setProgressIndicatorBottomMargin() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.splash_progress);
        ConfigFileParser configFile = new ConfigFileParser(this);
        int percent = configFile.getProgressIndicatorBottomMarginInPercent();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // Integer arithmetic throughout: a 1920-pixel screen at 7 percent gives 1920 * 7 = 13440,
        // then 13440 / 100 = 134, which Math.round leaves as 134.
        int marginBottom = Math.round(height * percent / 100);
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
        params.bottomMargin = marginBottom;
    }

    private void shutdownWithError(final Exception e) {
        // Posted to the UI thread because the background task also calls this method, and the body
        // starts an activity and finishes this one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getATouchApplication().sendException(e);
                Intent intent = IntentFactory.buildCloseApplicationMessage(ApplicationLoaderActivity.this, R.string.unable_to_init_application);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Re-checks the finish condition; it proceeds only if both flags are already set and the
        // next activity has not yet been launched.
        tryFinishLoader();
    }

    @Override
    public void onAnimationRepeat() {
        setSplashScreensCompleted();
    }

    private void setSplashScreensCompleted() {
        splashScreensCompleted = true;
        tryFinishLoader();
    }

    private void setBackgroundTasksCompleted() {
        backgroundTasksCompleted = true;
        tryFinishLoader();
    }

    private void tryFinishLoader() {
        // The two signals can arrive in either order: if the background tasks finish first, this
        // returns until the splash repeat callback sets its flag, and that second call proceeds.
        if (nextActivityCalled || !backgroundTasksCompleted || !splashScreensCompleted) {
            return;
        }

        // The end strategy's execute() runs proceedToNextActivity; the event is posted and the
        // loader finished after it is handed over.
        state.proceedToNextStep(endStrategy);
        sendOnFinishLoadingAppEvent();
        finish();
    }

    private void sendOnFinishLoadingAppEvent(){
        BaseEventBus.post(new OnFinishLoadingAppEvent());
    }

    private void proceedToNextActivity() {
        // The extra is keyed by DecoratedIntent.class.toString(), that is "class " followed by the
        // fully qualified class name, so a caller must store it under that same key.
        DecoratedIntent decoratedIntent = getIntent().getParcelableExtra(DecoratedIntent.class.toString());
        // Without a decorated intent, a normal launch loads the first-time survey if the factory
        // returns anything other than FirstTimeSurvey.NULL, and otherwise goes to onboarding or
        // home depending on the permission check.
        if (decoratedIntent == null) {

            FirstTimeSurveyFactory firstTimeSurveyFactory = PluginFactory.createFirstTimeSurveyFactory();
            FirstTimeSurvey firstTimeSurvey = firstTimeSurveyFactory.createFirstTimeSurvey(this);

            if(firstTimeSurvey.equals(FirstTimeSurvey.NULL)){
                PermissionManager permissionManager = new PermissionManager(this);

                if(permissionManager.shouldShowPermissionPageAtAppLaunch()) {
                    goToOnboarding();
                } else {
                    goToHome();
                }
            } else{
                firstTimeSurvey.load();
            }

        } else {
            decoratedIntent.processIntent(this);
        }

        getATouchApplication().setApplicationAsLoaded();
        nextActivityCalled = true;
    }

    private void goToHome() {
        // Both navigation methods set the clear-top default flag before building their intent, and
        // start it from the application context.
        NavigationIntentFactory.setHomeActivityDefaultFlagAsClearTop();
        getApplicationContext().startActivity(NavigationIntentFactory.buildStartHomeActivityIntent(this));
    }

    private void goToOnboarding(){
        NavigationIntentFactory.setHomeActivityDefaultFlagAsClearTop();
        getApplicationContext().startActivity(NavigationIntentFactory.buildStartOnboardingActivityIntent(this));
    }

    /**
     * Adapts start() to the Strategy interface so the loading context can invoke it;
     * ProceedToNextActivity below does the same for proceedToNextActivity().
     */
    private class StartStrategy implements ApplicationLoadingState.Strategy {

        @Override
        public void execute() {
            ApplicationLoaderActivity.this.start();
        }

    }

    private class ProceedToNextActivity implements ApplicationLoadingState.Strategy {

        @Override
        public void execute() {
            ApplicationLoaderActivity.this.proceedToNextActivity();
        }

    }

}
