package com.syrivel.suggestion.updater;

import android.content.Context;
import android.util.Log;

import com.syrivel.common.util.StringArrayUtil;
import com.syrivel.suggestion.request.SuggestionRequestRepository;

import java.util.List;

/**
 * Reads the count requests from the suggestion page each time they are asked for, so a page
 * updated by a sync is picked up.
 */
public class PageSuggestionRequestRepository implements SuggestionRequestRepository {

    private final Context context;

    public PageSuggestionRequestRepository(Context context) {
        this.context = context;
    }

    /**
     * A page that cannot be read gives no requests.
     */
    @Override
    public String[] findAll() {
        try {
            List<String> requests = new CountRequestParser().parse(context);
            return requests.toArray(new String[requests.size()]);
        } catch (RequestParsingException e) {
            Log.w(PageSuggestionRequestRepository.class.getSimpleName(), e.getMessage(), e);
            return StringArrayUtil.EMPTY_STRING_ARRAY;
        }
    }
}
