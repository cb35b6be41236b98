/*
 * Base RecyclerView adapter that keeps a list of entity rows and binds each row through a view
 * holder, with subclasses supplying the layout, the holder and the entity class. Rows come in
 * through appendRows and replaceRows and are changed by updateEditedEntity, deleteRow and
 * clearRows, each paired with the matching notify call. On bind, click listeners are attached by
 * entity id, and holder.populate fills the views. A details click records the clicked id, runs the
 * onClickCustom hook and broadcasts a navigation intent; a later updateEditedEntity or deleteRow
 * clears that id. A shortlist click goes through login, broadcasts a smart action and flips the
 * row's flag.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.animators.AnimationAdapter;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.FastScrollRecyclerView;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;

public abstract class AbstractRecyclerViewAdapter extends RecyclerView.Adapter<AbstractRecyclerViewAdapter.AbstractViewHolder>
        implements AnimationAdapter.GetScrollBarLabel, FastScrollRecyclerView.SectionedAdapter {
    private static final String DATA_TYPE_KEY = "DATA_TYPE_KEY";
    private static final String DAY_PARAMETER = "day";

    /**
     * Scroll bar labels are cut to this many characters, so a name such as "Berlin" is shown as
     * "BER".
     */
    private final static int MAX_INDEX_DISPLAY_TEXT_LENGTH = 3;  // in scroll bar
    private final String dataType;
    private final String targetRef;
    private String targetParameterToSend;
    public final Context context;
    /**
     * Package-visible and mutated in place; its positions are the adapter positions passed to
     * every notify call, so every change must be followed by the matching notify.
     */
    ArrayList<AbstractEntity> dataRows = new ArrayList<>();
    private boolean isNearMeLayout = false;
    /**
     * An empty string means no click is pending; requiresUpdateClickedEntityOnResume tests exactly
     * that.
     */
    private String clickedEntityId = Constants.EMPTY_STRING;

    /**
     * Sentinel that findItemIndexById returns when no row has the given id.
     */
    static final int INVALID_ROW_INDEX = -1;

    /**
     * Reads the navigation settings from the node. A missing targetParameterName becomes an empty
     * string. The near-me flag is set only when nearMeLayout is non-empty and the node's
     * subLayoutRef equals it; otherwise it stays false.
     */
    public AbstractRecyclerViewAdapter(Context context, XMLNode compNode, final String nearMeLayout) {
        this.context = context;
        dataType = compNode.getAttribute("dataType");
        targetRef = compNode.getAttribute("targetRef");
        targetParameterToSend = compNode.getAttribute("targetParameterName");
        if (targetParameterToSend == null) {
            targetParameterToSend = Constants.EMPTY_STRING;
        }
        if (!TextUtils.isEmpty(nearMeLayout)) {
            String subLayoutRef = compNode.getAttribute("subLayoutRef");
            isNearMeLayout = subLayoutRef.equals(nearMeLayout);
        }
    }

    /**
     * Adds rows at the end and notifies only the new range: with 10 rows and 5 new ones, positions
     * 10 to 14 are reported as inserted.
     */
    public void appendRows(ArrayList<AbstractEntity> newEntities) {
        int currentNrRows = dataRows.size();
        dataRows.addAll(newEntities);
        notifyItemRangeInserted(currentNrRows, newEntities.size());
    }

    /**
     * This removes the rows from indexInOriginal up to, but not including, endIndex. It then
     * inserts newEntities at indexInOriginal.
     */
    public void replaceRows(ArrayList<AbstractEntity> newEntities, int indexInOriginal, int endIndex) {
        // subList follows the List contract, so 0 <= indexInOriginal <= endIndex <= size must hold
        // or an IndexOutOfBoundsException is thrown. For example, replacing 4..6 with three
        // entities removes rows 4 and 5 and inserts three, so the count grows by one, and the
        // whole set is reported as changed.
        dataRows.subList(indexInOriginal, endIndex).clear();
        dataRows.addAll(indexInOriginal, newEntities);
        notifyDataSetChanged();
    }


    /**
     * Replaces the row whose id matches newData in place. A null or unknown entity leaves the rows
     * untouched, but the pending clicked id is cleared in every case.
     */
    public void updateEditedEntity(AbstractEntity newData) {
        if (newData != null) {
            int index = findItemIndexById(newData.getId());
            if (index != INVALID_ROW_INDEX) {
                dataRows.set(index, newData);
                notifyItemChanged(index);
            }
        }
        clearClickedEntityToUpdateOnResume();
    }

    /**
     * Removes only the first row with that id; an unknown id changes nothing. Either way the
     * pending clicked id is cleared.
     */
    public void deleteRow(String entityId) {
        int indexToDelete = findItemIndexById(entityId);
        if (indexToDelete != INVALID_ROW_INDEX) {
            dataRows.remove(indexToDelete);
            notifyItemRemoved(indexToDelete);
        }
        clearClickedEntityToUpdateOnResume();
    }

    public void clearRows() {
        // The size is taken before clearing because afterwards it is 0 and the removed range could
        // no longer be reported.
        int oldSize = dataRows.size();
        dataRows.clear();
        notifyItemRangeRemoved(0, oldSize);
    }

    /**
     * Inflates without a parent and then gives the view full-width, wrap-height RecyclerView
     * params with a 2-pixel margin on every side.
     */
    protected View inflateItemLayout(int layout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemLayoutView = inflater.inflate(layout, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(2, 2, 2, 2);
        itemLayoutView.setLayoutParams(lp);
        return itemLayoutView;
    }

    public abstract int getLayoutId();

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        if (holder.nearMeView != null) {
            holder.nearMeView.setVisibility(View.GONE); // if view holder is reused "near me" image should be reset
        }
        // Listeners capture the entity id rather than the position, so a click looks up whichever
        // row holds that id at click time.
        AbstractEntity entity = dataRows.get(position);
        setClickListener(holder, entity.getId());
        if (entity.isShortlistable()) {
            setShortlistClickListener(holder, entity.getId());
        }
        holder.populate(entity);
    }

    @Override
    public int getItemCount() {
        return dataRows.size();
    }

    public abstract Class getEntityClass();


    /**
     * On click, the entity is looked up again by id, and nothing happens if it has been removed
     * since binding. Otherwise, the id is stored for the resume update and the intent is built
     * with the target parameter name, the entity id and the data type. The subclass hook runs
     * before the broadcast is sent.
     */
    protected void setClickListener(AbstractViewHolder mRecyclerViewHolder, final String entityId) {
        mRecyclerViewHolder.openDetailsView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AbstractEntity entity = findEntityById(entityId);
                        if (entity != null) {
                            setClickedEntityToUpdateOnResume(entityId);
                            Intent intent = NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, targetRef);
                            intent.putExtra("targetParameterName", targetParameterToSend);
                            intent.putExtra("targetParameterValue", entity.entityId);
                            intent.putExtra(DATA_TYPE_KEY, dataType);
                            // The value passed here is the entity id read back from the intent
                            // extra that was just set.
                            AbstractRecyclerViewAdapter.this.onClickCustom(targetRef,
                                    targetParameterToSend,
                                    intent.getStringExtra("targetParameterValue"),
                                    dataType);
                            context.sendBroadcast(intent);
                        }
                    }
                }
        );
    }

    /**
     * No-op by default; subclasses override it to act on a click before navigation is broadcast.
     */
    protected void onClickCustom(String targetRef, String targetParameterToSend, String stringExtra, String dataType) {
    }


    @Override
    @NonNull
    public String getSectionName(int position) {
        // The fast scroller and the animator both get the same label for a position.
        return getScrollBarLabelText(dataRows.get(position).getName());
    }

    @Override
    public
    String getScrollbarLabel(int position) {
        return getScrollBarLabelText(dataRows.get(position).getName());
    }

    /**
     * Null or empty names give "?", names shorter than three characters are upper-cased whole, and
     * longer names keep their first three characters: "ab" gives "AB" and "Berlin" gives "BER".
     */
    private String getScrollBarLabelText(String name) {
        return TextUtils.isEmpty(name) ? "?"
                : name.length() < MAX_INDEX_DISPLAY_TEXT_LENGTH ? name.toUpperCase() : name.substring(0, MAX_INDEX_DISPLAY_TEXT_LENGTH).toUpperCase();
    }


    /**
     * Holds the views of one item, looked up by id. shortlistedView and nearMeView may be null
     * when a layout lacks them, and the code checks for that, while populate uses name and
     * startBarView without a check.
     */
    protected class AbstractViewHolder extends RecyclerView.ViewHolder {
        private final int SHORTLISTED = R.drawable.ic_favorite_on;
        private final int NOT_SHORTLISTED = R.drawable.ic_favorite_off;
        protected final int ADD_TO_AGENDA_ON = R.drawable.ic_add_to_agenda_on;
        protected final int ADD_TO_AGENDA_OFF = R.drawable.ic_add_to_agenda_off;
        /**
         * One slot per flag id in AbstractEntity.FLAG_RES_IDS; a slot stays null when the layout
         * has no view with that id.
         */
        private ImageView[] flagViews = new ImageView[AbstractEntity.FLAG_RES_IDS.length];

        public TextView name;
        public View backgroundView;
        private View startBarView;
        public View openDetailsView;
        public ImageView shortlistedView;
        private ImageView nearMeView;
        /**
         * One pressed-state drawable per holder, shared by every selector that getSelectorDrawable
         * builds for it.
         */
        private final ColorDrawable colorPressedState;
        private ColorStateList defaultTitleColors;

        public AbstractViewHolder(View itemView) {
            super(itemView);
            colorPressedState = new ColorDrawable(ContextCompat.getColor(itemView.getContext(), R.color.ton3));
            name = (TextView) itemView.findViewById(R.id.db_name);
            backgroundView = itemView.findViewById(R.id.datalist_item_frame);
            startBarView = itemView.findViewById(R.id.start_bar_view);
            openDetailsView = itemView.findViewById(R.id.db_openDetailsView);
            shortlistedView = (ImageView) itemView.findViewById(R.id.shortlist_iconContainer);
            nearMeView = (ImageView) itemView.findViewById(R.id.near_me_icon);
            initFlagViews(itemView);
        }

        /**
         * Adds a centred progress bar to the item root only below Lollipop. The bar carries a
         * fixed id so hideProgressBar can find it again.
         */
        protected void showProgressBar() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                final Context wrapper = new ContextThemeWrapper(context, ProgressDialogUtil.getThemeResId());
                ProgressBar progressBar = new ProgressBar(wrapper);
                progressBar.setId(R.id.list_entity_progressBar);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                ((ViewGroup) itemView).addView(progressBar, lp);
            }
        }

        /**
         * Removing casts the root to RelativeLayout. When no bar was added, nothing is found and
         * nothing happens.
         */
        protected void hideProgressBar() {
            View progressBar = itemView.findViewById(R.id.list_entity_progressBar);
            if (progressBar != null) {
                ((RelativeLayout) itemView).removeView(progressBar);
            }
        }

        /**
         * Every flag view found starts hidden, so only flags named by the entity are shown later.
         */
        private void initFlagViews(View itemView) {
            for (int index = 0; index < AbstractEntity.FLAG_RES_IDS.length; index++) {
                flagViews[index] = (ImageView) itemView.findViewById(AbstractEntity.FLAG_RES_IDS[index]);
                if (flagViews[index] != null) {
                    flagViews[index].setVisibility(View.GONE);
                }
            }
        }

        private void setFlagVisibility(ArrayList<Byte> flagsNumbers) {
            // The index is a byte so that contains, after autoboxing, compares Byte with Byte;
            // flags [0, 2] show views 0 and 2 and hide the rest.
            for (byte index = 0; index < flagViews.length; index++) {
                if (flagViews[index] != null) {
                    flagViews[index].setVisibility(flagsNumbers.contains(index) ? View.VISIBLE : View.GONE);
                }
            }
        }

        protected void populate(AbstractEntity entity) {
            name.setText(entity.getName());
            // The first bind keeps the layout's title colour, which a recycled holder goes back to;
            // applyColorStyle may change it. Subclasses may set name after this constructor.
            if (defaultTitleColors == null) {
                defaultTitleColors = name.getTextColors();
            }
            name.setTextColor(defaultTitleColors);
            // The filled icon is shown only for a shortlisted entity while the user is logged in;
            // otherwise the empty icon is shown.
            if (shortlistedView != null && entity.isShortlistable()) {
                if (entity.getShortlisted() && RecyclerViewBuilder.userLogged) { // show shortlisted, only if user logged in
                    shortlistedView.setImageResource(SHORTLISTED);
                } else {
                    shortlistedView.setImageResource(NOT_SHORTLISTED);
                }
            }

            // In near-me layouts the icon comes from the entity's icon index, and a non-empty
            // background colour selects the featured set.
            if (AbstractRecyclerViewAdapter.this.isNearMeLayout()) {
                int iconIndex = entity.getIcon_index();
                boolean isFeaturedTarget = !TextUtils.isEmpty(entity.getBackgroundColor()); // if not empty then the targets are "special", values stored in FEATURED_TARGETS
                int drawableResourceId;
                // An index outside REGULAR_TARGETS falls back to its last entry: with 5 regular
                // targets, an index of -1 or 7 uses index 4.
                if (iconIndex <= -1 || iconIndex >= AbstractEntity.REGULAR_TARGETS.length) {
                    drawableResourceId = resolveTargetDrawableResId(isFeaturedTarget, AbstractEntity.REGULAR_TARGETS.length - 1);
                } else {
                    drawableResourceId = resolveTargetDrawableResId(isFeaturedTarget, iconIndex);
                }
                nearMeView.setImageResource(drawableResourceId);
                nearMeView.setVisibility(View.VISIBLE);
            }

            // INVISIBLE rather than GONE, so the bar keeps its space and the row content stays
            // aligned whether or not a colour is set.
            startBarView.setVisibility(TextUtils.isEmpty(entity.getStartBarColor()) ? View.INVISIBLE : View.VISIBLE);
            setFlagVisibility(entity.getFlagsNumbers());
        }

        /**
         * Picks the same index from either the featured or the regular drawable table.
         */
        private int resolveTargetDrawableResId(boolean isFeaturedTarget, int iconIndex) {
            int drawableResourceId;
            if (isFeaturedTarget) {
                drawableResourceId = AbstractEntity.FEATURED_TARGETS[iconIndex];
            } else {
                drawableResourceId = AbstractEntity.REGULAR_TARGETS[iconIndex];
            }
            return drawableResourceId;
        }

        /**
         * Called by subclasses after populate. The background gets a selector in the entity colour
         * or white. The start bar falls back to the background colour and is left unchanged when
         * neither colour is set. The title colour changes only when given, because populate has
         * already restored the default. Color.parseColor throws IllegalArgumentException on a
         * string it cannot parse.
         */
        protected void applyColorStyle(AbstractEntity entity) {
            boolean hasBackgroundColor = !TextUtils.isEmpty(entity.getBackgroundColor());
            if (hasBackgroundColor) {
                backgroundView.setBackground(getSelectorDrawable(Color.parseColor(entity.getBackgroundColor())));
            } else {
                backgroundView.setBackground(getSelectorDrawable(ContextCompat.getColor(context, R.color.white)));
            }

            if (!TextUtils.isEmpty(entity.getStartBarColor())) {
                startBarView.setBackgroundColor(Color.parseColor(entity.getStartBarColor()));
            } else if (hasBackgroundColor) {
                startBarView.setBackgroundColor(Color.parseColor(entity.getBackgroundColor()));
            }

            if (!TextUtils.isEmpty(entity.getTitleTextColor())) {
                name.setTextColor(Color.parseColor(entity.getTitleTextColor()));
            }
        }

        /**
         * StateListDrawable uses the first state that matches, so the pressed entry must come
         * before the wildcard; a release fades back over 400 ms.
         */
        private StateListDrawable getSelectorDrawable(int backgroundColor) {
            StateListDrawable res = new StateListDrawable();
            res.setExitFadeDuration(400);
            res.addState(new int[]{android.R.attr.state_pressed}, colorPressedState);
            res.addState(StateSet.WILD_CARD, new ColorDrawable(backgroundColor));
            return res;
        }
    }

    public ArrayList<AbstractEntity> getDataRows() {
        // Returns the live list itself, so changes made by callers skip the notify calls.
        return dataRows;
    }

    public String getClickedEntityId() {
        return clickedEntityId;
    }

    public boolean requiresUpdateClickedEntityOnResume() {
        // True from a details click until the next updateEditedEntity or deleteRow clears the id.
        return !TextUtils.isEmpty(clickedEntityId);
    }

    AbstractEntity findEntityById(String targetParameterValue) {
        int index = findItemIndexById(targetParameterValue);
        return index != INVALID_ROW_INDEX ? dataRows.get(index) : null;
    }

    /**
     * Linear scan that returns the first matching position; a null or empty id returns
     * INVALID_ROW_INDEX without scanning.
     */
    public int findItemIndexById(String targetParameterValue) {
        int returnPosition = INVALID_ROW_INDEX;
        if (!TextUtils.isEmpty(targetParameterValue)) {
            for (int i = 0; i < dataRows.size(); i++) {
                if (dataRows.get(i).getId().equals(targetParameterValue)) {
                    returnPosition = i;
                    break;
                }
            }
        }
        return returnPosition;
    }


    void setClickedEntityToUpdateOnResume(String clickedEntityId) {
        this.clickedEntityId = clickedEntityId;
    }

    private void clearClickedEntityToUpdateOnResume() {
        clickedEntityId = Constants.EMPTY_STRING;
    }

    private void setShortlistClickListener(AbstractViewHolder mRecyclerViewHolder, final String entityId) {
        mRecyclerViewHolder.shortlistedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The entity is fetched when clicked, before login, and it is null if the row has
                // gone.
                final AbstractEntity entity = findEntityById(entityId);
                // Nothing happens on a login error. On success, the new state is the inverse of
                // the current flag, and a "shortlist" or "unshortlist" action with the entity's
                // suffix is broadcast.
                LoginDSL.login(context, new LoginListener() {

                    @Override
                    public void onSuccess() {
                        // Posting to the view runs the change on the main thread, whichever thread
                        // calls onSuccess, so notifyItemChanged is not called off the UI thread.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                if (entity != null) {
                                    boolean shortlisted = !entity.getShortlisted();
                                    String actionUrl = (shortlisted ?
                                            "shortlist" : "unshortlist")
                                            + entity.getSmartActionSuffix();
                                    context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(actionUrl, context));
                                    setShortlisted(entityId, shortlisted);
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

    /**
     * Changes the entity in place and rebinds its row so the icon follows; an id that is no longer
     * listed changes nothing.
     */
    private void setShortlisted(String targetParameterValue, boolean shortlisted) {
        int index = findItemIndexById(targetParameterValue);
        if (index != INVALID_ROW_INDEX) {
            AbstractEntity entity = dataRows.get(index);
            entity.setShortlisted(shortlisted);
            notifyItemChanged(index);
        }
    }

    public boolean isNearMeLayout() {
        return isNearMeLayout;
    }
}
