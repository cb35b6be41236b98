/*
 * Binds scan-history entries to the list_scanhistory row layout and offers sections for the
 * fast-scroll list. The adapter creates one ViewHolder per inflated row, and the base adapter then
 * calls populate for each entity it shows. Because holders are recycled, each bind sets the
 * subtitle text, its color and the visibility of both text lines again, so nothing from an earlier
 * row carries over.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.FastScrollRecyclerView;
import com.syrivel.infrastructure.plist.XMLNode;

public class ScanHistoryViewAdapter extends AbstractRecyclerViewAdapter implements
        FastScrollRecyclerView.SectionedAdapter {

    private class ViewHolder extends AbstractViewHolder {

        private TextView subtitle;
        private final ColorStateList defaultSubtitleColors;


        public ViewHolder(View view) {
            super(view);
            subtitle = (TextView)view.findViewById(R.id.db_subtitle);
            // These are the layout's own subtitle colors, read before any row changes them, so
            // applyColorStyle can put them back later.
            defaultSubtitleColors = subtitle.getTextColors();
        }


        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);
            // Styling runs right after the base populate, before the subtitle text and visibility
            // are set.
            applyColorStyle(entity);
            // The cast holds because getEntityClass tells the base adapter to build ScanHistory
            // rows.
            ScanHistory scanHistory = (ScanHistory)entity;
            subtitle.setText(scanHistory.subtitle);
            if(!TextUtils.isEmpty(entity.getSubtitleTextColor())) {
                subtitle.setTextColor(Color.parseColor(entity.getSubtitleTextColor()));
            }

            // Empty or null text hides the line with GONE, so the row takes no space for it; for
            // example, an entry with only a title shows a single line.
            name.setVisibility(TextUtils.isEmpty(scanHistory.name)?View.GONE:View.VISIBLE);
            subtitle.setVisibility(TextUtils.isEmpty(scanHistory.subtitle)?View.GONE:View.VISIBLE);
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            String subColor = entity.getSubtitleTextColor();
            if(!TextUtils.isEmpty(subColor)) {
                int color = Color.parseColor( subColor);
                subtitle.setTextColor(color);
            } else {
                // Without this reset, a recycled holder would keep the color of the previous
                // entity that had a subtitle color.
                subtitle.setTextColor(defaultSubtitleColors);
            }
        }

    }


    public ScanHistoryViewAdapter(Context context, XMLNode node) {
        super(context, node, null);
    }


    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent and viewType arguments are not used; every row uses the same layout from
        // getLayoutId.
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }


    @Override
    public Class getEntityClass() {
        return ScanHistory.class;
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_scanhistory;
    }

}
