/*
 * Binds speaker entities to the list_speakers row layout and offers sections for the fast-scroll
 * list. Each ViewHolder shows the name, job title and employer, and hides any line whose text is
 * empty. A configured subtitle color applies to both the job and employer lines; without one, both
 * go back to the colors the layout started with, so a recycled holder keeps no color from an
 * earlier row.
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

public class SpeakerViewAdapter extends AbstractRecyclerViewAdapter implements
        FastScrollRecyclerView.SectionedAdapter {

    private class ViewHolder extends AbstractViewHolder {

        private TextView employer;
        private TextView job;
        private final ColorStateList defaultSubtitleColors;


        public ViewHolder(View view) {
            super(view);
            employer = (TextView)view.findViewById(R.id.db_employername);
            job = (TextView)view.findViewById(R.id.db_jobtitle);
            // The employer line shares the default colors read from the job title view, so both
            // lines are reset to the job title's original colors.
            defaultSubtitleColors = job.getTextColors();
        }


        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);
            // Styling runs before the texts are set; colors and text do not depend on each other
            // here.
            applyColorStyle(entity);
            Speaker speaker = (Speaker)entity;
            job.setText(speaker.jobTitle);
            employer.setText(speaker.employerName);
            // Each empty field is hidden with GONE, so a speaker with only a name shows a single
            // line.
            name.setVisibility(TextUtils.isEmpty(speaker.name)?View.GONE:View.VISIBLE);
            job.setVisibility(TextUtils.isEmpty(speaker.jobTitle)?View.GONE:View.VISIBLE);
            employer.setVisibility(TextUtils.isEmpty(speaker.employerName)?View.GONE:View.VISIBLE);
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            String subColor = entity.getSubtitleTextColor();
            if(!TextUtils.isEmpty(subColor)) {
                int color = Color.parseColor( subColor);
                job.setTextColor(color);
                employer.setTextColor(color);
            } else {
                // This reset is needed because holders are recycled; without it, a speaker with no
                // subtitle color would keep the previous row's color.
                job.setTextColor(defaultSubtitleColors);
                employer.setTextColor(defaultSubtitleColors);
            }
        }
    }


    public SpeakerViewAdapter(Context context, XMLNode node) {
        super(context, node, null);
    }


    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so parent and viewType are not used.
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }


    @Override
    public Class getEntityClass() {
        return Speaker.class;
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_speakers;
    }

}
