/*
 * Reads the suggestion page's XML and returns the "count" attribute of each "count" node that the
 * node search finds, keeping the order in which the search returns them.
 */
package com.syrivel.suggestion.updater;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.suggestion.XMLNodeDSL;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class CountRequestParser {

	public List<String> parse(final Context context) throws RequestParsingException {
		// The page id is read before the try block so that the wrapping exception can name the
		// page that failed.
		final String suggestionPageId = context.getString(R.string.suggestion_page_id);

		try {
			final List<String> sqlRequests = new ArrayList<String>();

			final XMLNode suggestionPageNode = new PageLoaderFacade(context).loadPageXml(suggestionPageId);
			final Collection<XMLNode> sqlNodes = new XMLNodeDSL(suggestionPageNode).findAll("count");

			for (final XMLNode node : sqlNodes) {
				sqlRequests.add(node.getAttribute("count"));
			}

			return sqlRequests;

		} catch (final Exception e) {
			// Any failure while loading or searching the page, checked or unchecked, is rethrown
			// as one exception type that carries the page id.
			throw new RequestParsingException(suggestionPageId, e);
		}
	}
}
