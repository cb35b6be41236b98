/*
 * Lays out one day's grid once in the constructor and keeps it; only row heights change
 * afterwards, through the pinch zoom. Touches reach the scale detector before any child, which
 * drives zoomState and zoom; zoom rescales every hour row and moves the current-time line, then
 * tells the zoom listener. Appointment views and all-day holders are pooled by index and created
 * on demand, so a renderer can ask for view n without counting first. Zoom and scroll can be
 * written to and read back from a Bundle.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrivel.domain.entity.AgendaDay;

import org.apache.commons.lang.time.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The grid of one agenda day: all-day appointments on top, then the 24 hour rows in a vertical
 * scroll. Each hour row has a header with the hour and a content area where the timed appointments
 * are laid over (see {@link AgendaGridViewRenderer}). The rows can be zoomed with two fingers; a
 * line marks the current time on today's grid.
 */
public class AgendaGridView extends LinearLayout {

    /**
     * Values held in zoomState and passed to AgendaGridViewListener.onZoomStateChanged; only these
     * two occur.
     */
    public static final int ZOOM_STATE_NOT_ZOOMING = 0;
    public static final int ZOOM_STATE_ZOOMING = 1;

    /**
     * Called when an hour row is tapped (longClick false) or long pressed (longClick true).
     */
    public interface HourClickClickListener {
        /**
         * @return true when the event is consumed
         */
        Boolean onHourClick(TableRow hourRow, int hourValue, Boolean longClick);
    }

    public interface AgendaGridViewListener {
        void onZoomStateChanged(int zoomState);
    }

    public interface OnZoomChangeListener {
        void onZoomChange(float newZoom);
    }

    private static final int HOURS_IN_A_DAY = 24;
    private static final int ROW_HEIGHT_DP = 60;
    private static final int ROW_HEADER_WIDTH_DP = 56;
    private static final int ROW_SEPARATOR_PX = 1;
    private static final int NOW_MARKUP_HEIGHT_DP = 2;
    /**
     * setZoom clamps every zoom into this range, so rows run from 30 dp to 180 dp tall.
     */
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 3f;

    /**
     * Bundle keys for saveCurrentSetting and restoreSetting; a bundle lacking either key leaves
     * that setting as it is.
     */
    private static final String ZOOM_SETTING_KEY = "AGENDA_GRID_ZOOM";
    private static final String SCROLL_SETTING_KEY = "AGENDA_GRID_SCROLL_Y";

    private final LinearLayout allDayContainer;
    private final ScrollView scrollView;
    private final FrameLayout mainFrame;
    private final View nowMarkup;
    private final List<TableRow> hourRows = new ArrayList<TableRow>();
    private final List<AppointmentView> appointmentViews = new ArrayList<AppointmentView>();
    private final List<FrameLayout> allDayHolders = new ArrayList<FrameLayout>();
    private final ScaleGestureDetector scaleDetector;

    /**
     * Pixel sizes fixed at construction from the display density; the zoomed height is derived
     * from baseRowHeight on each call.
     */
    private final int baseRowHeight;
    private final int rowHeaderWidth;
    /**
     * Starts at 1, so the rows added in the constructor get the base height.
     */
    private float zoom = 1f;
    private int zoomState = ZOOM_STATE_NOT_ZOOMING;
    private AgendaDay currentDay;

    private HourClickClickListener hourClickListener;
    private AgendaGridViewListener agendaGridViewListener;
    private OnZoomChangeListener zoomListener;

    public AgendaGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Both sizes must be set here, before createHourRow and getRowHeight read them below.
        baseRowHeight = dpToPixel(ROW_HEIGHT_DP);
        rowHeaderWidth = dpToPixel(ROW_HEADER_WIDTH_DP);

        allDayContainer = new LinearLayout(context);
        allDayContainer.setOrientation(VERTICAL);
        addView(allDayContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        scrollView = new ScrollView(context);
        // Height 0 with weight 1 gives the scroll whatever the all-day strip leaves, so only the
        // hour rows scroll.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mainFrame = new FrameLayout(context);
        scrollView.addView(mainFrame, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
                ScrollView.LayoutParams.WRAP_CONTENT));

