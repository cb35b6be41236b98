/*
 * Routes four agenda actions. ADD_TO_AGENDA starts an add form whose activity class is chosen from
 * the EVENT_TYPE extra. VIEW_APPOINTMENT and EDIT_APPOINTMENT both open the same edit screen for
 * the extracted event id. VIEW_AGENDA is re-broadcast as a go-to-agenda intent instead of starting
 * an activity.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.activity.agenda.AddCustomAppointmentActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddExhibitorActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddSessionActivity;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.utils.AgendaIntentUtils;

public class GotoAgendaIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String action, Intent intent) {
        // Accepts exactly the four actions that doConsume branches on; the intent argument is not
        // consulted.
        return"com.syrivel.android.intent.ADD_TO_AGENDA".equals(action)  ||
              "com.syrivel.android.intent.VIEW_APPOINTMENT".equals(action) ||
              "com.syrivel.android.intent.EDIT_APPOINTMENT".equals(action) ||
              "com.syrivel.android.intent.VIEW_AGENDA".equals(action);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        String action = broadcastedIntent.getAction();
        if("com.syrivel.android.intent.ADD_TO_AGENDA".equals(action)) {
            //Build add event intent
            Intent intent = buildAddEventIntent(context, broadcastedIntent);
            //Start add event activity
            context.startActivity(intent);

        } else if ("com.syrivel.android.intent.VIEW_APPOINTMENT".equals(action)
                  || "com.syrivel.android.intent.EDIT_APPOINTMENT".equals(action)) {
            // Viewing and editing share one path, so both open the edit-appointment screen.
            Intent intent = AgendaIntentFactory.buildGoToEditAppointmentIntent(context, AgendaIntentUtils.extractEventID(broadcastedIntent));
            context.startActivity(intent);

        } else if ("com.syrivel.android.intent.VIEW_AGENDA".equals(action)) {
            Intent intent = AgendaIntentFactory.buildGoToAgendaIntent(context);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Builds the add-form intent with NEW_TASK set. It adds the event id, then the request-date
     * and go-home extras only when they are non-null and non-empty, and finally asks the relay
     * helper to carry over the EVENT_START, EVENT_END and dateFilter keys.
     */
    private static Intent buildAddEventIntent(Context context, Intent broadcastedIntent) {
        //Collect intent data from broadcasted intent
       String id = AgendaIntentUtils.extractEventID(broadcastedIntent);
        Appointment.AgendaAppointmentType agendaEventType = Appointment.AgendaAppointmentType.fromString(broadcastedIntent.getStringExtra("EVENT_TYPE"));
        //Resolve class to start
        Class<?> clazz = resolveActivityClassToStart(agendaEventType);
        //create intent
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //Add extras to manage navigation and editing
        intent.putExtra("EVENT_ID",id);
        if(StringUtils.isNotNullAndNotEmpty(broadcastedIntent.getStringExtra("activ_touch_request_info_date"))) {
            intent.putExtra("activ_touch_request_info_date", broadcastedIntent.getStringExtra("activ_touch_request_info_date"));
        }

        if(StringUtils.isNotNullAndNotEmpty(broadcastedIntent.getStringExtra("activ_touch_request_go_home"))) {
            intent.putExtra("activ_touch_request_go_home", broadcastedIntent.getStringExtra("activ_touch_request_go_home"));
        }
        //Then relay extras from brodcasted intent to target one
        NavigationIntentReceiverUtil.copyBroadcastedIntentExtrasInIntent(broadcastedIntent, intent,
                "EVENT_START", "EVENT_END", "dateFilter");
        return intent;
    }

    /**
     * Always targets the session form and sets no flags, unlike the private overload, so the
     * caller decides how it is launched.
     */
    public static Intent buildAddEventIntent(Context context, String id) {
        //Resolve class to start to add a session
        Class<?> clazz = resolveActivityClassToStart(Appointment.AgendaAppointmentType.SESSION);
        //create intent
        Intent intent = new Intent(context, clazz);
        //Add extras to manage navigation and editing
        intent.putExtra("EVENT_ID",id);
        return intent;
    }

    /**
     * EXHIBITOR and SESSION get their own forms, and every other type falls back to the custom
     * appointment form. Because equals is called on the argument, the argument must not be null.
     */
    private static Class<?> resolveActivityClassToStart(Appointment.AgendaAppointmentType agendaEventType) {
        Class<?> clazz;
        if(agendaEventType.equals(Appointment.AgendaAppointmentType.EXHIBITOR)) {
            clazz = AddExhibitorActivity.class;
        } else if(agendaEventType.equals(Appointment.AgendaAppointmentType.SESSION)) {
            clazz = AddSessionActivity.class;
        } else {
            clazz = AddCustomAppointmentActivity.class;
        }
        return clazz;
    }
}
