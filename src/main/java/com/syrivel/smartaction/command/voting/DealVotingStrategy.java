/*
 * Casts a deal vote through a VotingService that WebServiceFactory creates for this instance. The
 * vote is sent with voteProduct, the same call ProductVotingStrategy uses, and the reply is
 * collected in memory.
 */
package com.syrivel.smartaction.command.voting;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.VotingService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class DealVotingStrategy implements VotingStrategy
{
    private final VotingService votingService;

    public DealVotingStrategy()
    {
        votingService = new WebServiceFactory().newVotingService();
    }

    @Override
    public String performVote(String productId, String userLocal, String udid, String userId) throws IOException
    {
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
        votingService.voteProduct(responseStream, productId, userLocal, udid, userId);
        // new String(byte[]) decodes with the platform default charset; an empty reply gives an
        // empty string.
        return new String(responseStream.toByteArray());
    }

}
