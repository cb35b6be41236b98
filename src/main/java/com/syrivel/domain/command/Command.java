package com.syrivel.domain.command;

/**
 * A unit of work that is created now and executed later, possibly on another thread.
 */
public interface Command {

    void execute();
}
