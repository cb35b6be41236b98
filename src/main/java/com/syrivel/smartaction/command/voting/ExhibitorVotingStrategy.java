/*
 * Casts an exhibitor vote through a VotingService that WebServiceFactory creates for this
 * instance. voteExhibitor writes the reply into an in-memory buffer, which is returned as text.
 */
package com.syrivel.smartaction.command.voting;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.VotingService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class ExhibitorVotingStrategy implements VotingStrategy
{
    private final VotingService votingService;

    public ExhibitorVotingStrategy()
    {
        votingService = new WebServiceFactory().newVotingService();
    }

    @Override
    public String performVote(String id, String userLocal, String udid, String userId) throws IOException
    {
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
        votingService.voteExhibitor(responseStream, id, userLocal, udid, userId);
        // new String(byte[]) decodes with the platform default charset; an empty reply gives an
        // empty string.
        return new String(responseStream.toByteArray());
    }
}
