/*
 * Shares the shortlist as text built from a template. execute asks the SQL-content template named
 * by templateID for its XML data. When the data arrives in the callback, the file template with
 * the same id is merged with it by XMLTemplate, and the result goes to applyContent, which opens a
 * share chooser. The same templateID selects both the query and the layout.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.service.template.DataProvider;
import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.TemplatingEngine;
import com.syrivel.android.core.service.template.XMLTemplate;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.R;

import java.io.InputStream;

class ExportShortlist implements SmartAction {

	private final String templateID;
	ExportShortlist(String _templateID) {
		templateID = _templateID;
	}

	@Override
	public void execute(Context _context, Bundle extra) {
		execute(_context);
	}

	@Override
	public void execute(final Context context) {
	       TemplateFactory
	       	.newSqlContentXml(templateID)
	       	.getData(context
                     , new DataProvider.DataProcessStrategy(){						
							@Override
							public void process(InputStream xmlData) {
			                    // The file template is loaded only at this point, after the XML
			                    // data has arrived.
			                    TemplatingEngine templatingEngine = new XMLTemplate(
			                    		TemplateFactory.newContentFromFile(templateID).getContent(context),
			                    			xmlData);
			                    applyContent(context, templatingEngine.generateContent(context));
							}
	       				});
	}

	public void applyContent(Context _context, String _content) {
        Intent intent = NavigationIntentFactory.buildTextShareRequest(
        		_context.getString(R.string.shortlist_email_subject), _content);
        // The chooser is the intent actually started, so it is the one that gets NEW_TASK, which
        // lets a non-Activity Context start it.
        final Intent chooserIntent = Intent.createChooser(intent,_context.getString(R.string.share_shortlist_dialog_title));
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(chooserIntent);
	}
}
