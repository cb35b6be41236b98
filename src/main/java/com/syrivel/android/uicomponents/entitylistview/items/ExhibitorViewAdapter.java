/*
 * Lists exhibitors with booth, hall and a visited flag, and lets the user toggle that flag from
 * the row's shortlist view. Binding first runs the base onBindViewHolder. For rows whose query
 * included a visited column, it then sets a click listener that logs in and flips the stored
 * visited state on a background thread. The listener then writes the result back into the matching
 * dataRows entry and notifies that item. The rebind that follows runs populate, which picks the
 * flag icon from isVisited and then lays the per-exhibitor booth and hall colours over the
 * defaults.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.plist.XMLNode;

public class ExhibitorViewAdapter extends AbstractRecyclerViewAdapter {

    private static final String SUGGESTED_EXHIBITOR_LAYOUT = "suggestedExhibitorLayout";

    /**
     * Booth text colours are resolved once: grey_ton1 when a booth is set, grey_ton3 for the
     * no-booth placeholder.
     */
    private final int colorBoothExists;
    private final int colorBoothNotExists;

    public ExhibitorViewAdapter(Context context, XMLNode listViewNode) {
        super(context, listViewNode, SUGGESTED_EXHIBITOR_LAYOUT);
        this.colorBoothExists = ContextCompat.getColor(context, R.color.grey_ton1);
        this.colorBoothNotExists = ContextCompat.getColor(context, R.color.grey_ton3);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemLayout(getLayoutId());
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final AbstractEntity entity = dataRows.get(position);
        // Exhibitor always reports itself shortlistable, so this branch and the cast run for every
        // row. Rows without a visited column are left as super.onBindViewHolder bound them.
        if (entity.isShortlistable()) {
            final Exhibitor exhibitor = (Exhibitor)entity;
            if (exhibitor.visitedColumnExists()) {
                setVisitedClickListener(holder, entity.getId());
            }
        }
    }

    /**
     * The id, not the position, is captured, because the row may move before the click or before
     * the background work ends.
     */
    private void setVisitedClickListener(final AbstractViewHolder holder, final String entityId) {
        holder.shortlistedView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The toggle runs only after LoginDSL reports success; onError leaves all state
                // unchanged.
                LoginDSL.login(context, new LoginListener() {
                    @Override
                    public void onSuccess() {
                        new AsyncTask<Void, Void, Void>() {
                            // This is written in doInBackground and read in onPostExecute, which
                            // AsyncTask runs on the main thread after the background step
                            // finishes.
                            boolean markAsVisited;

                            @Override
                            protected Void doInBackground(Void... params) {
                                final FavoriteVisitableBoothDataProvider visitableBoothDataProvider =
                                            new FavoriteVisitableBoothDataProvider(context);
                                // entityId must be a decimal integer string; otherwise parseInt
                                // throws NumberFormatException inside doInBackground.
                                final int exhibitorId = Integer.parseInt(entityId);
                                // The new value inverts what the data provider has stored, not the
                                // row's cached flag. For example, a stored true gives
                                // markAsVisited false, which leads to markExhibitorAsNotVisited.
                                markAsVisited = !visitableBoothDataProvider.isVisited(exhibitorId);
                                if (markAsVisited) {
                                    visitableBoothDataProvider.markExhibitorAsVisited(exhibitorId);
                                }
                                else {
                                    visitableBoothDataProvider.markExhibitorAsNotVisited(exhibitorId);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // The index is looked up again by id because the list may have
                                // changed while the background work ran. INVALID_ROW_INDEX means the row is gone,
                                // and nothing is updated.
                                int index = findItemIndexById(entityId);
                                if (index != INVALID_ROW_INDEX) {
                                    // update 'visited' state of exhibitor directly in dataRows:
                                    final Exhibitor entity = (Exhibitor)dataRows.get(index);
                                    entity.setVisited(markAsVisited);
                                    // signal list to animate update of a list item:
                                    notifyItemChanged(index);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });
    }

    @Override
    public Class getEntityClass() {
        return Exhibitor.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_exhibitors;
    }

    private class ViewHolder extends AbstractViewHolder
    {
        private TextView boothNumber;
        private TextView exhibitHall;
        private final Drawable defaultBoothBackground;
        private final ColorStateList defaultHallColors;

        public ViewHolder(View itemView)  {
            super(itemView);

            this.boothNumber = (TextView)itemView.findViewById(R.id.db_booth);
            this.exhibitHall = (TextView)itemView.findViewById(R.id.db_exhibithall);
            // The layout's originals are kept so recycled rows can be restored: the booth
            // background for rows without a booth, and the hall colours when no hall colour is
            // set.
            this.defaultBoothBackground = boothNumber.getBackground();
            this.defaultHallColors = exhibitHall.getTextColors();
        }

        @Override
        public void populate(AbstractEntity ae) {
            super.populate(ae);

            Exhibitor exhibitor = (Exhibitor)ae;

            exhibitHall.setText(exhibitor.getExhibitHall());

            String booth = exhibitor.getBooth();
            // With a booth, the grey_ton7 background is set. Without one, the map_no_booth text is
            // shown and the layout's original background is restored.
            if (StringUtil.isNotNullAndNotEmpty(booth)) {
                boothNumber.setText(booth);
                boothNumber.setTextColor(colorBoothExists);
                boothNumber.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.grey_ton7));
            }
            else {
                boothNumber.setText(R.string.map_no_booth);
                boothNumber.setTextColor(colorBoothNotExists);
                ViewCompat.setBackground(boothNumber, defaultBoothBackground);
            }

            // The rebind triggered by notifyItemChanged reaches this check and shows flag_one_m
            // for visited rows. Without a visited column the icon is not touched here.
            if (exhibitor.visitedColumnExists()) {
                shortlistedView.setImageResource(
                        exhibitor.isVisited() ? R.drawable.flag_one_m : R.drawable.flag_one_off_gray_m);
            }

            // This is called last so that an exhibitor's own colours override the booth colours
            // chosen above.
            applyColorStyle(ae);
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);

            Exhibitor exhibitor = (Exhibitor) entity;
            if (StringUtils.isNotNullAndNotEmpty(exhibitor.getBoothTextColor())) {
                // There is no else branch because populate has already set this row's grey booth
                // text colour.
                boothNumber.setTextColor(Color.parseColor(exhibitor.getBoothTextColor()));
            }
            // A custom booth background applies only to featured exhibitors. Other exhibitors keep
            // the grey_ton7 or the restored default background from populate.
            if (StringUtils.isNotNullAndNotEmpty(exhibitor.getBoothBackgroundColor()) &&
                    exhibitor.isFeatured()) {
                boothNumber.setBackgroundColor(Color.parseColor(exhibitor.getBoothBackgroundColor()));
            }
            if (StringUtils.isNotNullAndNotEmpty(exhibitor.getHallTextColor())) {
                exhibitHall.setTextColor(Color.parseColor(exhibitor.getHallTextColor()));
            } else {
                exhibitHall.setTextColor(defaultHallColors);
            }
        }
    }

}
