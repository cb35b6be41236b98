/*
 * Shows notes in the list_notes layout with a pencil icon, subject, subtitle and optional content.
 * When the subtitle is empty, the note's update time is shown in its place as a short day and
 * month, and the content view collapses when there is no content. Tapping a row's details view
 * looks the note up again by id, records it for update on resume and starts the note activity for
 * the note's target.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.FastScrollRecyclerView;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class NoteViewAdapter extends AbstractRecyclerViewAdapter implements FastScrollRecyclerView.SectionedAdapter {
    public NoteViewAdapter(Context context, XMLNode onclickNode) {
        super(context, onclickNode, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemLayout(getLayoutId());
        return new ViewHolder(itemView);
    }

    @Override
    public Class getEntityClass() {
        return Note.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_notes;
    }

    @Override
    protected void setClickListener(final AbstractViewHolder holder, final String entityId) {
        holder.openDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is fetched at click time rather than captured at bind time. A note
                // removed from the list since binding yields null, and the click then does
                // nothing.
                Note note = (Note) findEntityById(entityId);
                if (note != null) {
                    // This is recorded before startActivity, so the entry is already known when
                    // the list screen resumes.
                    setClickedEntityToUpdateOnResume(entityId);
                    Intent intent = NoteIntentFactory.buildStartNoteActivityIntent(context, note.targetId, note.targetType);
                    context.startActivity(intent);
                }
            }
        });
    }

    private class ViewHolder extends AbstractViewHolder
    {
        private final ImageView image;
        private TextView subtitle;
        private final ColorStateList defaultSubtitleColors;
        private final TextView content;

        public ViewHolder(View itemView)  {
            super(itemView);

            image = (ImageView)itemView.findViewById(R.id.shortlist_iconContainer);
            name = (TextView)itemView.findViewById(R.id.db_subject);
            subtitle = (TextView)itemView.findViewById(R.id.db_subtitle);
            // These colours are captured before any styling, so applyColorStyle can reset a
            // recycled row when a note has no subtitle colour.
            defaultSubtitleColors = subtitle.getTextColors();
            content = (TextView)itemView.findViewById(R.id.db_note_content);
        }

        @Override
        public void populate(AbstractEntity ae) {
            super.populate(ae);

            applyColorStyle(ae);

            image.setImageResource(R.drawable.ic_pencil);

            Note note=(Note)ae;
            // A null or empty subtitle is replaced by update_time formatted as a short day and
            // month; a non-empty subtitle is shown as it is.
            if(TextUtils.isEmpty(note.subtitle)) {
                subtitle.setText(DateUtils.formatShortDayShortMonth(context, note.update_time));
            }
            else {
                subtitle.setText(note.subtitle);
            }
            // VISIBLE is set again in the else branch because a recycled holder may still be GONE
            // from a note without content.
            if(TextUtils.isEmpty(note.content)) {
                content.setVisibility(View.GONE);
            }
            else {
                content.setText(note.content);
                content.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);

            String subtitleColorString = entity.getSubtitleTextColor();
            if (!TextUtils.isEmpty(subtitleColorString)) {
                int subtitleColor = Color.parseColor(subtitleColorString);

                subtitle.setTextColor(subtitleColor);
            } else {
                subtitle.setTextColor(defaultSubtitleColors);
            }
        }
    }
}
