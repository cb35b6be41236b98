package com.syrivel.atouch.domain.ad;

/**
 * The outcome of an image query: it runs the strategy only when an image was found.
 */
public interface ImageResourceQueryResult {

    void applyOnSuccessfullyResult(ImageQueryResultStrategy strategy);
}
