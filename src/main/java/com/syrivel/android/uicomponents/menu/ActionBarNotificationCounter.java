/*
 * Shows the notification count as a bell in the action bar of the current activity. The bell is
 * hidden at zero or when no user is logged in, shows "!" from 100 up, and shakes when the count
 * rises. The last count is kept in a static field shared by every instance, so a new screen starts
 * from the previous value, and logout resets it through the single registered instance.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.squareup.otto.Subscribe;

class ActionBarNotificationCounter {

    /**
     * Counts from this value up show "!" instead of digits, so 99 shows "99" and 100 shows "!".
     */
    private static final int MAX_COUNT_TO_DISPLAY = 100;
    /**
     * The last count handled, after logout forcing; the next call compares against it to decide
     * whether the bell shakes.
     */
    private static int currentTotalNumber = 0;
    private static ActionBarNotificationCounter registeredCounter;

    private Activity activity;

    ActionBarNotificationCounter(Activity activity) {
        this.activity = activity;
        updateTotalCountView(activity, currentTotalNumber);

        // The reference is static, so only the first instance built registers with the bus and gets
        // logout events; later instances hand it their activity so logout clears the current bell.
        if (registeredCounter == null) {
            BaseEventBus.register(this);
            registeredCounter = this;
        } else {
            registeredCounter.activity = activity;
        }
    }

    void updateTotalCountView(final Activity activity, int messageCount) {
        final View bell_view = activity.findViewById(R.id.notification_view_action_bar);
        if (bell_view != null) {
            TextView totalCountView = (TextView) activity.findViewById(R.id.notification_count_view);
            boolean isLogged = LoginService.isUserLogged(activity);
            // A logged-out user always gets zero, so the bell is hidden whatever count was passed.
            if (!isLogged) {
                messageCount = 0;
            }

            if (messageCount == 0 ) {
                bell_view.setVisibility(View.GONE);
            } else {
                bell_view.setVisibility(View.VISIBLE);
                totalCountView.setText(messageCount < MAX_COUNT_TO_DISPLAY ? Integer.toString(messageCount) : "!");
                // The bell shakes only when the count grows: 3 to 5 shakes, while 5 to 2 or 5 to 5
                // does not.
                if (currentTotalNumber < messageCount) {
                    shakeBell(bell_view);
                }
            }
        }
        // Stored even when this screen has no bell view, so the next screen compares against the
        // right value.
        currentTotalNumber = messageCount;
    }

    void updateTotalCountView(final Activity activity) {
        // not implemented
    }

    private void shakeBell(View v) {
        // Uses the field rather than a parameter; the constructor keeps the registered instance's
        // field pointed at the newest activity.
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake_bell_notification);
        v.startAnimation(shake);
    }

    @Subscribe
    public void onLogoutEvent(OnLogoutEvent event) {
        // Hides the bell on the activity last handed to the registered instance.
        updateTotalCountView(activity, 0);
    }
}
