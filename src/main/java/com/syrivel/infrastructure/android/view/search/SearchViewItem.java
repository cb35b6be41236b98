/*
 * A horizontal list row for one search target, inflated from a layout and filled from an XML
 * element: an icon, a label, a count query and a target reference. After intent extras inject the
 * search text, onInjectionDone runs the count query with that text and shows the label with the
 * count. onSearchSelected broadcasts a navigation intent to the target page that carries the same
 * search pattern. Both methods read searchQuery, so they rely on injection having happened first.
 */
package com.syrivel.infrastructure.android.view.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.plist.XMLNode;

public class SearchViewItem extends LinearLayout implements IView<View>, IntentExtrasReceiver {

	/**
	 * Filled from the intent extra "query" by the injection mechanism, not by the constructor.
	 */
	@InjectIntentExtraString("query")
	private String searchQuery;
	private String label;
	/**
	 * Holds the element's "count" attribute, which is used as the query text for the count lookup.
	 */
	private String query;
	private String targetRef;

	public SearchViewItem(Context context, XMLNode element) {
		super(context);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.searchresultview_item, this);
		// Lets the row's drawable state follow its children, so the action_bar_item background
		// reflects child states.
		addStatesFromChildren();

		setOrientation(LinearLayout.HORIZONTAL);

		// AbsListView.LayoutParams because the row is placed inside a list: full width, content
		// height.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);

		// Bind data to layout
		BitmapCache bitmapCache = ((ATouchApplication) context.getApplicationContext()).bitmapCache;
		String icon = element.getAttribute("icon");
		ImageView iconView = (ImageView) findViewById(R.id.listview_item_icon);
		iconView.setImageBitmap(bitmapCache.loadBitmap(context, icon));

		label = element.getAttribute("label");
		query = element.getAttribute("count");
		targetRef = element.getAttribute("targetRef");

		setBackgroundResource(R.drawable.action_bar_item);
	}

	@Override
	public void register(ViewGroup viewGroup) {
		// do nothing
	}

	@Override
	public void onInjectionDone() {
		Context context = getContext();
		// The term is wrapped in % on both sides for a contains-style match. For example, "art" is
		// bound to ":search" as "%art%".
		long count = SQLiteQueryFactory.buildShowDataQuery(context, query)
				.addStringParam(":search", "%" + searchQuery + "%").execForLong();

		String title = label;
		// A count of 0 keeps the bare label. A count of, say, 3 uses the search_item_label format
		// string with the label and 3.
		if (count > 0) {
			title = context.getString(R.string.search_item_label, label, count);
		}
		((TextView) findViewById(R.id.listview_item_title)).setText(title);
	}

	@Override
	public void apply(IViewBehavior<View> strategy, XMLNode node) {
		// do nothing
	}

	@Override
	public void addTo(IViewGroup<View> viewGroup) {
		viewGroup.add(this);
	}

	public void onSearchSelected() {
		// Opens targetRef and passes the search pattern as the page parameter named "search". The
		// STICKY extra is set to true and the intent goes out as a broadcast, not through
		// startActivity.
		Intent intent = NavigationIntentFactory.buildGoToPageIntent(this.getContext(), targetRef);
		intent.putExtra("targetParameterName", "search");
		intent.putExtra("targetParameterValue", "%" + searchQuery + "%");
		intent.putExtra("com.syrivel.intent.STICKY", true);
		getContext().sendBroadcast(intent);
	}
}
