/*
 * Shows a filterable list of exhibitor rows read from a SQL query held in a string resource. Each
 * row gives a name and an optional booth number, and a click hands the row's values to the
 * listener passed in. The outer view loads the query once, opens an unfiltered cursor and wraps it
 * in an inner CursorAdapter. filter() hands a LIKE pattern to the adapter's filter, whose
 * background query returns a new cursor; changeCursor installs that cursor in both the adapter and
 * its alphabet indexer.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

/**
 * Alphabetical list of the exhibitors that have a booth, each with its booth number, filtered by
 * the start of the exhibitor name or of the booth number. The rows come from the query
 * sql_req_select_exhibitor_booth_list: two "?" (name, booth number) bound to the same LIKE
 * pattern; columns _id (exhibitor id), title (exhibitor name), boothNumber, boothForeignObjectId,
 * geozoneId and exhibitorForeignId.
 */
public class ExhibitorListView extends ListView implements IExhibitorListProvider {

    /**
     * Each string argument comes from readString, so it is "" rather than null when the column is
     * missing or holds null; exhibitorID is read from the _id column.
     */
    public interface ExhibitorListOnClickListener {
        void onClick(String exhibitorName, String boothNumber, String boothForeignObjectId,
                     String geozoneId, int exhibitorID, String exhibitorForeignId);
    }

    private static final String ID_COLUMN = "_id";
    private static final String NAME_COLUMN = "title";
    private static final String BOOTH_NUMBER_COLUMN = "boothNumber";
    private static final String BOOTH_FOREIGN_OBJECT_ID_COLUMN = "boothForeignObjectId";
    private static final String GEOZONE_ID_COLUMN = "geozoneId";
    private static final String EXHIBITOR_FOREIGN_ID_COLUMN = "exhibitorForeignId";

    /**
     * Binds "%" to both placeholders; as a LIKE pattern it matches any non-null text, so the first
     * cursor and every cleared filter list all rows the query can return.
     */
    private static final String[] EMPTY_PARAMETERS = new String[] { "%", "%" };

    /**
     * Kept in each row view's tag so bindView reaches the child views of a recycled row without
     * looking them up again.
     */
    private class ExhibitorHolder {
        TextView name;
        TextView subtitle;
        TextView boothNumber;
        RelativeLayout boothNumberLayout;
    }

    private class ExhibitorListViewAdapter extends CursorAdapter implements ICursorSectionIndexer {

        private final ICursorSectionIndexer indexer;
        private final LayoutInflater layoutInflater;

        ExhibitorListViewAdapter(Context context, Cursor c) {
            super(context, c, true);
            layoutInflater = LayoutInflater.from(context);
            // The indexer groups rows by the first letter of the title column of this first
            // cursor; changeCursor and setCursor move it to later cursors.
            indexer = SectionIndexerFactory.createAlphabetIndexer(c, NAME_COLUMN);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = layoutInflater.inflate(R.layout.booth_item, null);
            ExhibitorHolder holder = new ExhibitorHolder();
            ((ImageView) view.findViewById(R.id.iconView)).setImageResource(R.drawable.easel_yellow_l);
            holder.name = (TextView) view.findViewById(R.id.title);
            holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            // The booth number is written into the child view with id hallName.
            holder.boothNumber = (TextView) view.findViewById(R.id.hallName);
            holder.boothNumberLayout = (RelativeLayout) view.findViewById(R.id.boothNumberLayout);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ExhibitorHolder holder = (ExhibitorHolder) view.getTag();

            final String exhibitorName = readString(cursor, NAME_COLUMN);
            final String boothNumber = readString(cursor, BOOTH_NUMBER_COLUMN);
            final String boothForeignObjectId = readString(cursor, BOOTH_FOREIGN_OBJECT_ID_COLUMN);
            final String geozoneId = readString(cursor, GEOZONE_ID_COLUMN);
            final String exhibitorForeignId = readString(cursor, EXHIBITOR_FOREIGN_ID_COLUMN);
            final int exhibitorID = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));

            holder.name.setText(exhibitorName);
            // The layout's subtitle is never used by this list, so it is hidden on every bind.
            holder.subtitle.setVisibility(View.GONE);
            if (StringUtils.isNotNullAndNotEmpty(boothNumber)) {
                holder.boothNumberLayout.setVisibility(View.VISIBLE);
                holder.boothNumber.setVisibility(View.VISIBLE);
                holder.boothNumber.setText(boothNumber);
            } else {
                // Hiding the whole booth layout and clearing the text keeps a recycled row from
                // showing the booth number of the row it held before.
                holder.boothNumberLayout.setVisibility(View.GONE);
                holder.boothNumber.setText(Constants.EMPTY_STRING);
            }

            // A new listener on each bind captures this row's final values, so a recycled view
            // reports the row it now shows, not the one it was first built for.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(exhibitorName, boothNumber, boothForeignObjectId, geozoneId,
                            exhibitorID, exhibitorForeignId);
                }
            });
        }

        /**
         * A missing column or a null value reads as "".
         */
        private String readString(Cursor cursor, String column) {
            int index = cursor.getColumnIndex(column);
            // getColumnIndex returns -1 for a column the query does not return, which is read as
            // "".
            String value = index >= 0 ? cursor.getString(index) : null;
            return value != null ? value : Constants.EMPTY_STRING;
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // A null or empty constraint falls back to the match-all parameters.
            String[] parameters = EMPTY_PARAMETERS;
            if (constraint != null && constraint.length() > 0) {
                // Only a trailing "%" is added here; together with the leading "%" added in
                // filter, "12" becomes "%12%" for both the name and the booth number.
                String pattern = constraint.toString() + "%";
                parameters = new String[] { pattern, pattern };
            }
            // CursorAdapter's filter runs this off the UI thread and passes the cursor it returns
            // to changeCursor.
            return SQLiteQueryFactory.buildShowDataCursor(getContext(), query, parameters);
        }

        @Override
        public int getPositionForSection(int section) {
            return indexer.getPositionForSection(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            int section = 0;
            try {
                section = indexer.getSectionForPosition(position);
            } catch (IndexOutOfBoundsException e) {
                // fall back to the first section
            }
            return section;
        }

        @Override
        public Object[] getSections() {
            return indexer.getSections();
        }

        @Override
        public void setCursor(Cursor cursor) {
            indexer.setCursor(cursor);
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // The indexer moves to the new cursor before the adapter does, so section lookups
            // match the new rows once the list redraws; super.changeCursor also closes the old
            // cursor.
            indexer.setCursor(cursor);
            super.changeCursor(cursor);
        }
    }

    private final String query;
    private final ExhibitorListOnClickListener onClickListener;

    public ExhibitorListView(Context context, ExhibitorListOnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDivider(getResources().getDrawable(R.drawable.divider));
        setBackgroundResource(R.color.white);
        setFastScrollEnabled(true);

        // The query text is kept so every later filter runs the same SQL with only new parameters.
        query = context.getString(R.string.sql_req_select_exhibitor_booth_list);
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(context, query, EMPTY_PARAMETERS);
        setAdapter(new ExhibitorListViewAdapter(context, cursor));
    }

    /**
     * Keeps the exhibitors whose name or booth number contains the text, e.g. "12" keeps booth
     * "A12"; an empty text keeps all of them.
     */
    @Override
    public void filter(CharSequence constraint) {
        // A null constraint gives "%", which runQueryOnBackgroundThread turns into "%%", matching
        // every row just like the unfiltered list.
        String pattern = "%" + (constraint == null ? "" : constraint);
        ((CursorAdapter) getAdapter()).getFilter().filter(pattern);
    }
}
