package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Both votes write the server's answer, a message for the user, into responseStream.
 */
public interface VotingService {

    void voteProduct(OutputStream responseStream, String productId, String locale, String udid, String userId) throws IOException;

    void voteExhibitor(OutputStream responseStream, String exhibitorId, String locale, String udid, String userId) throws IOException;
}
