package com.syrivel.android.gui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ChatWebViewActivity extends InternalWebViewActivity {

    private boolean isRestoredToTop;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Remember whether the activity was brought back to front
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            isRestoredToTop = true;
        }
        verifyUserState();
    }

    /**
     * moves this task back to front on finish when the activity was reordered to front
     */
    @Override
    public void finish() {
        super.finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot() && isRestoredToTop) {
            ActivityManager tasksManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            tasksManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }
}
