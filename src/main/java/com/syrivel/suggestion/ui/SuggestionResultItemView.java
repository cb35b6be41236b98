/*
 * A list row for one suggestion category, built from an XML node that supplies its icon, label, a
 * SQL count query and a target page reference. evaluate runs the count query against the nearby
 * geo zone ids that SuggestionResultView stores in preferences. Only when the count is positive
 * does it set the row's title and make a click broadcast a go-to-page intent for the target. The
 * parent list uses evaluate's result to decide whether the row is shown.
 */
package com.syrivel.suggestion.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.plist.XMLNode;

public class SuggestionResultItemView extends LinearLayout implements IView<View> {

   private final String label;
   /**
    * SQL text taken from the node's count attribute. It is run with execForLong, with the nearby
    * zone ids bound to :near.
    */
   private final String query;
   private final String targetRef;

   private ViewGroup viewGroup;


   public SuggestionResultItemView(Context context, XMLNode node) {
      super(context);

      LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(R.layout.searchresultview_item, this);
      addStatesFromChildren();
      setOrientation(LinearLayout.HORIZONTAL);

      android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(
              AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
      setLayoutParams(params);

      // Icons load through the application-wide bitmap cache, so the application context has to be
      // an ATouchApplication or this cast throws.
      BitmapCache bitmapCache = ((ATouchApplication) context.getApplicationContext()).bitmapCache;
      String iconPath = node.getAttribute("icon");
      ((ImageView) findViewById(R.id.listview_item_icon)).setImageBitmap(bitmapCache.loadBitmap(context, iconPath));

      label = node.getAttribute("label");
      query = node.getAttribute("count");
      targetRef = node.getAttribute("targetRef");

      setBackgroundResource(R.drawable.action_bar_item);
   }

   @Override
   public void addTo(IViewGroup<View> parentView) {
      parentView.add(this);
   }

   @Override
   public void apply(IViewBehavior<View> strategy, XMLNode node) {
      // do nothing
   }

   @Override
   public void register(ViewGroup viewGroup) {
      this.viewGroup = viewGroup;
   }


   public boolean evaluate() {

      boolean hasResults = false;

      Context context = getContext();

      SherpaPreferences preferences = SherpaPreferences.open(context);
      // Reads the ids written by SuggestionResultView.refreshGeoZoneIds, so that method has to run
      // first for the count to reflect the current position.
      String[] geoZoneIds = preferences.getStringArray("SUGGESTION_CLOSE_GEOZONE_IDS");

      SQLiteQuery sqlShowQuery = SQLiteQueryFactory.buildShowDataQuery(context, this.query);
      long count = sqlShowQuery.addStringArrayParam(":near", geoZoneIds).execForLong();

      // The label and the count fill the search_item_label format string, with the count passed as
      // text.
      final String title = context.getString(R.string.search_item_label, label, Long.toString(count));

      if (count > 0) {
         setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               Context context = v.getContext();
               context.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(context, targetRef));
            }
         });

         ((TextView) findViewById(R.id.listview_item_title)).setText(title);

         hasResults = true;

      }

      return hasResults;
   }

}
