/*
 * Marks one exhibitor as not visited. The class is both a SmartAction and an
 * AddTargetItemToFavoriteStrategy fixed to EXHIBITOR. execute calls its own setAsUnvisited, which
 * parses the stored id to an int and passes it to FavoriteVisitableBoothDataProvider. The other
 * strategy hooks use the same parse and the same provider.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;

public class ExhibitorUnVisited extends AddTargetItemToFavoriteStrategy implements SmartAction {
	private final String exhibitorId;
	
	/**
	 * Package-private, so only code in this package can create one.
	 */
	ExhibitorUnVisited(String exhibitorId) {
		super(TargetType.EXHIBITOR);
		this.exhibitorId = exhibitorId;
	}

	@Override
	public void execute(Context context) {
		execute(context, Bundle.EMPTY);
	}

	@Override
	public void execute(Context context, Bundle extra) {
		try {
			// No state is read first, so the exhibitor ends up unvisited whether or not it was
			// visited before.
			setAsUnvisited(context, exhibitorId);
		} catch (NumberFormatException e) {
			// A missing or non-numeric id marks nothing.
		}
	}
	
	@Override
	public boolean canBeVisited() {
		return true;
	}

	@Override
	public boolean isVisited(Context _context, String _entity_Id) {
		// A new provider is built on each call from the Context passed in.
		FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(_context);
		return visitableBoothDataProvider.isVisited(convertEntityIDToExhibitorID(_entity_Id));
	}

	@Override
	public void setAsVisited(Context _context, String _entity_Id) {
		FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(_context);
		visitableBoothDataProvider.markExhibitorAsVisited(convertEntityIDToExhibitorID(_entity_Id));
	}

	@Override
	public void setAsUnvisited(Context _context, String _entity_Id) {
		FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(_context);
		visitableBoothDataProvider.markExhibitorAsNotVisited(convertEntityIDToExhibitorID(_entity_Id));
	}
	
	/**
	 * Throws NumberFormatException for null or for text such as "7x". execute swallows it, but
	 * anyone calling isVisited or the setters directly receives it.
	 */
	private int convertEntityIDToExhibitorID(String entityID) {
		return Integer.parseInt(entityID);
	}
}
