/*
 * Creates voting strategies by kind of target. Every call builds a new strategy, and each strategy
 * creates its own VotingService in its constructor.
 */
package com.syrivel.smartaction.command.voting;

public class VotingStrategyFactory
{
    public VotingStrategy newExhibitorVoting()
    {
        return new ExhibitorVotingStrategy();
    }

    public VotingStrategy newProductVoting()
    {
        return new ProductVotingStrategy();
    }

    public VotingStrategy newDealVoting()
    {
        return new DealVotingStrategy();
    }
}
