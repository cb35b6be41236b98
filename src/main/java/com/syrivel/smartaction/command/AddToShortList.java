/*
 * Toggles an entity's shortlist state. The params are parsed into "type" and "id",
 * ShortListService reports whether the entity is already shortlisted, and ShortListEntity or
 * UnShortListEntity runs to flip that state.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.service.ShortListService;

import java.util.HashMap;

public class AddToShortList implements SmartAction {

	private final String params;
	
	public AddToShortList(String _params) {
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
		
		try{
			// parseInt runs before any state is read, so a null id or one like "12a" throws here
			// and nothing is checked or changed.
			boolean isShortListed = ShortListService.isShortlisted(_context, Integer.parseInt(target_id), targetType);
			if (isShortListed) {
				new UnShortListEntity(target_id, targetType).execute(_context);
			} else {
				new ShortListEntity(target_id, targetType).execute(_context);
			}
		}catch (NumberFormatException e) {
			Toast.makeText(_context, "Invalid item id", Toast.LENGTH_SHORT).show();
		}
	}
}
