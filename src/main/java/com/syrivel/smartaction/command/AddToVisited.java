/*
 * Toggles an entity's visited flag. The params are parsed into "type" and "id", and an anonymous
 * AddTargetItemToFavoriteStrategy is built whose hooks all call FavoriteVisitableBoothDataProvider
 * with the id parsed as an int. The current state is read once, and then the opposite state is
 * written.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;

import java.util.HashMap;

public class AddToVisited implements SmartAction {

	private final String params;
	
	public AddToVisited(String _params) {
		params=_params;
	}
	@Override
	public void execute(Context _context) {
		execute(_context, Bundle.EMPTY);
	}

	@Override
	public void execute(final Context _context, final Bundle extra) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> list = SmartActionURLParser.parseParametersPutStandardID(params);
		final TargetType targetType = TargetType.fromString(list.get("type"));
		final String target_id = list.get("id");
		
		// The strategy is built with the parsed targetType, but its visited hooks call the
		// exhibitor methods of the provider whatever that type is.
		AddTargetItemToFavoriteStrategy strategy = new AddTargetItemToFavoriteStrategy(targetType) {

			@Override
			public boolean canBeVisited() {
				// Every target handled by this strategy is treated as visitable.
				return true;
			}

			@Override
			public boolean isVisited(Context _context, String _entity_Id) {
				// Each hook builds its own provider from the Context it is given, so the three
				// hooks share no instance.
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
			
			// Integer.parseInt throws NumberFormatException for a null or non-numeric id; the
			// first read below catches it.
			private int convertEntityIDToExhibitorID(String entityID) {
				return Integer.parseInt(entityID);
			}
	    };
	    
	    boolean isVisited;
	    // Only the read is guarded: an id such as "abc", or a missing one, ends the action here,
	    // so the setters below only receive ids that already parsed.
	    try {
	    	isVisited = strategy.isVisited(_context, target_id);
	    } catch (NumberFormatException e) {
	    	return;
	    }
	    // If exhibitor 42 is visited it becomes unvisited, and otherwise it becomes visited.
	    if (isVisited) {
	    	strategy.setAsUnvisited(_context, target_id);
	    } else {
	    	strategy.setAsVisited(_context, target_id);
	    }
		
	}
	
}
