package com.syrivel.suggestion.ui;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.domain.appdriver.AppDriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Plugin that adds the near-me suggestions to the page factory: on the suggestion page
 * (@string/suggestion_page_id), the "searchResult" list is a SuggestionResultView and each row
 * with a count is a SuggestionResultItemView. Other nodes go to the wrapped factory.
 */
public class SuggestionViewFactoryDecorator implements AppDriverViewFactoryDecorator {

    private static final String SEARCH_RESULT_TYPE = "searchResult";

    @Override
    public AppDriverViewFactory decorate(final AppDriverViewFactory objectToDecorate) {
        return new AppDriverViewFactory() {
            @Override
            public IView newItem(Context context, XMLNode node) {
                if (isOnSuggestionPage(context, node)) {
                    if (SEARCH_RESULT_TYPE.equalsIgnoreCase(node.getAttribute("type"))) {
                        return new SuggestionResultView(context, node);
                    }
                    if (node.hasAttribute("count")) {
                        return new SuggestionResultItemView(context, node);
                    }
                }
                return objectToDecorate.newItem(context, node);
            }
        };
    }

    private static boolean isOnSuggestionPage(Context context, XMLNode node) {
        XMLNode page = node;
        while (page.getParent() != null) {
            page = page.getParent();
        }
        return context.getString(R.string.suggestion_page_id).equals(page.getAttribute("id"));
    }
}
