/*
 * A list of suggestion rows that recomputes which geo zones are near the user and shows only rows
 * whose count query finds results. Child rows arrive through add and are kept in items, while the
 * list adapter holds only the rows that last evaluated as non-empty. A resume, refresh or click
 * calls refreshView; when a refresh is pending, it resolves the user position asynchronously,
 * stores the nearby zone ids and re-evaluates every row. Bus events are ignored unless they target
 * the view group passed to register.
 */
package com.syrivel.suggestion.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syrivel.android.R;
import com.syrivel.android.common.animation.SimpleAnimationListener;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalRefreshEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.suggestion.NearMeGeoZoneRepository;
import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResultView extends CustomListView implements View.OnClickListener {

   private ViewGroup viewGroup;
   /**
    * Stays true until a position resolution completes. A cancel or a refresh event sets it again,
    * so the next refreshView resolves anew.
    */
   private boolean geoZoneRefreshIsRequired = true;
   private ArrayList<SuggestionResultItemView> items = new ArrayList<SuggestionResultItemView>();

   private final Animation loadingAnimation;
   private final View emptyView;

   private static final String FOREIGN_IDS_TOKEN = ":foreignids";

   public SuggestionResultView(Context context, XMLNode node) {
      super(context, node);

      loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.blinking);

      LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The list shows this view whenever the adapter is empty, for example when every row's count
      // is 0.
      emptyView = layoutInflater.inflate(R.layout.list_view_no_data, null);
      emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
      setEmptyView(emptyView);
   }

   private void refreshView() {

      // When the application reports cameFromBack, position resolution is skipped even if a
      // refresh is pending.
      boolean comeFromHistory = ATouchApplication.asAtouchApp(getContext()).cameFromBack();

      if (geoZoneRefreshIsRequired && !comeFromHistory) {
         loadingAnimation.start();

         CurrentUserPositionProvider.resolve(getContext(), new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition position) {
               loadingAnimation.cancel();
               // The stored ids must be refreshed before the items are evaluated, because each
               // item reads them from preferences. refreshGeoZoneIds uses the persisted map
               // position, not the position argument, and the adapter is then rebuilt in items
               // order.
               refreshGeoZoneIds();
               geoZoneRefreshIsRequired = false;

               listAdapter.clear();
               for (SuggestionResultItemView item : items) {
                  if (item.evaluate()) {
                     listAdapter.add(item);
                  }
               }
            }

            @Override
            public void onCancel() {
               loadingAnimation.cancel();
               // Leaves a refresh pending, so the next resume, refresh or click tries again.
               geoZoneRefreshIsRequired = true;
            }
         });
      } else {
         loadingAnimation.cancel();
         // This path updates the stored zone ids but leaves the rows in the adapter as they are.
         refreshGeoZoneIds();
      }
   }

   @Override
   public void register(ViewGroup viewGroup) {
      // Subscription to the shared bus starts here, so earlier events are not received. The view
      // group kept here is the key used to filter events.
      this.viewGroup = viewGroup;
      // register for local events from now on
      BaseEventBus.register(this);
   }

   @Override
   public void add(View view) {
      // The cast allows only SuggestionResultItemView children, and they appear only after a
      // refresh evaluates them.
      items.add((SuggestionResultItemView) view);
   }

   @Override
   public void addTo(IViewGroup<View> parentView) {
      super.addTo(parentView);
      // The empty view is added beside the list so it sits in the layout and can be made visible.
      parentView.add(emptyView);
   }

   @Subscribe
   public void onLocalResumeEvent(OnLocalResumeEvent event) {
      // The bus is shared, so events for other view groups are skipped by identity comparison.
      if (event.getViewGroup() == viewGroup) {
         refreshView();
      }
   }

   @Subscribe
   public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
      if (event.getViewGroup() == viewGroup) {
         // unregister from local events
         BaseEventBus.unregister(this);
      }
   }

   @Subscribe
   public void onLocalRefreshEvent(OnLocalRefreshEvent event) {
      if (event.getViewGroup() == viewGroup) {
         // Forces a new position resolution even if one already completed.
         geoZoneRefreshIsRequired = true;
         refreshView();
      }
   }

   private void refreshGeoZoneIds() {
      GeolocationPosition geolocationPosition = MapPositionPersistentStorage.load(getContext());
      NearMeGeoZoneRepository nearMeGeoZoneRepository = new NearMeGeoZoneRepository(getContext());
      GeoZoneCollection geoZoneCollection = nearMeGeoZoneRepository.findAllGeoZoneIdsInArea(
            geolocationPosition.getX(), geolocationPosition.getY(), geolocationPosition.getFloorplan());

      SherpaPreferences prefs = SherpaPreferences.open(getContext());

      // Stores database ids, not foreign ids, under the key that SuggestionResultItemView.evaluate
      // reads.
      prefs.storeStringArray("SUGGESTION_CLOSE_GEOZONE_IDS",
            retrieveAllGeoZoneIds(geoZoneCollection.getForeignIds()));
   }

   private String[] retrieveAllGeoZoneIds(String[] geoZoneForeignIds) {
      List<String> ids = SQLiteQueryFactory.buildShowDataQuery(getContext(),
         R.string.sql_select_geozone_ids_by_foreignids)
         .addStringArrayParam(FOREIGN_IDS_TOKEN, geoZoneForeignIds)
         .list(new SQLiteQuery.SqliteTemplate<String>() {
            @Override
            public String execute(Cursor c) throws Exception {
               return c.getString(c.getColumnIndex("id"));
            }
         });

      return ids.toArray(new String[ids.size()]);
   }

   @Override
   public void onClick(final View v) {
      v.startAnimation(loadingAnimation);
      // The listener clears the animation from the clicked view when it ends. refreshView cancels
      // the animation once the position is resolved or cancelled.
      loadingAnimation.setAnimationListener(new SimpleAnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            v.clearAnimation();
         }
      });

      // No flag is set here, so a click re-resolves the position only while a refresh is still
      // pending.
      refreshView();
   }

}
