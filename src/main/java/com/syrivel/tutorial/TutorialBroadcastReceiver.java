/*
 * Turns a received broadcast into a launch of the tutorial screen, passing the "tutorialID" extra
 * through unchanged. A null intent is ignored.
 */
package com.syrivel.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.tutorial.ui.TutorialActivity;

public class TutorialBroadcastReceiver extends BroadcastReceiver {

    public TutorialBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return;
        }

        String tutorialID = intent.getStringExtra("tutorialID");

        Intent activityIntent = new Intent(context, TutorialActivity.class);
        // A receiver's context is not an activity, and Android requires NEW_TASK to start an
        // activity from such a context.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("tutorialID", tutorialID);
        context.startActivity(activityIntent);
    }
}
