package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestAppointment;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestCallback;
import com.syrivel.infrastructure.android.activity.agenda.AgendaActivity;
import com.syrivel.infrastructure.android.activity.map.MapActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the screen of the page named by a GO_TO broadcast: the agenda page in the agenda grid, a
 * floor-plan map page (root map page id followed by the floor plan) in the map, the meeting and
 * callback request pages in their forms, and any other page in the page host.
 *
 * <p>The page, tab and target parameter extras always reach the screen; a sticky broadcast hands
 * over all its extras.</p>
 */
public class GotoPageConsumer extends AbstractIntentConsumer {

    private static final String TARGET_PARAMETER_NAME = "targetParameterName";
    private static final String TARGET_PARAMETER_VALUE = "targetParameterValue";

    @Override
    protected boolean canConsumeAction(String action, Intent intent) {
        return NavigationIntentFactory.GO_TO.equals(action);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        String pageId = broadcastedIntent.getStringExtra(NavigationIntentFactory.PAGE_KEY);
        if (StringUtils.isNullOrEmpty(pageId)) {
            Log.w(GotoPageConsumer.class.getSimpleName(), "GO_TO without a page id");
            return;
        }

        Intent intent = new Intent(context, resolveActivityClass(context, pageId));
        // The broadcast context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (broadcastedIntent.getBooleanExtra(NavigationIntentFactory.STICKY, false)) {
            NavigationIntentReceiverUtil.copyBroadcastedIntentExtrasInIntent(broadcastedIntent, intent);
        } else {
            NavigationIntentReceiverUtil.copyBroadcastedIntentExtrasInIntent(broadcastedIntent, intent,
                    NavigationIntentFactory.PAGE_KEY, NavigationIntentFactory.TAB_ID_KEY,
                    NavigationIntentFactory.TAB_ARGS_KEY, TARGET_PARAMETER_NAME, TARGET_PARAMETER_VALUE);
        }
        context.startActivity(intent);
    }

    private static Class<?> resolveActivityClass(Context context, String pageId) {
        String page = pageId.toLowerCase();
        String agendaPageId = context.getString(R.string.agenda_page_id).toLowerCase();
        String rootMapPageId = context.getString(R.string.root_map_portrait_page_id).toLowerCase();

        Class<?> activityClass;
        if (page.equals(agendaPageId)) {
            activityClass = AgendaActivity.class;
        } else if (page.startsWith(rootMapPageId) && page.length() > rootMapPageId.length()) {
            // The root map page alone is the list of the maps, an ordinary page.
            activityClass = MapActivity.class;
        } else if (page.equals(SmartActionType.REQUEST_APPOINTMENT)) {
            activityClass = AddRequestAppointment.class;
        } else if (page.equals(SmartActionType.REQUEST_CALLBACK)) {
            activityClass = AddRequestCallback.class;
        } else {
            activityClass = PageFragmentActivity.class;
        }
        return activityClass;
    }
}
