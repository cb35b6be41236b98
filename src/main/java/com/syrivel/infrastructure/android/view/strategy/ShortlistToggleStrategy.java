/*
 * Toggle strategy for putting an entity of one target type on the shortlist or taking it off. The
 * on state is read from a boolean cursor column whose name is given at construction. Changes go
 * through the favourite toolbar strategy built for the target type. Only turning the toggle on
 * shows a confirmation toast.
 */
package com.syrivel.infrastructure.android.view.strategy;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteToolbarStrategyFactory;
import com.syrivel.infrastructure.android.view.favoritetoolbar.IFavoriteToolbarStrategy;

/**
 * This is the shortlist implementation of strategy.
 */
public class ShortlistToggleStrategy implements ToggleStrategy {

	private final Context context;
	private final IFavoriteToolbarStrategy strategy;
	private final String databaseIdColumnName;

	public ShortlistToggleStrategy(Context context, TargetType targetType, String databaseIdColumnName) {
		this.context = context;
		this.databaseIdColumnName = databaseIdColumnName;
		this.strategy = FavoriteToolbarStrategyFactory.build(targetType);
	}

	public boolean isOn(int id, Cursor cursor) {
		// The id is not used. The state comes from the cursor's current row, so the caller must
		// have moved the cursor to the matching entity.
		return SQLiteQueryUtils.getBoolean(cursor, databaseIdColumnName);
	}

	private void displayEntityHasBeenSuccessfullyShortlistedMessage(Context context, IFavoriteToolbarStrategy strategy, int entityId) {
		// Shows the same fixed info toast whatever entity or strategy is passed in.
		Toaster.newInfoToast(context, R.string.alert_bar_text, R.string.icon_rich_toast_favorite).show();
	}

	public void toggleOn(int id) {
		// Ids are passed to the toolbar strategy as strings.
		strategy.shortList(context, String.valueOf(id));
		displayEntityHasBeenSuccessfullyShortlistedMessage(context, strategy, id);
	}

	public void toggleOff(int id) {
		// Nothing is shown to the user when an entity is taken off the shortlist.
		strategy.unShortList(context, String.valueOf(id));
	}

	public boolean requireLogin() {
		return true;
	}
}