        TableLayout table = new TableLayout(context);
        table.setStretchAllColumns(false);
        // Only the content column (index 1) stretches; the header column keeps rowHeaderWidth.
        table.setColumnStretchable(1, true);
        mainFrame.addView(table, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        for (int hour = 0; hour < HOURS_IN_A_DAY; hour++) {
            TableRow row = createHourRow(context, hour);
            hourRows.add(row);
            // Rows are added in hour order, so the index in hourRows equals the hour.
            table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, getRowHeight()));
        }

        // Added after the table so it draws over the rows; it stays GONE until refreshNowMarkup
        // finds the grid shows today.
        nowMarkup = new View(context);
        nowMarkup.setBackgroundColor(Color.RED);
        nowMarkup.setVisibility(GONE);
        mainFrame.addView(nowMarkup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                dpToPixel(NOW_MARKUP_HEIGHT_DP)));

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    private TableRow createHourRow(Context context, final int hour) {
        final TableRow row = new TableRow(context);
        row.setBackgroundColor(Color.LTGRAY);

        TextView header = new TextView(context);
        header.setText(formatHour(hour));
        header.setGravity(Gravity.TOP | Gravity.END);
        header.setPadding(0, 0, dpToPixel(4), 0);
        header.setBackgroundColor(Color.WHITE);
        row.addView(header, new TableRow.LayoutParams(rowHeaderWidth, TableRow.LayoutParams.MATCH_PARENT));

        View content = new View(context);
        content.setBackgroundColor(Color.WHITE);
        // Each listener captures its own row and hour; the tap's answer is dropped, while the long
        // press returns it so an unconsumed long press is not claimed.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyHourClick(row, hour, false);
            }
        });
        content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return notifyHourClick(row, hour, true);
            }
        });
        TableRow.LayoutParams contentParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
        // The separator under each row is the row background showing through.
        contentParams.bottomMargin = ROW_SEPARATOR_PX;
        // The left margin shows the background as a line between header and content;
        // getRowContentWidth takes it off.
        contentParams.leftMargin = ROW_SEPARATOR_PX;
        row.addView(content, contentParams);
        return row;
    }

    private boolean notifyHourClick(TableRow row, int hour, boolean longClick) {
        // Taps with no listener or during a pinch are reported as not consumed.
        if (hourClickListener == null || isZooming()) {
            return false;
        }
        Boolean consumed = hourClickListener.onHourClick(row, hour, longClick);
        // The listener answers with a Boolean, so null counts as not consumed instead of failing
        // on unboxing.
        return consumed != null && consumed;
    }

    private static String formatHour(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        // Uses the default locale's short time format, so hour 13 may read 1:00 PM or 13:00.
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(c.getTime());
    }

    private int dpToPixel(int dp) {
        // Rounded to the nearest pixel; at density 2, 60 dp gives 120 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public void setHourClickListener(HourClickClickListener hourClickListener) {
        this.hourClickListener = hourClickListener;
    }

    public void setAgendaGridViewListener(AgendaGridViewListener agendaGridViewListener) {
        this.agendaGridViewListener = agendaGridViewListener;
    }

    public void setZoomListener(OnZoomChangeListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setCurrentDay(AgendaDay currentDay) {
        this.currentDay = currentDay;
        refreshNowMarkup();
    }

    /**
     * The frame the hour rows and the timed appointments are drawn in; y 0 is the top of 0:00.
     */
    public ViewGroup getMainFrame() {
        return mainFrame;
    }

    public int getTableRowHeaderWidth() {
        return rowHeaderWidth;
    }

    /**
     * Width of the content area of the hour row (every row has the same).
     */
    public int getRowContentWidth(int hour) {
        // Before the first layout the frame reports width 0, so the grid's own width is used; e.g.
        // 1080 px with a 112 px header gives 1080 - 112 - 1 = 967.
        int width = mainFrame.getWidth() > 0 ? mainFrame.getWidth() : getWidth();
        return Math.max(0, width - rowHeaderWidth - ROW_SEPARATOR_PX);
    }

    /**
     * Height of an hour row at the current zoom.
     */
    public int getRowHeight() {
        // At density 2 and zoom 1.5: 120 * 1.5 = 180 px.
        return Math.round(baseRowHeight * zoom);
    }

    /**
     * Height of the content area of an hour row: the row without its separator.
     */
    public int getRowContentHeight() {
        // Takes off the content view's 1 px bottom margin, e.g. 180 - 1 = 179.
        return getRowHeight() - ROW_SEPARATOR_PX;
    }

    /**
     * The view of the index-th appointment; views are created on demand and registered for the
     * activity's context menu.
     */
    public AppointmentView getAppointmentView(int index) {
        // The count passed is never below the pool size, so this only grows the pool and hides
        // nothing.
        setAppointmentViewCount(Math.max(index + 1, appointmentViews.size()));
        return appointmentViews.get(index);
    }

    /**
     * Keeps exactly count appointment views; the views past count are hidden.
     */
    public void setAppointmentViewCount(int count) {
        while (appointmentViews.size() < count) {
            AppointmentView view = new AppointmentView(getContext());
            // New views are registered for the context menu only when the context is an Activity.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).registerForContextMenu(view);
            }
            appointmentViews.add(view);
        }
        // Views past count are hidden, not removed, so they can be reused when the count rises
        // again; 5 views with count 3 hides views 3 and 4.
        for (int i = count; i < appointmentViews.size(); i++) {
            appointmentViews.get(i).hide();
        }
    }

    /**
     * The holder of the index-th all-day appointment, above the hour rows.
     */
    public ViewGroup getAllDayAppointmentHolder(int index) {
        setAllDayEventCount(Math.max(index + 1, allDayHolders.size()));
        return allDayHolders.get(index);
    }

    /**
     * Keeps exactly count all-day holders.
     */
    public void setAllDayEventCount(int count) {
        // Unlike appointment views, extra holders are removed from both the list and the
        // container, so the all-day strip shrinks to count rows.
        while (allDayHolders.size() < count) {
            FrameLayout holder = new FrameLayout(getContext());
            allDayHolders.add(holder);
            allDayContainer.addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        while (allDayHolders.size() > count) {
            FrameLayout holder = allDayHolders.remove(allDayHolders.size() - 1);
            allDayContainer.removeView(holder);
        }
    }

    /**
     * Shows the current-time line on today's grid, at the current minute; hides it on other days.
     */
    public void refreshNowMarkup() {
        Calendar now = Calendar.getInstance();
        // Only the calendar date is compared; with no day set the line stays hidden.
        if (currentDay != null && DateUtils.isSameDay(currentDay.getDayTime(), now.getTime())) {
            // Example: 14:30 with 120 px rows gives 14 * 120 + (int) (120 * 0.5) = 1740 px below
            // the top of 0:00.
            int y = now.get(Calendar.HOUR_OF_DAY) * getRowHeight()
                    + (int) (getRowHeight() * (now.get(Calendar.MINUTE) / 60d));
            // Reuses the params given at addView, so the line keeps its height; leftMargin starts
            // it after the header column.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nowMarkup.getLayoutParams();
            params.topMargin = y;
            params.leftMargin = rowHeaderWidth;
            nowMarkup.setLayoutParams(params);
            nowMarkup.setVisibility(VISIBLE);
            // Brought to front so it stays above appointment views added to the frame after it.
            nowMarkup.bringToFront();
        } else {
            nowMarkup.setVisibility(GONE);
        }
    }

    /**
     * Scrolls so that the current hour is at the top.
     */
    public void focusOnCurrentHour() {
        // The hour is read now, but the scroll is posted so it runs after layout; e.g. 9:xx with
        // 120 px rows scrolls to 1080.
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, hour * getRowHeight());
            }
        });
    }

    public boolean isZooming() {
        return zoomState == ZOOM_STATE_ZOOMING;
    }

    /**
     * Writes the zoom and scroll position into the bundle.
     */
    public void saveCurrentSetting(Bundle settings) {
        // The scroll is in pixels at the current zoom, so it matches only when restored together
        // with the zoom.
        settings.putFloat(ZOOM_SETTING_KEY, zoom);
        settings.putInt(SCROLL_SETTING_KEY, scrollView.getScrollY());
    }

    /**
     * Applies the zoom and scroll position found in the bundle.
     */
    public void restoreSetting(Bundle settings) {
        if (settings.containsKey(ZOOM_SETTING_KEY)) {
            // The zoom is applied at once; the scroll is posted so it lands after the resized rows
            // are laid out.
            setZoom(settings.getFloat(ZOOM_SETTING_KEY));
        }
        if (settings.containsKey(SCROLL_SETTING_KEY)) {
            final int scrollY = settings.getInt(SCROLL_SETTING_KEY);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY);
                }
            });
        }
    }

    private void setZoom(float newZoom) {
        // At a bound a pinch changes nothing: at zoom 3, a factor of 1.2 gives 3.6, clamped to 3,
        // so the method returns early and no listener is told.
        float bounded = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        if (bounded == zoom) {
            return;
        }
        zoom = bounded;
        int rowHeight = getRowHeight();
        // Each row's height is rewritten and the now line moved, since its y depends on row
        // height; the zoom listener is told only after both are updated.
        for (TableRow row : hourRows) {
            ViewGroup.LayoutParams params = row.getLayoutParams();
            params.height = rowHeight;
            row.setLayoutParams(params);
        }
        refreshNowMarkup();
        if (zoomListener != null) {
            zoomListener.onZoomChange(zoom);
        }
    }

    private void setZoomState(int newState) {
        // The listener hears only real changes, so a repeated begin or end sends nothing.
        if (zoomState != newState) {
            zoomState = newState;
            if (agendaGridViewListener != null) {
                agendaGridViewListener.onZoomStateChanged(newState);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event, including the ones swallowed below, so it can follow the
        // whole pinch.
        scaleDetector.onTouchEvent(event);
        // While two fingers zoom, the rows and appointments get no touch (no scroll, no click).
        if (isZooming() || event.getPointerCount() > 1) {
            // Returning true marks the event handled without passing it on; the pointer count
            // check applies even before the detector reports a scale begin.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            setZoomState(ZOOM_STATE_ZOOMING);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous event, so multiplying keeps the zoom
            // cumulative: 1.0 * 1.1 * 1.1 gives 1.21.
            setZoom(zoom * detector.getScaleFactor());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            setZoomState(ZOOM_STATE_NOT_ZOOMING);
        }
    }
}
