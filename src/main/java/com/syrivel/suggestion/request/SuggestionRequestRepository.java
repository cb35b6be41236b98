package com.syrivel.suggestion.request;

/**
 * The count requests of the suggestion page: SQL that counts suggestions near the geozone ids
 * bound to ":near".
 */
public interface SuggestionRequestRepository {

    String[] findAll();
}
