/*
 * Toggle strategy for marking an exhibitor as visited or not visited. State is read from a
 * "visited" cursor column, and changes are written through a favourite visitable booth data
 * provider. An info toast follows each change.
 */
package com.syrivel.infrastructure.android.view.strategy;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.Toaster;

public class VisitedExhibitorToggleStrategy implements ToggleStrategy {

	/**
	 * Column read by isOn from the cursor's current row.
	 */
	private static final String VISITED_COLUMN_NAME = "visited";
	
	private Context context;
	private VisitableBoothDataProvider visitableBoothDataProvider;

	public VisitedExhibitorToggleStrategy(Context context) {
		super();
		this.context = context;
		this.visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(context);
	}

	/**
	 * Takes the image first and the message second, and passes them to newInfoToast in the order
	 * message, image.
	 */
	private void showToast(int imageID, int messageID) {
		Toaster.newInfoToast(context, messageID, imageID).show();
	}

	@Override
	public boolean isOn(int id, Cursor cursor) {
		// The id is not used. The cursor must already sit on the exhibitor's row.
		return SQLiteQueryUtils.getBoolean(cursor, VISITED_COLUMN_NAME);
	}

	@Override
	public void toggleOn(int id) {
		// Both directions show a toast with the same icon but a different message.
		visitableBoothDataProvider.markExhibitorAsVisited(id);
		showToast(R.string.icon_rich_toast_visited, R.string.alert_bar_exhibitor_set_visited);
	}

	@Override
	public void toggleOff(int id) {
		visitableBoothDataProvider.markExhibitorAsNotVisited(id);
		showToast(R.string.icon_rich_toast_visited, R.string.alert_bar_exhibitor_set_not_visited);
	}

	@Override
	public boolean requireLogin() {
		return true;
	}
}
