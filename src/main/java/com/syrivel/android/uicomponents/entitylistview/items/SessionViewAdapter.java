/*
 * Binds sessions to the list_sessions row layout and, when the list node's actionName is
 * "addToAgenda", lets the user add a session to or remove it from their agenda. A bind fills the
 * date, time, location and fee views, then styles the row: sessions that have ended are greyed
 * out, and configured colors override the defaults. A tap on the agenda icon first requires login.
 * It then either confirms and deletes the stored agenda entry, or runs the registration dialog and
 * starts the add-event screen for a result. A successful add marks the row for refresh; a delete
 * updates the entity and the list at once.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.GotoAgendaIntentConsumer;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.syrivel.infrastructure.android.view.utils.SessionRegistrationDialogActivity;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Date;

public class SessionViewAdapter extends AbstractRecyclerViewAdapter {

    private static final String SUGGESTED_SESSION_LAYOUT = "suggestedSessionLayout";
    /**
     * Links the result callback at 500 to the add-event screen started here.
     */
    private static final int ADD_APPOINTMENT_FINISHED_REQUEST_CODE = 1501;

    /**
     * Set once in the constructor from the XML node; it is never null after that.
     */
    private String actionName;

    private class ViewHolder extends AbstractViewHolder {

        private TextView startDate;
        private TextView startTime;
        private TextView endTime;
        private TextView location;
        private ImageView paid;


        public ViewHolder(View view) {
            super(view);
            startDate = (TextView)view.findViewById(R.id.db_startdate);
            startTime = (TextView)view.findViewById(R.id.db_starttime);
            endTime = (TextView)view.findViewById(R.id.db_endtime);
            location = (TextView)view.findViewById(R.id.db_location);
            paid = (ImageView)view.findViewById(R.id.db_free);
        }

        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);
            Session session = (Session)entity;
            // The day label and the start time both come from getStartDate, and the end label
            // comes from getEndTime.
            startDate.setText(DateUtils.formatShortDayShortMonth(context, session.getStartDate()));
            startTime.setText(DateUtils.formatHourMinute(context, session.getStartDate()));
            endTime.setText(DateUtils.formatHourMinute(context, session.getEndTime()));
            // A missing or empty location hides its view entirely, which also resets any earlier
            // visibility on a recycled holder.
            if (StringUtils.isNotNullAndNotEmpty(session.getLocation())) {
                location.setText(session.getLocation());
                location.setVisibility(View.VISIBLE);
            }
            else {
                location.setVisibility(View.GONE);
            }
            // The paid icon is shown only for sessions that are not free.
            paid.setVisibility(session.isFree() ? View.GONE : View.VISIBLE);

            if (isActionName("addToAgenda")) {
                // This icon only reflects the agenda state in the addToAgenda mode; other modes
                // leave the base adapter's icon as it is.
                shortlistedView.setImageResource(session.existsInAgenda() ? ADD_TO_AGENDA_ON: ADD_TO_AGENDA_OFF);
            }

            applyColorStyle(entity);
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {

            //Grey out if session has occurred
            Session session = (Session)entity;
            // A session counts as past once the current time is after its end time; comparing
            // against a null end time throws.
            if(new Date().after(session.getEndTime())) {
                backgroundView.setBackgroundResource(R.color.grey_ton1);

                name.setTextColor(ContextCompat.getColor(context,R.color.grey_ton8));
                startDate.setTextColor(ContextCompat.getColor(context,R.color.grey_ton6));
                startTime.setTextColor(ContextCompat.getColor(context,R.color.grey_ton6));
                endTime.setTextColor(ContextCompat.getColor(context,R.color.grey_ton6));
            }
            else {
                backgroundView.setBackgroundResource(R.drawable.data_list_cell_background);
                // Setting the text appearance back is needed because a recycled holder may still
                // carry the grey colors from a past session.
                name.setTextAppearance(context, R.style.SessionTitle);
                startDate.setTextAppearance(context, R.style.SessionSubtitle);
                startTime.setTextAppearance(context, R.style.SessionSubtitle);
                endTime.setTextAppearance(context, R.style.SessionSubtitle);
            }

            // The base styling runs after the past-or-upcoming choice, so anything it sets on the
            // shared views wins over that choice.
            super.applyColorStyle(entity);
            //a configured time color overrides the colors set above
            if(!TextUtils.isEmpty(session.getTimeTextColor())) {
                int timeColor = Color.parseColor(session.getTimeTextColor());
                startDate.setTextColor(timeColor);
                startTime.setTextColor(timeColor);
                endTime.setTextColor(timeColor);
            }
            String subColor = entity.getSubtitleTextColor();
            // A configured subtitle color also tints the location line; with none set, the
            // location keeps its current color.
            if(!TextUtils.isEmpty(subColor)) {
                int color = Color.parseColor( subColor);

                location.setTextColor(color);
            }


        }

    }


    public SessionViewAdapter(Context context, XMLNode node) {
        super(context, node, SUGGESTED_SESSION_LAYOUT);
        // A missing or empty attribute falls back to "addtoshortlist". The comparison in
        // isActionName is exact and case-sensitive, so only the value "addToAgenda" turns on the
        // agenda icon and its click handler.
        actionName = getActionName(node.getAttribute("actionName"));
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // dataRows is the base adapter's list, so this is the same entity the base bind just
        // displayed.
        Session entity = (Session)dataRows.get(position);

        if (isActionName("addToAgenda")) {
            // Only the id is captured, so the click looks up whatever entity has that id in the
            // list at click time instead of holding a stale reference.
            setAddToAgendaClickListener(holder, entity.getId());
        }
    }


    @Override
    public Class getEntityClass() {
        return Session.class;
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_sessions;
    }


    private String getActionName(String actionName) {
        return TextUtils.isEmpty(actionName) ? "addtoshortlist" : actionName;
    }


    private boolean isActionName(String targetActionName) {
        return actionName.equals(targetActionName);
    }


    private void setAddToAgendaClickListener(final AbstractViewHolder holder, final String entityId) {
        holder.shortlistedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Login must succeed before any agenda change; onError does nothing, so a failed
                // login leaves the agenda as it is.
                LoginDSL.login(context, new LoginListener() {

                    @Override
                    public void onSuccess() {
                        // Posting to the view runs the lookup and the dialogs on the UI thread's
                        // message queue.
                        view.post(new Runnable() {

                            @Override
                            public void run() {
                                final Session entity = (Session)findEntityById(entityId);
                                // If the list no longer holds the id, for example after a reload,
                                // the tap is ignored.
                                if (entity != null) {
                                    //add or delete session
                                    if (entity.existsInAgenda()) {
                                        showDeleteDialog(entity);
                                    }
                                    else {
                                        // Adding goes through the registration dialog first;
                                        // addToAgenda runs only when that dialog reports a result.
                                        SessionRegistrationDialogActivity.show(view, context, TargetType.SESSION, entity.getId(), new SessionRegistrationDialogActivity.ResultListener() {

                                            @Override
                                            public void onResult(Context context) {
                                                addToAgenda(view, entity.getId());
                                            }
                                        });

                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }

                });
            }

        });
    }


    private void addToAgenda(final View view, final String entityId) {
        Intent intent = GotoAgendaIntentConsumer.buildAddEventIntent(context, entityId);
        // The clicked view's context must be a FragmentActivity, otherwise this cast throws.
        FragmentActivity activity = (FragmentActivity)view.getContext();
        FragmentUtils.startActivityForResult(activity, intent, ADD_APPOINTMENT_FINISHED_REQUEST_CODE, new FragmentUtils.ActivityResultCallback() {

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // Only a result that matches this request code and is RESULT_OK marks the entity;
                // a cancelled add leaves the row unchanged.
                if ((requestCode == ADD_APPOINTMENT_FINISHED_REQUEST_CODE) && (resultCode == Activity.RESULT_OK)) {
                    setClickedEntityToUpdateOnResume(entityId);
                }
            }

            @Override
            public void onInit() {
            }
        });

    }


    private void showDeleteDialog(final Session entity) {
        DialogBuilderFactory.newAlertDialogBuilder(context).setMessage(context.getString(R.string.remove_event_from_agenda))
                .setPositiveButton(context.getString(android.R.string.yes), new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEventsFromAgenda(entity);

                    }
                })
                .setNegativeButton(context.getString(android.R.string.no), new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }


    /**
     * The stored record is deleted by its key before the reminders are refreshed, so the refresh
     * works from the reduced agenda. The in-memory flag is then cleared and the list redrawn, so
     * the icon switches to off without reloading the cursor.
     */
    private void deleteEventsFromAgenda(Session entity) {
        UserDataProvider.delete(context, entity.getSherpaKey());
        AgendaService.updateAgendaReminders(context);
        sendStatDeleteSessionFromAgenda(entity.getId());
        entity.setInAgenda(false);
        notifyDataSetChanged();
    }


    private void sendStatDeleteSessionFromAgenda(String eventId) {
        // The event is logged under "Agenda" with the session data type and the session id.
        StatisticSender.send(context, EventStatType.REMOVE_APPOINTMENT, "Agenda", DataTypeEnum.SESSION.toString(), eventId);
    }
}
