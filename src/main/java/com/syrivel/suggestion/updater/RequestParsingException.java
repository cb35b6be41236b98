package com.syrivel.suggestion.updater;

/**
 * The count requests of a page could not be read.
 */
public class RequestParsingException extends Exception {

    public RequestParsingException(String pageId, Exception cause) {
        super("Unable to read the suggestion requests of page " + pageId, cause);
    }
}
