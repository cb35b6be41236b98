/*
 * Extends the grid cell with a round red count badge pinned to the top right of its icon frame.
 * The count comes from a background call to a badge-count web service at the node's "badgeURL". It
 * is fetched when the cell is built, and again on each resume event for the page's view group once
 * register has joined the event bus. The destroy event cancels the fetch and leaves the bus.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.service.BadgeCountWebService;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

/**
 * A grid cell with a badge on its icon: the count the "badgeURL" web service returns for the
 * logged-in user. The badge is hidden while the count is 0 and fetched again each time the page
 * resumes.
 */
public class GridBadgeCellView extends GridCellView {

	private static final int BADGE_COLOR = 0xFFE53935;
	private static final int BADGE_TEXT_SIZE_SP = 11;
	private static final int BADGE_MIN_SIZE_DP = 20;
	/**
	 * Counts above this show as "99+": 150 gives "99+" and 7 gives "7".
	 */
	private static final int MAX_DISPLAYED_COUNT = 99;

	private final String badgeURL;
	private final TextView badge;
	private AsyncTask<String, Void, Integer> countTask;

	public GridBadgeCellView(Context context, XMLNode node) {
		super(context, node);
		badgeURL = node.getAttribute("badgeURL");

		badge = new TextView(context);
		badge.setTextColor(Color.WHITE);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, BADGE_TEXT_SIZE_SP);
		badge.setTypeface(Typeface.DEFAULT_BOLD);
		badge.setGravity(Gravity.CENTER);
		int minSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BADGE_MIN_SIZE_DP, getResources().getDisplayMetrics()));
		badge.setMinWidth(minSize);
		badge.setMinHeight(minSize);
		// At a density of 2.0 the minimum size is 40 px, giving 10 px side padding and a 20 px
		// corner radius: a circle for one digit and a pill for "99+".
		badge.setPadding(minSize / 4, 0, minSize / 4, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(BADGE_COLOR);
		background.setCornerRadius(minSize / 2f);
		badge.setBackgroundDrawable(background);
		badge.setVisibility(View.GONE);
		// The icon frame wraps the icon, so top-right gravity places the badge on the icon's
		// corner.
		iconFrame.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		refreshCount();
	}

	private void refreshCount() {
		if (countTask != null) {
			// Cancelling the earlier fetch means only the newest one reaches onPostExecute and
			// sets the badge.
			countTask.cancel(true);
		}
		countTask = new CountTask().execute(badgeURL);
	}

	private void showCount(int count) {
		// A count of zero or below hides the badge.
		if (count > 0) {
			badge.setText(count > MAX_DISPLAYED_COUNT ? MAX_DISPLAYED_COUNT + "+" : String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	@Override
	public void register(ViewGroup viewGroup) {
		super.register(viewGroup);
		BaseEventBus.register(this);
	}

	@Subscribe
	public void onLocalResumeEvent(OnLocalResumeEvent event) {
		// viewGroup is the field set in GridCellView.register; events for other view groups are
		// ignored.
		if (event.getViewGroup() == viewGroup) {
			refreshCount();
		}
	}

	@Subscribe
	public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
		if (event.getViewGroup() == viewGroup) {
			if (countTask != null) {
				countTask.cancel(true);
				countTask = null;
			}
			BaseEventBus.unregister(this);
		}
	}

	private class CountTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... urls) {
			// Runs off the UI thread; the badge itself is only changed in onPostExecute.
			return new BadgeCountWebService(getContext()).getCount(urls[0]);
		}

		@Override
		protected void onPostExecute(Integer count) {
			countTask = null;
			showCount(count);
		}
	}
}
