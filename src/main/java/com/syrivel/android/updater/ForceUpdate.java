/*
 * Runs a forced content update on a background thread and reports the outcome on the UI thread. A
 * request is refused when there is no network, when another run is in progress (a static flag
 * shared by every instance), or, for silent requests only, when the interval timer has not
 * elapsed. The worker first runs the database download and applies the database update commands.
 * It then runs the remaining downloads, applies the file update commands, runs the post-update
 * plugin tasks and starts a full user-data sync. Progress text and the final result reach a
 * main-looper Handler, which updates the dialog or shows a toast chosen by SyncState.
 */
package com.syrivel.android.updater;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.updater.command.appender.CommandAppender;
import com.syrivel.android.updater.command.appender.DatabaseCommandAppender;
import com.syrivel.android.updater.command.appender.FileUpdateCommandAppender;
import com.syrivel.android.updater.command.download.AssetsDownloadCommand;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.android.updater.command.download.DownloadCommand;
import com.syrivel.android.updater.command.download.LegacyDownloadCommand;
import com.syrivel.android.updater.command.update.UpdateCommand;
import com.syrivel.android.updater.command.update.UpdateDatabaseCommand;
import com.syrivel.android.updater.factory.CommandListenerFactory;
import com.syrivel.android.updater.factory.UpdateCommandFactory;
import com.syrivel.android.updater.factory.UpdateTimerFactory;
import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForceUpdate implements IForceUpdate {

    /**
     * What codes the handler handles: END_MESSAGE shows the final toast and UPDATE_MESSAGE pushes
     * messageText into the dialog.
     */
    private static final int END_MESSAGE = 0;
    private static final int UPDATE_MESSAGE = 1;

    /**
     * Static, so one run at a time across all instances in the process; any value other than IDLE
     * makes createUpdaterRunnable refuse the request.
     */
    private static DownloadState downloadState = DownloadState.IDLE;

    /**
     * Last context given to executeUpdate; the handler uses it for its toasts.
     */
    private Context context;
    /**
     * Created only for non-silent runs and replaced in finally with whatever
     * ProgressDialogUtil.delete returns.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Outcome of the latest run, read by the handler when END_MESSAGE arrives; NONE means the run
     * finished without any command counting as applied.
     */
    private SyncState state = SyncState.NONE;
    /**
     * Written by the worker and read on the main thread; holds either the latest progress text or,
     * after a failure, the error text.
     */
    private String messageText = Constants.EMPTY_STRING;

    /**
     * Bound to the main looper, so dialog and toast calls run on the UI thread whatever thread
     * sends the message.
     */
    private Handler progressIndicatorHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATE_MESSAGE:
                    // An empty messageText leaves the dialog's current text in place. The field is
                    // read once: the download thread clears it when the run ends.
                    ProgressDialog dialog = progressDialog;
                    if (dialog != null && !TextUtils.isEmpty(messageText)) {
                        dialog.setMessage(messageText);
                    }
                    break;

                case END_MESSAGE:

                    // The toast follows state as it is when the message is handled, not when it
                    // was sent.
                    switch (state) {
                        case NONE:
                            Toast.makeText(context, R.string.force_update_no_updates, Toast.LENGTH_LONG).show();
                            break;
                        case ERROR:
                            // messageText is only set to an error text in non-silent mode. That is
                            // safe because a silent run sends END_MESSAGE only when state is
                            // UPDATED, so this branch is reached only by non-silent runs.
                            Toast.makeText(context, messageText, Toast.LENGTH_LONG).show();
                            break;
                        case UPDATED:
                            // The event is posted before the toast so listeners learn that the
                            // sync finished.
                            BaseEventBus.post(new OnSyncFinishedEvent());
                            Toast.makeText(context, R.string.force_update_updated, Toast.LENGTH_LONG).show();
                            break;
                    }

                    break;

                default:
            }
        }
    };

    @Override
    public void executeUpdate(Context context, boolean silent) {

        this.context = context;

        Runnable updaterRunnable = createUpdaterRunnable(context, silent);

        if (updaterRunnable != null) {
            Thread downloadThread = new Thread(updaterRunnable);
            downloadThread.start();
        }
    }

    private Runnable createUpdaterRunnable(final Context context, final boolean silent) {

        // Checks run in order: network, then the in-progress flag, then the timer. Without a
        // connection only a non-silent call shows a toast; a silent one returns quietly.
        boolean noConnection = !NetworkHelper.isNetworkAvailable(context);
        boolean notSilentMode = !silent;

        if (noConnection) {

            if (notSilentMode) {
                Toast.makeText(context, R.string.force_update_no_connection, Toast.LENGTH_SHORT).show();
            }

            return null;
        }

        // UPDATE_DOWNLOADED also counts as in progress; finally resets the flag to IDLE after
        // every run.
        boolean downloadAlreadyInProgress = downloadState != DownloadState.IDLE;

        if (downloadAlreadyInProgress) {
            return null;
        }

        boolean previousUpdateWithinInterval = false;
        IntervalTimer timer = UpdateTimerFactory.createUpdaterTimer(context);

        // Only silent calls honour the interval. A manual call ignores it but still restarts the
        // timer below, so a silent call made right after a manual one is refused until the
        // interval elapses.
        if (silent) {
            previousUpdateWithinInterval = !timer.isElapsed();
        }

        if (previousUpdateWithinInterval) {
            return null;
        }

        // The timer restarts before the worker runs, so the interval counts from the start of the
        // attempt whether it succeeds or fails.
        timer.restart();

        if (notSilentMode) {
            progressDialog = ProgressDialogUtil.create(context, "", context.getString(R.string.force_update_progress_message));
            progressDialog.show();
        }

        // Marked here, on the caller's thread, so that a second request made before the worker
        // starts sees the run as in progress.
        downloadState = DownloadState.DOWNLOADING;

        return new Runnable() {

            @Override
            public void run() {

                try {
                    downloadState = DownloadState.DOWNLOADING;
                    // The registry hands out one instance, so each run starts again from NONE.
                    state = SyncState.NONE;

                    // The first command runs alone before the database updates are applied, and
                    // the rest run afterwards, so the order in getDownloadCommands decides which
                    // download comes before the database step.
                    List<DownloadCommand> commands = getDownloadCommands(context);
                    int updatesQuantity = 0;

                    //Database download commands
                    updateProgress(context.getString(R.string.force_update_download_progress, 1, commands.size()));
                    commands.get(0).execute();
                    updatesQuantity += applyUpdates(getDatabaseUpdateCommands(context));

                    //Web Resources download commands
                    for (int commandNumber = 1; commandNumber < commands.size(); commandNumber++) {
                        updateProgress(context.getString(R.string.force_update_download_progress, commandNumber + 1, commands.size()));
                        commands.get(commandNumber).execute();
                    }

                    // File updates are applied only after every download has finished.
                    updatesQuantity += applyUpdates(getFileUpdateCommands(context));

                    downloadState = DownloadState.UPDATE_DOWNLOADED;

                    // The plugin tasks run even when nothing was applied; an exception from any of
                    // them lands in the catch and marks the run ERROR.
                    PluginFactory.<PostUpdateTask>implementationsOf(PostUpdateTask.class).each()
                        .onUpdateApplied(context);

                    // Example: two database commands applied, one raising NoUpdateFoundException
                    // and no file commands give 2, so the run is UPDATED; a total of 0 leaves
                    // NONE.
                    if (updatesQuantity > 0) {
                        state = SyncState.UPDATED;
                    }

                    // The full sync starts whether or not anything was updated.
                    startUserDataSyncService(context);

                } catch (Throwable globalError) {

                    // Catching Throwable means Errors as well as exceptions end the run as ERROR;
                    // in silent mode messageText is left as it was.
                    state = SyncState.ERROR;

                    if (notSilentMode) {

                        // The network is checked again at failure time, so a lost connection is
                        // reported before the timeout and general cases.
                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            messageText = context.getString(R.string.force_update_no_connection);

                        } else if (globalError instanceof SocketTimeoutException) {
                            messageText = context.getString(R.string.force_update_slow_connection);

                        } else {
                            messageText = context.getString(R.string.force_update_general_error);
                        }
                    }

                } finally {

                    // Runs on success and failure alike, so the next request can start and the
                    // dialog is always released.
                    downloadState = DownloadState.IDLE;
                    progressDialog = ProgressDialogUtil.delete(progressDialog);

                    // Silent runs report only a successful update; silent runs with no updates or
                    // with errors stay quiet, while non-silent runs always get a toast.
                    if (!silent || state == SyncState.UPDATED) {
                        progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                    }
                }
            }

            // Runs the commands in list order and returns how many changed something: a database
            // script that leaves the revision as it was counts as no update. Any other exception
            // stops the rest and propagates. An empty list returns 0.
            private int applyUpdates(List<UpdateCommand> commands) throws Throwable {
                int updatesQuantity = 0;

                for (int commandNumber = 0; commandNumber < commands.size(); commandNumber++) {
                    // Progress is numbered from 1, e.g. applying 1 of 2, then 2 of 2.
                    updateProgress(context.getString(R.string.force_update_applying_progress, commandNumber + 1, commands.size()));
                    try {
                        commands.get(commandNumber).execute(context);
                        updatesQuantity++;
                    } catch (UpdateDatabaseCommand.NoUpdateFoundException unchangedRevision) {
                        // reported as no update
                    }
                }

                return updatesQuantity;
            }

            // Silent runs skip progress entirely. If two texts are set before the handler runs,
            // both messages show the later text.
            private void updateProgress(String message) {

                if (silent == true) {
                    return;
                }

                messageText = message;
                progressIndicatorHandler.sendEmptyMessage(UPDATE_MESSAGE);
            }
        };
    }

    /**
     * Fixed-size list of new command instances for each run; index 0 must stay the database
     * download.
     */
    private List<DownloadCommand> getDownloadCommands(Context context) {

        return Arrays.asList(
                new DatabaseDownloadCommand(context),
                new LegacyDownloadCommand(context),
                new AssetsDownloadCommand(context));
    }

    /**
     * The appender fills the list and may add nothing, in which case applyUpdates returns 0.
     */
    private List<UpdateCommand> getDatabaseUpdateCommands(Context context) {
        UpdateCommandFactory updateCommandFactory = new UpdateCommandFactory();
        CommandListenerFactory listenerFactory = new CommandListenerFactory(context);
        LoggerFactory loggerFactory = new LoggerFactory();

        List<UpdateCommand> commands = new ArrayList<>();
        CommandAppender databaseCommandAppender = new DatabaseCommandAppender(updateCommandFactory, context, listenerFactory, loggerFactory);
        databaseCommandAppender.appendTo(commands);

        return commands;
    }

    /**
     * Built like the database list but filled by the file update appender.
     */
    private List<UpdateCommand> getFileUpdateCommands(Context context) {
        UpdateCommandFactory updateCommandFactory = new UpdateCommandFactory();
        CommandListenerFactory listenerFactory = new CommandListenerFactory(context);
        LoggerFactory loggerFactory = new LoggerFactory();

        List<UpdateCommand> commands = new ArrayList<>();
        CommandAppender fileUpdateCommandAppender = new FileUpdateCommandAppender(updateCommandFactory, context, listenerFactory, loggerFactory);
        fileUpdateCommandAppender.appendTo(commands);

        return commands;
    }

    private void startUserDataSyncService(Context context) {
        Intent userSyncIntent = SynchronizerIntentFactory.buildFullSync(context);
        context.startService(userSyncIntent);
    }

    /**
     * Relaunches the package's launch activity as a new task and finishes the caller when it is an
     * Activity.
     */
    private void restartApp(Context context) {
        Intent intentToRestart = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = intentToRestart.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        context.startActivity(mainIntent);

        if(context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

    /**
     * Outcome of one run as the END_MESSAGE handler sees it.
     */
    private enum SyncState {
        NONE,
        UPDATED,
        ERROR
    }
}
