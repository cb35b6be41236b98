package com.syrivel.smartaction.command.voting;

import java.io.IOException;

/**
 * Sends one vote for an entity and returns the server's response text, which is shown to the
 * user as it is.
 */
public interface VotingStrategy {

    String performVote(String id, String userLocale, String udid, String userId) throws IOException;
}
