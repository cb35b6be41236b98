/*
 * Holds a smart action URI template and named SQL queries. Resolving runs each query on the show
 * database with the current entity id bound to :id, and puts the text result in place of that
 * parameter's ":name" marker. broadcast sends the resolved URI as a smart action intent.
 */
package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;

import com.syrivel.android.common.xml.XMLNodeReadException;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.utils.PageUtils;

import java.util.Map;

public class SmartActionUri {

	private final String uri;
	private final Map<String, String> parameters;

	public SmartActionUri(String uri, Map<String, String> parameters) {
		this.uri = uri;
		this.parameters = parameters;
	}

	public void broadcast(Context context){
		Intent customIntent = NavigationIntentFactory.newSmartActionIntent(resolveUri(context), context);
		context.sendBroadcast(customIntent);
	}

	public String resolveUri(Context context){
		String resolvedUri = uri;

		try {
			// With uri "page?x=:tab" and a parameter tab whose query returns "2", the result is
			// "page?x=2"; an empty map leaves the template as it is.
			for (Map.Entry<String, String> entry : parameters.entrySet()) {

				String id = PageUtils.resolveEntityId(context);

				String result = SQLiteQueryFactory.buildSQLQuery(DataProviderFactory.getShowDatabase(context), entry.getValue())
						.addStringParam(":id", id).execForString();
				// replace substitutes the key and the result literally; no row yields empty text.
				resolvedUri = resolvedUri.replace(":" + entry.getKey(), result == null ? "" : result);
			}
		}catch(SQLiteException e){
			// Database errors surface as XMLNodeReadException wrapping the original.
			throw new XMLNodeReadException(e);
		}

		return resolvedUri;
	}
}
