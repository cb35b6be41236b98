/*
 * Builds a toolbar of three image buttons (note, shortlist, visited) for one entity, whose id and
 * data type are injected from intent extras after construction. onInjectionDone chooses the
 * strategy from the data type, falling back to the XML entityType, and wires the click listeners.
 * Each listener first runs a login step and acts only on success. Each button's on/off state is a
 * Boolean in its view tag: the display methods set it on local resume events, and the click
 * handlers flip it. register subscribes to bus events for one group, and the destroy event for
 * that group unsubscribes again.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class FavoriteToolBarView implements IView<View>, IntentExtrasReceiver {

    /**
     * Root layout, inflated without a parent, and attached to a group through addTo.
     */
    private final LinearLayout view;
    /**
     * Taken from the XML node; used as the data type when the injected one is missing or resolves
     * to NONE.
     */
    private final String entityType;

    /**
     * Injected from this extra; every strategy call passes it, and the base strategy parses it as
     * an int.
     */
    @InjectIntentExtraString("targetParameterValue")
    private String entityId;

    /**
     * Injected from this extra; may be replaced by entityType in onInjectionDone.
     */
    @InjectIntentExtraString("DATA_TYPE_KEY")
    private String dataType;

    /**
     * The group passed to register; events from other groups are ignored by reference comparison.
     */
    private ViewGroup viewGroup;

    /**
     * Null until onInjectionDone runs, and the resume handler and click handlers use it, so
     * injection must come before the first resume event or click.
     */
    private IFavoriteToolbarStrategy strategy;

    public FavoriteToolBarView(final Context context, final XMLNode xmlNode) {
        entityType = xmlNode.getAttribute("entityType");
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = (LinearLayout) layoutInflater.inflate(R.layout.widget_add_to_favorite, null);
    }

    @Override
    public void onInjectionDone() {
        // Example: a null or NONE extra with entityType "EXHIBITOR" yields the exhibitor strategy.
        if (dataType == null || TargetType.fromString(dataType) == TargetType.NONE) {
            dataType = entityType;
        }

        // Built once per injection, and all buttons share it.
        strategy = FavoriteToolbarStrategyFactory.build(TargetType.fromString(dataType));

        ImageButton noteButton = (ImageButton) view.findViewById(R.id.note_button);
        noteButton.setOnClickListener(annotateButtonOnClickListener);

        ImageButton shortListButton = (ImageButton) view.findViewById(R.id.add_to_favorite_button);
        shortListButton.setOnClickListener(shortListButtonOnClickListener);

        ImageButton imageButton = getVisitedButton();
        imageButton.setOnClickListener(visitedButtonOnClickListener);
    }

    /**
     * The false tag is what the visited click handler reads to decide to mark the entity as
     * visited next time.
     */
    private void setAsNotVisitedButton(ImageView imageView, final Context context) {
        imageView.setTag(false);
        imageView.setImageResource(R.drawable.flag_one_off_white_m);
    }

    /**
     * The true tag makes the next click mark the entity as not visited.
     */
    private void setAsVisitedButton(ImageView imageView, final Context context) {
        imageView.setTag(true);
        imageView.setImageResource(R.drawable.flag_one_m);
    }

    /**
     * The tag flips before the strategy call, and the visited button is hidden because only
     * shortlisted items show it.
     */
    private void unShortListEntity(final ImageView imageView, final Context context) {
        imageView.setTag(false);

        strategy.unShortList(context, entityId);

        ATouchApplication app = ATouchApplication.asAtouchApp(context.getApplicationContext());
        BitmapCache bitmapCache = app.bitmapCache;
        imageView.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_shortlist_45x45_off));

        hideVisitedButton();
    }

    /**
     * The icon and tag switch to on even if the strategy skips the broadcast because the item is
     * already stored.
     */
    private void shortListEntity(final ImageView imageView, final Context context) {
        imageView.setTag(true);
        strategy.shortList(context, entityId);

        ATouchApplication app = ATouchApplication.asAtouchApp(context.getApplicationContext());
        BitmapCache bitmapCache = app.bitmapCache;
        imageView.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_shortlist_45x45_on));

        // Shows the visited button only for visitable strategies, with its state read back from
        // the strategy.
        setVisitedButtonVisible();
    }

    private View.OnClickListener visitedButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Context context = v.getContext();
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    // Posting runs the toggle on the view's UI thread, whatever thread the login
                    // callback uses.
                    v.post(new Runnable() {
                        public void run() {
                            ImageView imageView = (ImageView) v;
                            // The tag is set by setVisitedButtonVisible; a button that was never
                            // refreshed has no Boolean tag here.
                            Boolean isVisited = (Boolean) v.getTag();

                            if (isVisited) {
                                setAsNotVisitedButton(imageView, context);
                                strategy.setAsUnvisited(context, entityId);
                            } else {
                                setAsVisitedButton(imageView, context);
                                strategy.setAsVisited(context, entityId);
                                // The toast appears only when marking as visited, not when
                                // unmarking.
                                displayEntityHasBeenVisitedMessage(context);
                            }
                        }
                    });
                }

                @Override
                public void onError() {
                }
            });
        }
    };

    private View.OnClickListener annotateButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Context context = v.getContext();
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    v.post(new Runnable() {
                        public void run() {
                            // Broadcasts the annotate intent for this id and the resolved type;
                            // the note icon changes only on the next resume refresh.
                            Intent intent = NoteIntentFactory.buildAnnotateEntityIntent(context, entityId, TargetType.fromString(dataType));
                            context.sendBroadcast(intent);
                        }
                    });
                }

                @Override
                public void onError() {

                }
            });

        }
    };

    private View.OnClickListener shortListButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Context context = v.getContext();
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    // This handler updates the button directly inside onSuccess, without posting
                    // to the view.
                    ImageView imageView = (ImageView) v;

                    // Set by displayShortListButton on resume and flipped by the shortListEntity
                    // and unShortListEntity helpers.
                    Boolean isShortlisted = (Boolean) v.getTag();
                    if (isShortlisted) {
                        unShortListEntity(imageView, context);
                    } else {
                        shortListEntity(imageView, context);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    };

    @Override
    public void addTo(final IViewGroup<View> viewGroup) {
        viewGroup.add(view);
    }

    @Override
    public void apply(final IViewBehavior<View> behavior, final XMLNode xmlNode) {
        behavior.apply(view, xmlNode);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        // Only the group this toolbar registered with triggers a refresh.
        if (event.getViewGroup() == viewGroup) {
            // Refreshing on every resume picks up shortlist and note changes made on other
            // screens.
            displayShortListButton(strategy);
            displayNoteButton(strategy);
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        // The toolbar stops receiving bus events when its own group is destroyed.
        if (event.getViewGroup() == viewGroup) {
            // After this, no bus events arrive until register is called again.
            BaseEventBus.unregister(this);
        }
    }

    /**
     * Note icon and tag reflect whether a note exists; a null or empty id shows the off state
     * without asking the strategy.
     */
    private ImageButton displayNoteButton(IFavoriteToolbarStrategy strategy) {
        Context context = view.getContext();
        BitmapCache bitmapCache = ((ATouchApplication) context.getApplicationContext()).bitmapCache;
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.note_button);

        if (StringUtils.isNotNullAndNotEmpty(entityId) && strategy.isAnnotated(context, entityId)) {
            imageButton.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_note_45x45_on));
            imageButton.setTag(true);
        } else {
            imageButton.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_note_45x45_off));
            imageButton.setTag(false);
        }

        return imageButton;
    }

    private ImageButton getVisitedButton() {
        return (ImageButton) view.findViewById(R.id.set_as_visited_button);
    }

    /**
     * For non-visitable strategies this changes nothing, so the button keeps its current
     * visibility.
     */
    private void setVisitedButtonVisible() {
        if (strategy.canBeVisited()) {
            ImageButton imageButton = getVisitedButton();
            imageButton.setVisibility(View.VISIBLE);

            if (StringUtils.isNotNullAndNotEmpty(entityId) && strategy.isVisited(view.getContext(), entityId)) {
                setAsVisitedButton(imageButton, view.getContext());
            } else {
                setAsNotVisitedButton(imageButton, view.getContext());
            }
        }
    }

    private void hideVisitedButton() {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        getVisitedButton().setVisibility(View.INVISIBLE);
    }

    private void displayShortListButton(IFavoriteToolbarStrategy strategy) {
        Context context = view.getContext();
        BitmapCache bitmapCache = ((ATouchApplication) context.getApplicationContext()).bitmapCache;
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.add_to_favorite_button);

        // A null or empty id is treated as not shortlisted without querying the strategy.
        if (StringUtils.isNotNullAndNotEmpty(entityId) && strategy.isShortlisted(context, entityId)) {
            imageButton.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_shortlist_45x45_on));
            imageButton.setTag(true);

            // Shortlisted items show the visited button with its current state.
            setVisitedButtonVisible();
        } else {
            imageButton.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_shortlist_45x45_off));
            imageButton.setTag(false);

            // Items that are not shortlisted keep the visited button hidden.
            hideVisitedButton();
        }
    }

    private void displayEntityHasBeenShortlistedMessage(Context context) {
        Toaster.newInfoToast(context, R.string.alert_bar_text, R.string.icon_rich_toast_favorite)
                .show();
    }

    private void displayEntityHasBeenVisitedMessage(Context context) {
        Toaster.newInfoToast(context, R.string.alert_bar_exhibitor_set_visited, R.string.icon_rich_toast_visited)
                .show();
    }
}
