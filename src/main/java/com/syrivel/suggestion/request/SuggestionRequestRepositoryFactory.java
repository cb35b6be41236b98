/*
 * Creates the repository that reads the count requests from the suggestion page for the given
 * context.
 */
package com.syrivel.suggestion.request;

import android.content.Context;

import com.syrivel.suggestion.updater.PageSuggestionRequestRepository;

public class SuggestionRequestRepositoryFactory {

    public SuggestionRequestRepository newRepository(Context context) {
        return new PageSuggestionRequestRepository(context);
    }
}
