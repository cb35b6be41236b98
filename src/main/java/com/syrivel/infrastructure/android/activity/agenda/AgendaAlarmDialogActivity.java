/*
 * Shows an appointment reminder as a titleless alert dialog whose message comes from the MSG
 * extra. Cancel dismisses the dialog and closes the activity. The view button broadcasts a
 * view-appointment intent for the sherpa_key extra when that key is non-empty, then closes the
 * activity.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

public class AgendaAlarmDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before any content is added, since window features must be requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();

        String msg = intent.getStringExtra("MSG");
        final String sherpaKey = intent.getStringExtra("sherpa_key");

        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(msg)
                .setTitle(R.string.agenda_appointment_notification)
                .setIcon(R.drawable.icon)
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .setPositiveButton(R.string.agenda_view_appointment_caption, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // A missing or empty key skips the broadcast, but the activity still
                        // finishes.
                        if(StringUtils.isNotNullAndNotEmpty(sherpaKey)){
                            sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(AgendaAlarmDialogActivity.this, sherpaKey));
                        }
                        finish();
                    }
                })
                .create()
                .show();
    }
}
