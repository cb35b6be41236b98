/*
 * Turns the broadcast actions whose names start with activ_touch into app navigation and user-data
 * changes. canConsumeAction accepts six such actions, and doConsume sends each one to its own
 * branch: a toast for login, logout followed by the home screen, the note editor, a shortlist
 * insert, a booth on the map, or an agenda form. Each branch reads its inputs from string extras
 * on the broadcast intent. Any Throwable raised inside doConsume is logged and answered with a
 * go-to-home broadcast. The shortlist path runs on its own thread and has its own catch for this
 * reason.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class ActiveTouchConsumer extends AbstractIntentConsumer {

    /**
     * Codes compared with the activ_touch_appointment_type extra in openAgendaForm to pick which
     * agenda form to open; only OPTION_OTHER is private.
     */
    private static final String OPTION_OTHER = "0";
    public static final String OPTION_EXHIBITOR = "1";
    public static final String OPTION_EXHIBITOR_REQUEST = "2";
    public static final String OPTION_SESSION = "3";

    /**
     * Returns true for exactly the six activ_touch actions that doConsume branches on, and ignores
     * the intent argument.
     */
    @Override
    protected boolean canConsumeAction(String action, Intent intent) {
        return "com.syrivel.android.intent.activ_touch_login".equals(action) ||
                "com.syrivel.android.intent.activ_touch_logout".equals(action) ||
                "com.syrivel.android.intent.activ_touch_add_note".equals(action) ||
                "com.syrivel.android.intent.activ_touch_add_short_list".equals(action) ||
                "com.syrivel.android.intent.activ_touch_add_agenda_appointment".equals(action) ||
                "com.syrivel.android.intent.activ_touch_view_booth".equals(action);
    }

    /**
     * The outer try only covers work done on this thread. addToShortlist hands its work to a new
     * thread, so failures there are caught inside its own Runnable.
     */
    @Override
    protected void doConsume(final Context context, final Intent broadcastedIntent) {
        try {

            final String action = broadcastedIntent.getAction();
            if(action.equals("com.syrivel.android.intent.activ_touch_login")) {
                // A login broadcast never logs in here; it only shows a toast.
                Toast.makeText(context, context.getString(R.string.login_accessible_just_from_login), Toast.LENGTH_SHORT).show();
            } else if (action.equals("com.syrivel.android.intent.activ_touch_logout")) {
                LoginProvider provider = LoginService.createProvider(context);
                // Logout is skipped when nobody is logged in, but the home activity is started in
                // both cases.
                if(provider.isLogged()) {
                    provider.logout();
                }
                //Go to home page
                Intent intent = NavigationIntentFactory.buildStartHomeActivityIntent(context);
                context.startActivity(intent);
            } else if (action.equals("com.syrivel.android.intent.activ_touch_add_note")) {
                //Build and open intent to add a note
                Intent intent = NoteIntentFactory.buildAddNoteIntent(context, broadcastedIntent);
                // The existing flags are OR-ed with NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS
                // rather than replaced. This lets the note screen start from a receiver context,
                // keeps it off the back stack once left, and keeps it out of recents.
                intent.setFlags(intent.getFlags()
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            } else if (action.equals("com.syrivel.android.intent.activ_touch_add_short_list")) {
                addToShortlist(context, broadcastedIntent);
            } else if (action.equals("com.syrivel.android.intent.activ_touch_view_booth")) {
                viewBooth(context, broadcastedIntent);
            } else if("com.syrivel.android.intent.activ_touch_add_agenda_appointment".equals(action)){
                openAgendaForm(context, broadcastedIntent);
            }

        } catch (Throwable t) {
            Logger.getLogger().w(ActiveTouchConsumer.class, "Unable to process action ", t);
            context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
        }
    }

    /**
     * Picks an agenda intent builder from the appointment-type code, copies the request date where
     * it applies, and re-broadcasts the result instead of starting an activity.
     */
    private void openAgendaForm(Context context, Intent broadcastedIntent) {
        String appointmentType = broadcastedIntent.getStringExtra("activ_touch_appointment_type");
        Intent newIntent;

        if (OPTION_EXHIBITOR.equals(appointmentType)) {
            newIntent = AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, broadcastedIntent.getStringExtra("targetParameterValue"));
            newIntent.putExtra("activ_touch_request_info_date", broadcastedIntent.getStringExtra("activ_touch_request_info_date"));

        } else if (OPTION_SESSION.equals(appointmentType)) {
            newIntent = AgendaIntentFactory.buildAddSessionToAgendaIntent(context, broadcastedIntent.getStringExtra("targetParameterValue"));

        } else if (OPTION_EXHIBITOR_REQUEST.equals(appointmentType)) {
            // The exhibitor-request code ("2") builds exactly the same intent as the exhibitor
            // code ("1").
            newIntent = AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, broadcastedIntent.getStringExtra("targetParameterValue"));
            newIntent.putExtra("activ_touch_request_info_date", broadcastedIntent.getStringExtra("activ_touch_request_info_date"));

        } else if (OPTION_OTHER.equals(appointmentType)) {
            newIntent = AgendaIntentFactory.buildAddOtherToAgendaIntent(context);
            newIntent.putExtra("activ_touch_request_info_date", broadcastedIntent.getStringExtra("activ_touch_request_info_date"));

        } else{
            // A null or unrecognised type code ends the method silently: nothing is broadcast and
            // no go-home follows.
            return;
        }

        // GotoAgendaIntentConsumer.buildAddEventIntent relays this marker and the request date
        // only when they are non-empty, so both keys must stay in sync with it.
        newIntent.putExtra("activ_touch_request_go_home", "activ_touch_request_go_home");
        context.sendBroadcast(newIntent);
    }

    /**
     * Wraps the login check, the duplicate check, the statistic and the insert in a Runnable
     * started on a new thread, so doConsume returns before any of this work finishes.
     */
    private void addToShortlist(final Context context, final Intent broadcastedIntent) {

        Runnable addToShortList = new Runnable() {
            @Override
            public void run() {
                try {
                if(! LoginService.isUserLogged(context)) {
                    // Go to login
                    Intent intent = NavigationIntentFactory.buildGoToLoginPageIntent(context);
                    // The third argument is the freshly built go-to-login intent, not the
                    // broadcast, so that intent's STICKY extra decides whether goToPage relays
                    // extras.
                    goToPage(context, context.getString(R.string.login_required_page_id), intent, R.string.login_required);

                } else {
                    //Declared variables
                    final String entityTypeKey = "activ_touch_shortlist_entity_type";
                    final String addedByKey = "activ_touch_shortlist_added_by";
                    final String entityIdKey = "activ_touch_shortlist_entity_id";

                    final String shortlistEntityType = broadcastedIntent.getStringExtra(entityTypeKey);
                    final String shortlistAddedBy = broadcastedIntent.getStringExtra(addedByKey);
                    final String shortlistEntityId = broadcastedIntent.getStringExtra(entityIdKey);

                    final TargetType shortListTarget = shortlistEntityType == null ? TargetType.NONE : TargetType.fromString(shortlistEntityType);
                    // If the type or id extra is missing, or the type maps to NONE, nothing
                    // happens at all, not even a return to home.
                    if(shortlistEntityType != null
                            && shortlistEntityId != null
                            && shortListTarget != TargetType.NONE) {

                        // A non-numeric id makes parseInt throw, which lands in the catch below
                        // and goes home. An entity that is already shortlisted skips the statistic
                        // and the insert but still goes home.
                        if(!ShortListService.isShortlisted(context, Integer.parseInt(shortlistEntityId), shortListTarget)) {
                            StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_TO_SHORTLIST, shortlistEntityType.toLowerCase(), shortlistEntityId);
                            ShortList shortList;
                            // A null addedBy or "0" gives the "regular" source; any other value,
                            // for example "5", is recorded as "by qr scan".
                            if(shortlistAddedBy != null && !shortlistAddedBy.equals("0")) {
                               shortList = new ShortList(Integer.parseInt(shortlistEntityId), shortListTarget, "by qr scan");
                            } else {
                                shortList = new ShortList(Integer.parseInt(shortlistEntityId), shortListTarget, "regular");
                            }

                            UserDataProvider.insert(context, shortList);
                        }

                        //Now, back to home
                        Intent intent = NavigationIntentFactory.buildGoToHomePageIntent(context);
                        context.sendBroadcast(intent);
                    }
                 }
                } catch (Throwable t) {
                    // Failures on the worker thread get the same handling as in doConsume: a
                    // warning log and a go-to-home broadcast.
                    Logger.getLogger().w(ActiveTouchConsumer.class, "Unable to process action ", t);
                    context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
                }
            }
        };

        Thread addThread = new Thread(addToShortList);
        addThread.start();

    }

    /**
     * Looks up the booth's exhibit hall name and foreign id by booth id, then opens either the
     * root map page or the map for that hall.
     */
    private void viewBooth(Context context, Intent broadcastIntent) {
        //get data passed around by brodcast
        final String boothIdKey = "activ_touch_view_booth_id";

        final String broadCastedBoothId = broadcastIntent.getStringExtra(boothIdKey);

        StringBuilder buff = new StringBuilder();
        //Now, the map section
        buff.append(context.getString(R.string.root_map_portrait_page_id));


        // Both queries bind the same raw booth id to :id. A missing booth id extra is passed
        // through as null.
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_exhibit_hall_name);
        query.addRawParam(":id", broadCastedBoothId);
        String exhibitHallName = query.execForString();

        query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_booth_foreignid_from_id);
        query.addRawParam(":id", broadCastedBoothId);
        String boothForeignId = query.execForString();

        //also the exhibit hall map
        if(StringUtils.isNotNullAndNotEmpty(exhibitHallName)) {
            buff.append(  exhibitHallName   );
        }

        // Appending a non-empty hall name always makes the buffer longer than the root map id. So
        // this branch is taken only when the hall name is null or empty, and it then broadcasts
        // the plain root map page.
        if (context.getString(R.string.root_map_portrait_page_id).equals(buff.toString())) {
            Intent newIntent = NavigationIntentFactory.buildGoToPageIntent(context, buff.toString());
            context.sendBroadcast(newIntent);
        } else {
            // For a hall name H, the map intent targets H and carries the booth's foreign id as
            // targetParameterValue, then is started directly rather than broadcast.
            Intent newIntent = MapIntentFactory.buildGoToMapIntent(context, exhibitHallName );
            newIntent.putExtra("targetParameterValue", boothForeignId);
            context.startActivity(newIntent);
        }


    }

    /**
     * Opens PageFragmentActivity on the given page key and passes the toast string resource id as
     * an int extra for that page to show.
     */
    private void goToPage(Context context, String pageKey, Intent broadcastedIntent, int toastMessage) {
        //Go to page with toast message
        Intent intent = new Intent(context, PageFragmentActivity.class);
        intent.putExtra("PAGE_KEY", pageKey);
        // setFlags replaces any flags already on the intent, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isSticky = broadcastedIntent.getBooleanExtra("com.syrivel.intent.STICKY", false);
        if(isSticky) {
            //Relay extras (= data) from the intent to the new one
            NavigationIntentReceiverUtil.copyBroadcastedIntentExtrasInIntent(broadcastedIntent, intent);
        }
        //Toast message to be displayed on the page
        intent.putExtra("com.syrivel.android.toast_page_activity", toastMessage);
        context.startActivity(intent);
    }

}
