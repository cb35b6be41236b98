package com.syrivel.domain.command.runner;

import com.syrivel.domain.command.Command;

/**
 * Receives commands to run, in the order given.
 */
public interface CommandRunner {

    void runCommands(Command... commands);
}
