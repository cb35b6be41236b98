/*
 * Casts a product vote through a VotingService that WebServiceFactory creates for this instance.
 * voteProduct writes the reply into an in-memory buffer, which is returned as text.
 */
package com.syrivel.smartaction.command.voting;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.VotingService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class ProductVotingStrategy implements VotingStrategy
{
    private final VotingService votingService;

    public ProductVotingStrategy()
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
