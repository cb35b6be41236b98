/*
 * Shows a swipeable agenda with one page per show day, each page an hour grid of that day's
 * appointments. The pager adapter takes grid views from a pool of three by index and keeps one
 * renderer per page position in viewsModels; each renderer loads its day's appointments on demand.
 * Grid settings live in one shared Bundle: the current view writes to it, other views read from it
 * when a drag starts, and it is kept across recreation. Tapping an hour places an overlay marker
 * whose menu broadcasts add intents for that hour, while an appointment's menu edits it, views it
 * or opens its target.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.ViewPool;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

public class AgendaActivity extends AbstractFragmentDrawerActivity {
    /**
     * Bundle key for the selected page index, saved with the instance state.
     */
    private static final String CURRENT_INDEX_KEY = "CURRENT_INDEX_KEY";
    /**
     * Pool capacity; synchroniseViews walks exactly this many pool indices.
     */
    private static final int VIEWS_POOL_SIZE = 3;
    /**
     * Milliseconds after a zoom ends during which hour clicks are ignored, so the end of a pinch
     * is not taken as a tap.
     */
    private static final long ZOOM_DELAY = 500;

    /**
     * -1 means no day chosen yet; setAgendaDayViewPager replaces it with the pager's current item.
     */
    private int currentDayIndex = -1;
    private List<AgendaDay> showDays;
    private ViewPool<AgendaGridView> views;
    private OverlayMarker newEventMarkup;
    /**
     * Renderers keyed by page position, created once per position in instantiateItem and kept
     * after destroyItem, which only detaches their view.
     */
    private Map<Integer, AgendaGridViewRenderer> viewsModels = new HashMap<Integer, AgendaGridViewRenderer>();
    /**
     * Appointment whose context menu is open; cleared when that menu closes or one of its items is
     * handled.
     */
    private Appointment currentContextMenuAppointment;
    /**
     * Hour of the last tapped row, or -1 before any tap, in which case getSelectedStartDate uses
     * the default appointment hour.
     */
    private int newAppointementMarkupHour = -1;
    private long lastZoomEndedTime = 0;

    /**
     * Shared grid settings, written by the current view's saveCurrentSetting, read by every
     * restoreSetting call and merged into the saved state.
     */
    private Bundle currentAgendaGridConfig = new Bundle();
    /**
     * Starts at -1 so the first configuration change always counts as an orientation change.
     */
    private int currentOrientation = -1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current page's settings are captured first so the saved copy matches what is on
        // screen now.
        views.acquire(currentDayIndex).saveCurrentSetting(currentAgendaGridConfig);
        outState.putAll(currentAgendaGridConfig);
        outState.putInt(CURRENT_INDEX_KEY, currentDayIndex);
        // Last, so the framework's fresh view state replaces the copy kept from the last restore.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayout() {
        return R.layout.agenda_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The whole saved bundle becomes the grid settings before any view exists, so views
            // built in createEmptyGridView start from them.
            currentAgendaGridConfig.putAll(savedInstanceState);
        }
        showDays = AgendaDataProvider.getDays(getBaseContext());
        // The pool must exist before setAgendaDayViewPager, because the adapter and the initial
        // focus acquire views from it.
        views = new ViewPool<AgendaGridView>(new ViewPool.ViewFactory<AgendaGridView>() {
            @Override
            public AgendaGridView create() {
                return createEmptyGridView();
            }
        }, VIEWS_POOL_SIZE);
        setAgendaDayViewPager(savedInstanceState);
        // Must follow setAgendaDayViewPager, which creates the marker. Only single-finger touches
        // reach the marker; multi-touch returns false and is not consumed.
        newEventMarkup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getPointerCount() == 1 && newEventMarkup.onTouchEvent(event);
            }
        });
    }

    private void setAgendaDayViewPager(Bundle savedInstanceState) {
        // The marker is registered for a context menu and opens it on click, so tapping a placed
        // marker shows the add menu.
        newEventMarkup = new OverlayMarker(this);
        newEventMarkup.setContentView(R.layout.agenda_new_event_marker_layout);
        registerForContextMenu(newEventMarkup);
        newEventMarkup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(v);
            }
        });

        if (savedInstanceState != null) {
            currentDayIndex = savedInstanceState.getInt(CURRENT_INDEX_KEY);
        } else {
            // Look for today's index among the show days
            Date today = AgendaService.getCurrentDateTime();
            // The loop stops at the first match, because the condition fails once currentDayIndex
            // is no longer -1. The ternary writes -1 back on a miss. Example: with days Mon, Tue,
            // Wed and today Tue, i=0 leaves -1, and i=1 sets 1 and ends the loop.
            for (int i = 0; i != showDays.size() && currentDayIndex == -1; i++) {
                currentDayIndex = DateUtils.isSameDay(showDays.get(i).getDayTime(), today) ? i : -1;
            }
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.agendaViewPager);
        viewPager.setAdapter(new AgendaPageAdapter(showDays));
        // When today is not a show day, the pager opens at the configured agenda_days_before_show
        // index instead.
        viewPager.setCurrentItem(currentDayIndex == -1 ? getResources().getInteger(R.integer.agenda_days_before_show) : currentDayIndex);
        // The index is read back from the pager, which clamps out-of-range items, so showDays.get
        // below gets a valid position.
        currentDayIndex = viewPager.getCurrentItem();
        updateActionBarTitleToDay(showDays.get(currentDayIndex));
        if (savedInstanceState == null) {
            // Only a fresh start scrolls to the current hour; on recreation the restored settings
            // keep the previous position.
            views.acquire(currentDayIndex).focusOnCurrentHour();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentDayIndex = position;
                AgendaDay day = showDays.get(position);
                updateActionBarTitleToDay(day);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a drag begins, the visible page's settings are captured and pushed to the
                // other pooled views, so the neighbouring page matches when it slides in.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    AgendaGridView view = views.acquire(currentDayIndex);
                    view.saveCurrentSetting(currentAgendaGridConfig);
                    synchroniseViews();
                }
            }
        });
    }

    private void updateActionBarTitleToDay(AgendaDay day) {
        String formattedDate = com.syrivel.android.core.utils.DateUtils.formatShortDayShortMonth(this, day.getDayTime());
        String newTitle;
        // The caption variant of the title is used only when the day has a non-empty caption.
        if (day.getCaption().isEmpty()) {
            newTitle = getString(R.string.agenda_title_date, formattedDate);
        } else {
            newTitle = getString(R.string.agenda_title_date_day, formattedDate, day.getCaption());
        }
        drawerMenu.setBarTitle(newTitle);
    }

    @Override
    public void onBackPressed() {
        // A visible marker is hidden, but default back handling still runs afterwards.
        if (newEventMarkup != null && newEventMarkup.getIsVisible()) {
            newEventMarkup.hide();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Renderers are invalidated only when the orientation really changed, not on other
        // configuration changes.
        if (currentOrientation != newConfig.orientation) {
            for (AgendaGridViewRenderer layoutManager : viewsModels.values()) {
                layoutManager.invalidate();
            }
            currentOrientation = newConfig.orientation;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each handled item clears the menu's appointment and returns true; unknown items go to
        // the superclass.
        if (item.getItemId() == R.id.add_exhibitor_menu_item) {
            sendBroadcast(AgendaIntentFactory.buildAddExhibitorToAgendaIntent(this, "", getSelectedStartDate(), getSelectedEndDate()));
        } else if (item.getItemId() == R.id.add_other_menu_item) {
            sendBroadcast(AgendaIntentFactory.buildAddOtherToAgendaIntent(this, getSelectedStartDate(), getSelectedEndDate()));
        } else if (item.getItemId() == R.id.add_session_menu_item) {
            broadcastNewSession();
        } else if (item.getItemId() == R.id.edit_appointment_menu_item) {
            // The appointment items rely on currentContextMenuAppointment having been set in
            // onCreateContextMenu.
            sendBroadcast(AgendaIntentFactory.buildEditAppointmentIntent(this, currentContextMenuAppointment.getId()));
        } else if (item.getItemId() == R.id.view_appointment_menu_item) {
            sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(this, currentContextMenuAppointment.getId()));
        } else if (item.getItemId() == R.id.view_target_menu_item) {
            AgendaService.gotoTarget(this, currentContextMenuAppointment);
        } else {
            return super.onContextItemSelected(item);
        }

        currentContextMenuAppointment = null;
        return true;
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        currentContextMenuAppointment = null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // No menu is built while the current grid is zooming, so a pinch cannot open one.
        if (!views.acquire(currentDayIndex).isZooming()) {
            MenuInflater menuInflater = getMenuInflater();
            // Appointment views get the edit, view and target menu; any other view, such as the
            // marker, gets the add menu.
            if (v instanceof AppointmentView) {
                menuInflater.inflate(R.menu.context_menu_agenda_appointment, menu);
                currentContextMenuAppointment = ((AppointmentView) v).getCurrentAppointment();
                MenuItem viewTargetMenuItem = menu.findItem(R.id.view_target_menu_item);
                Appointment.AgendaAppointmentType agendaAppointmentType = currentContextMenuAppointment.getType();
                // The target item is hidden for OTHER appointments and retitled for exhibitor and
                // session ones.
                viewTargetMenuItem.setVisible(!agendaAppointmentType.equals(Appointment.AgendaAppointmentType.OTHER));
                if (agendaAppointmentType.equals(Appointment.AgendaAppointmentType.EXHIBITOR)) {
                    viewTargetMenuItem.setTitle(getString(R.string.agenda_view_exhibitor_menu));
                } else if (agendaAppointmentType.equals(Appointment.AgendaAppointmentType.SESSION)) {
                    viewTargetMenuItem.setTitle(getString(R.string.agenda_view_session_menu));
                }
                menu.setHeaderTitle(currentContextMenuAppointment.getSubject());
            } else {
                String selectedDate = com.syrivel.android.core.utils.DateUtils.formatHourAndWeekDayName(this, getSelectedStartDate());
                menuInflater.inflate(R.menu.context_menu_agenda, menu);
                menu.setHeaderTitle(selectedDate);
                // The add-session item is hidden when shouldDisplaySessionMenuItem finds no
                // sessions.
                if (!shouldDisplaySessionMenuItem() && menu.findItem(R.id.add_session_menu_item) != null) {
                    menu.findItem(R.id.add_session_menu_item).setVisible(false);
                }
            }
        }
    }

    private boolean shouldDisplaySessionMenuItem() {
        // Without a placed marker the whole show's session count decides; with one, only the
        // current day's count does.
        if (!newEventMarkup.getIsVisible()) {
            return SessionDataProvider.getSessionCountForShow(this) != 0;
        } else {
            return SessionDataProvider.getSessionCountForDay(this, showDays.get(currentDayIndex).getDayTime()) != 0;
        }
    }

    /**
     * Combines the current day's date with the marker hour and zeroes minutes and seconds;
     * milliseconds keep the day time's value. Example: hour 14 gives that day at 14:00:00.
     */
    private Date getSelectedStartDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(showDays.get(currentDayIndex).getDayTime());
        c.set(Calendar.HOUR_OF_DAY, newAppointementMarkupHour == -1 ? AgendaAbstractAppointmentActivity.DEFAULT_APPOINTMENT_HOUR : newAppointementMarkupHour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    private Date getSelectedEndDate() {
        Date startDate = getSelectedStartDate();
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        // Calendar.add rolls past midnight, so a 23:00 start ends at 00:00 on the next day.
        c.add(Calendar.HOUR_OF_DAY, 1);
        return c.getTime();
    }

    private void synchroniseViews() {
        // Neighbouring renderers are invalidated so they redraw with the new settings.
        if (viewsModels.containsKey(currentDayIndex - 1)) {
            viewsModels.get(currentDayIndex - 1).invalidate();
        }
        if (viewsModels.containsKey(currentDayIndex + 1)) {
            viewsModels.get(currentDayIndex + 1).invalidate();
        }

        // Walks pool indices 0 to VIEWS_POOL_SIZE-1 and copies the shared settings into each one.
        // The identity check skips the view the pool returns for the current day, which already
        // holds them.
        for (int i = 0; i != VIEWS_POOL_SIZE; i++) {
            AgendaGridView view = views.acquire(i);
            if (view != views.acquire(currentDayIndex)) {
                view.restoreSetting(currentAgendaGridConfig);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.agenda_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menuAddSession);
        if (item != null) {
            // The add-session option follows the same rule as the context menu item.
            boolean shouldDisplayAddSessionItem = shouldDisplaySessionMenuItem();

            item.setVisible(shouldDisplayAddSessionItem);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean consumed = true;
        if (menuItem.getItemId() == R.id.menuAddExhibitor) {
            sendBroadcast(AgendaIntentFactory.buildAddExhibitorToAgendaIntent(this, "", getSelectedStartDate(), getSelectedEndDate()));
        } else if (menuItem.getItemId() == R.id.menuAddSession) {
            broadcastNewSession();
        } else if (menuItem.getItemId() == R.id.menuAddOther) {
            sendBroadcast(AgendaIntentFactory.buildAddOtherToAgendaIntent(this, getSelectedStartDate(), getSelectedEndDate()));
        } else if (menuItem.getItemId() == R.id.menuExportAgenda) {
            // Export is requested by broadcasting a smart action intent from the base context.
            Context context = getBaseContext();
            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("exportagenda", context));
        } else {
            consumed = super.onOptionsItemSelected(menuItem);
        }

        return consumed;
    }

    private void broadcastNewSession() {
        // With a placed marker the new session is preset to the selected start; otherwise an empty
        // argument is passed.
        if (newEventMarkup.getIsVisible()) {
            sendBroadcast(AgendaIntentFactory.buildAddSessionToAgendaIntent(this, getSelectedStartDate()));
        } else {
            sendBroadcast(AgendaIntentFactory.buildAddSessionToAgendaIntent(this, ""));
        }
    }

    private AgendaGridView createEmptyGridView() {
        final AgendaGridView view = new AgendaGridView(this);
        // A new grid starts from the shared settings, so it matches views already on screen.
        view.restoreSetting(currentAgendaGridConfig);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        view.setHourClickListener(new AgendaGridView.HourClickClickListener() {
            @Override
            public Boolean onHourClick(TableRow hourRow, int hourValue, Boolean longClick) {
                // Returning false leaves the click unconsumed.
                if (System.currentTimeMillis() - lastZoomEndedTime < ZOOM_DELAY) {
                    return false;
                }

                // The marker covers the tapped row: it starts at the row header's width and the
                // row's top, and spans that hour's content width and one row height inside the
                // grid's main frame.
                newEventMarkup.coverUp(view.getTableRowHeaderWidth(), hourRow.getTop(), view.getRowContentWidth(hourValue), view.getRowHeight(), view.getMainFrame());
                newAppointementMarkupHour = hourValue;

                // A long click opens the add menu at once; a short click only places the marker.
                if (longClick) {
                    openContextMenu(newEventMarkup);
                    return true;
                }
                return false;
            }
        });
        view.setAgendaGridViewListener(new AgendaGridView.AgendaGridViewListener() {
            @Override
            public void onZoomStateChanged(int zoomState) {
                if (zoomState == AgendaGridView.ZOOM_STATE_NOT_ZOOMING) {
                    lastZoomEndedTime = System.currentTimeMillis();
                }
            }
        });
        return view;
    }

    private AgendaGridViewRenderer createLayoutManager(final AgendaDay day) {
        int minAgendEventDuration = getResources().getInteger(R.integer.min_agenda_event_duration);
        final AgendaGridViewRenderer layoutManager = new AgendaGridViewRenderer(minAgendEventDuration);
        layoutManager.setLayoutListener(new AgendaGridViewRenderer.LayoutListener() {
            @Override
            public void OnPrepareLayout(AgendaGridViewRenderer source) {
                Log.d(getClass().getSimpleName(), "OnPrepareLayout -> " + day.getDayTime().toString());
                List<Appointment> currentAppointments = layoutManager.getAppointments();
                // Appointments are fetched only when the renderer has none; onResume resets them
                // to null to force a fresh load.
                if (currentAppointments == null) {
                    currentAppointments = AgendaDataProvider.getAppointmentsForDay(AgendaActivity.this, day.getDayTime(), true);
                    layoutManager.setAppointments(currentAppointments);
                }
            }

            @Override
            public void OnPerformLayout(AgendaGridViewRenderer source) {
                // Any relayout hides the marker, because the row it covered may have moved.
                newEventMarkup.hide();
            }
        });
        return layoutManager;
    }

    @Override
    protected String getPageId() {
        return getString(R.string.agenda_page_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        storePageInHistory(false);

        Log.d(getClass().getSimpleName(), "onResume");
        // Clearing every renderer's appointments makes each reload on its next layout, picking up
        // changes made elsewhere; the current page is then redrawn.
        newEventMarkup.hide();
        for (AgendaGridViewRenderer renderer : viewsModels.values()) {
            renderer.setAppointments(null);
        }
        views.acquire(currentDayIndex).invalidate();
        views.acquire(currentDayIndex).requestLayout();
    }

    private class AgendaPageAdapter extends PagerAdapter {
        private List<AgendaDay> days;

        public AgendaPageAdapter(List<AgendaDay> days) {
            this.days = days;
        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its view itself, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            Log.d(getClass().getSimpleName(), "instantiateItem -> " + Integer.toString(position));
            AgendaGridView view = views.acquire(position);
            view.setCurrentDay(days.get(position));

            AgendaGridViewRenderer renderer;
            // A position seen before reuses its renderer and the appointments already loaded.
            if (viewsModels.containsKey(position)) {
                renderer = viewsModels.get(position);
            } else {
                renderer = createLayoutManager(days.get(position));
            }
            if (!viewsModels.containsKey(position)) {
                viewsModels.put(position, renderer);
            }
            renderer.setView(view);
            view.restoreSetting(currentAgendaGridConfig);

            // A pooled view may still be attached from another position, so it is detached before
            // being added here.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            collection.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            Log.d(getClass().getSimpleName(), "destroyItem -> " + Integer.toString(position));
            // Only the view link is dropped; the renderer and its appointments stay in viewsModels
            // for when the page comes back.
            AgendaGridViewRenderer renderer = viewsModels.get(position);
            renderer.setView(null);
        }
    }
}
