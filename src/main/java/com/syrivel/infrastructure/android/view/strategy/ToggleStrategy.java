package com.syrivel.infrastructure.android.view.strategy;

import android.database.Cursor;

/**
 * An on/off state of an entity (shortlisted, visited) as shown on a list row.
 */
public interface ToggleStrategy {

	/**
	 * The state of the entity, read from the cursor positioned on its row.
	 */
	boolean isOn(int id, Cursor cursor);

	void toggleOn(int id);

	void toggleOff(int id);

	boolean requireLogin();
}
