/*
 * A ListView of sessions read from SQLite using a query string resource. The constructor picks
 * either the all-sessions query or the one-day query, builds the first cursor and hands it to a
 * CursorAdapter. The adapter inflates rows, binds name, date and times, and sends row clicks to
 * the caller's listener. filter() goes through the adapter's Filter to runQueryOnBackgroundThread,
 * which reruns the same query with name-pattern values plus the fixed date values. An alphabet
 * indexer over the name column supplies fast-scroll sections and is given each new cursor.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

import java.util.Date;

/**
 * Displays list of sessions, optionally filtered by a date
 */
public class SessionListView extends ListView {

    /**
     * Caches a row's text views in its tag, so bindView does not look them up again when a row
     * view is reused.
     */
    private class SessionHolder {
        TextView name;
        TextView startTime;
        TextView endTime;
        TextView date;
    }

    /**
     * Receives the values bindView reads from the clicked row's cursor position.
     */
    public interface SessionListOnClickListener {
        public void onClick(String name, String location, Date startDate, Date endDate, Integer id);
    }

    private class SessionListViewAdapter extends CursorAdapter implements ICursorSectionIndexer {

        private static final String SESSION_ID_NAME = "_id";
        private ICursorSectionIndexer indexer;
        private LayoutInflater layoutInflater;

        SessionListViewAdapter(Context context, Cursor c) {
            super(context, c);
            layoutInflater = LayoutInflater.from(context);
            // Sections are built from the "name" column of the first cursor; changeCursor and
            // setCursor keep the indexer on later cursors.
            indexer = SectionIndexerFactory.createAlphabetIndexer(c, "name");
        }

        /*
         * (non-Javadoc)
         * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = layoutInflater.inflate(R.layout.list_item_session_selector, null);
            SessionHolder sessionHolder = new SessionHolder();
            sessionHolder.name = (TextView) view.findViewById(R.id.db_name);
            sessionHolder.startTime = (TextView) view.findViewById(R.id.db_starttime);
            sessionHolder.endTime = (TextView) view.findViewById(R.id.db_endtime);
            sessionHolder.date = (TextView) view.findViewById(R.id.db_startdate);
            // bindView casts this tag back, so every row passed to bindView must come from
            // newView.
            view.setTag(sessionHolder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            SessionHolder sessionHolder = (SessionHolder) view.getTag();
            // name
            final String sessionName = cursor.getString(cursor.getColumnIndex("name"));
            // start and end dates
            String startDateText = cursor.getString(cursor.getColumnIndex("startDate"));
            // Start and end texts go through the same parser, so both columns need the format that
            // parseDateTime accepts.
            final Date startDate = SQLiteQueryUtils.parseDateTime(startDateText);
            String endDateText = cursor.getString(cursor.getColumnIndex("endDate"));
            final Date endDate = SQLiteQueryUtils.parseDateTime(endDateText);
            String formattedDate = DateUtils.formatShortDayShortMonth(context, startDate);
            sessionHolder.name.setText(sessionName);
            sessionHolder.date.setText(formattedDate);
            sessionHolder.startTime.setText(DateUtils.formatHourMinute(context, startDate));
            sessionHolder.endTime.setText(DateUtils.formatHourMinute(context, endDate));
            // Row values are copied into finals because the cursor moves on to other rows after
            // binding; the listener must keep this row's values.
            final int id = cursor.getInt(cursor.getColumnIndex(SESSION_ID_NAME));
            final String location = cursor.getString(cursor.getColumnIndex("location"));
            // Reused row views get a fresh listener on every bind, which replaces the one for the
            // row they showed before.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(sessionName, location, startDate, endDate, id);
                }

            });
        }

        /*
         * (non-Javadoc)
         * @see android.widget.CursorAdapter#runQueryOnBackgroundThread(java.lang.CharSequence)
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

            Cursor result;
            // filter() always prefixes "%", so calls made through it take this branch. For
            // filter("ab") the constraint is "%ab" and both parameters become "%ab%".
            if (constraint.length() > 0) {
                String[] parameters = new String[] { constraint.toString() + "%", constraint.toString() + "%" };
                // Reuses the query chosen in the constructor; the date values are appended after
                // the two name values.
                result = SQLiteQueryFactory.buildShowDataCursor(getContext(), query, addDateFilterParameter(parameters));
            } else {
                result = SQLiteQueryFactory.buildShowDataCursor(getContext(), query, addDateFilterParameter(EMPTY_PARAMETERS));
            }
            return result;
        }

        @Override
        public int getPositionForSection(int section) {
            return indexer.getPositionForSection(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            int result = 0;
            try {
                // The indexer's exceptions for out-of-range positions are caught here, and section
                // 0 is returned instead.
                result = indexer.getSectionForPosition(position);
            } catch (ArrayIndexOutOfBoundsException exception) {
                result = 0; // catch silently the exception
            }
            return result;
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // The indexer moves to the new cursor before the adapter swaps it in, so both read the
            // same data.
            indexer.setCursor(cursor);
            super.changeCursor(cursor);
        }

        @Override
        public Object[] getSections() {
            return indexer.getSections();
        }

        @Override
        public void setCursor(Cursor cursor) {
            // Updates only the indexer; the adapter's own cursor is left unchanged.
            indexer.setCursor(cursor);
        }

    }

    /**
     * Default values for the query's first two parameters; "%" is the SQL LIKE wildcard.
     */
    private static final String[] EMPTY_PARAMETERS = new String[] { "%", "%" };

