/*
 * Shows an error screen that closes itself when tapped or after a delay. Intent extras can set the
 * message and the delay, both as resource ids. Without them the layout's own text and a default
 * integer resource are used. A Timer started in onCreate runs a task that calls finish. The timer
 * is cancelled on back press and in onDestroy, so the task cannot fire after the user has left.
 */
package com.syrivel.infrastructure.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CloseMessageActivity extends AbstractFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra holding a string resource id whose text replaces the message set in the layout.
     */
    public static final String ERROR_MESSAGE_ID = "close_error_message";
    /**
     * Intent extra holding the id of an integer resource that gives the delay in milliseconds, not
     * the delay itself.
     */
    public static final String ERROR_TIME_ELLAPSED = "close_time_ellapsed";
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.app_closed_on_error_layout);
        View view = findViewById(R.id.app_closed_container);
        view.setOnClickListener(this);
        loadMessage();
        TimeOutAsyncTask t = new TimeOutAsyncTask();
        timer = new Timer();
        timer.schedule(t, getEllapsedTime());
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            timer.cancel();

        return super.onKeyDown(keyCode, event);
    }

    private long getEllapsedTime() {
        if (getIntent().hasExtra(ERROR_TIME_ELLAPSED)) {
            int param = getIntent().getIntExtra(ERROR_TIME_ELLAPSED, -1);
            // A missing extra reads as -1, and any id that does not name an integer resource makes
            // getInteger throw. The default delay resource below is then used.
            try {
                return getResources().getInteger(param);
            } catch (Exception e) {
                // do nothing
            }
        }
        return getResources().getInteger(R.integer.popup_error_message_delay);
    }

    private void loadMessage() {
        TextView message = (TextView) findViewById(R.id.error_message);
        if (getIntent().hasExtra(ERROR_MESSAGE_ID)) {
            int messageId = getIntent().getIntExtra(ERROR_MESSAGE_ID, R.string.app_closed_for_memory_overload);
            message.setText(messageId);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    private class TimeOutAsyncTask extends TimerTask {

        @Override
        public void run() {
            finish();
        }
    }

}
