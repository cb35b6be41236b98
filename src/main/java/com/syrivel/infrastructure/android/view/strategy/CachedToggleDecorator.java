package com.syrivel.infrastructure.android.view.strategy;

import android.database.Cursor;
import android.util.SparseBooleanArray;

/**
 * Remembers the state set through this decorator per id, so a row shows its new state before the
 * cursor behind it is reloaded. Ids never toggled here are read from the cursor.
 */
public class CachedToggleDecorator implements ToggleStrategy {

	private final ToggleStrategy decoratedStrategy;
	private final SparseBooleanArray states = new SparseBooleanArray();

	public CachedToggleDecorator(ToggleStrategy decoratedStrategy) {
		this.decoratedStrategy = decoratedStrategy;
	}

	@Override
	public boolean isOn(int id, Cursor cursor) {
		if (states.indexOfKey(id) >= 0) {
			return states.get(id);
		}
		return decoratedStrategy.isOn(id, cursor);
	}

	@Override
	public void toggleOn(int id) {
		decoratedStrategy.toggleOn(id);
		states.put(id, true);
	}

	@Override
	public void toggleOff(int id) {
		decoratedStrategy.toggleOff(id);
		states.put(id, false);
	}

	@Override
	public boolean requireLogin() {
		return decoratedStrategy.requireLogin();
	}
}