    private final String query;
    private final SessionListOnClickListener onClickListener;
    /**
     * Set only in the constructor, so the date filter is fixed for the life of the view.
     */
    private Date currentDateFilter = null;

    public SessionListView(Context context, SessionListOnClickListener onClickListener, Date filterByDate) {
        super(context);
        this.currentDateFilter = filterByDate;
        this.onClickListener = onClickListener;
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        setDivider(getResources().getDrawable(R.drawable.divider));
        setBackgroundResource(R.color.white);

        setFastScrollEnabled(true);

        Cursor cursor;
        // With no date the plain query runs; addDateFilterParameter would return its input
        // unchanged anyway.
        if (filterByDate == null) {
            query = context.getString(R.string.sql_req_select_session_list);
            cursor = SQLiteQueryFactory.buildShowDataCursor(context, query, EMPTY_PARAMETERS);
        } else {
            query = context.getString(R.string.sql_req_select_session_list_for_a_day);
            cursor = SQLiteQueryFactory.buildShowDataCursor(context, query, addDateFilterParameter(EMPTY_PARAMETERS));
        }
        SessionListViewAdapter adapter = new SessionListViewAdapter(context, cursor);
        this.setAdapter(adapter);
    }



    /**
     * @param strings
     *            the parameters before we add the date filter
     * @return the concatenation between the "strings" parameter and the currentDateFilter
     */
    private String[] addDateFilterParameter(String[] strings) {
        // With a date, {"%", "%"} becomes a four-element array: the two inputs followed by the
        // formatted date twice. Without a date the same array is returned unchanged.
        if (currentDateFilter != null) {
            String[] newStrings = new String[strings.length + 2];
            System.arraycopy(strings, 0, newStrings, 0, strings.length);
            // Both appended values use the SQL date format from SimpleDateFormatCache, so the
            // query's date placeholders must expect that form.
            String currentDateStr = SimpleDateFormatCache.getEditionConfigSQLDateFormat().format(currentDateFilter);
            newStrings[strings.length] = currentDateStr;
            newStrings[strings.length + 1] = currentDateStr;
            strings = newStrings;
        }
        return strings;
    }

    /**
     * Refreshes the filter.
     * 
     * @param name
     *            - the text to filter the session names.
     */
    public void filter(CharSequence name) {
        // Null becomes an empty name. "ab" becomes "%ab" here, and runQueryOnBackgroundThread adds
        // the trailing "%".
        name = "%" + (name == null ? "" : name);
        ((CursorAdapter) getAdapter()).getFilter().filter(name);
    }
}
