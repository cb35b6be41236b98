package com.syrivel.domain.command.runner;

import com.syrivel.domain.command.Command;

/**
 * A runner that does not execute anything itself: each command handed to it is reported to the
 * listener, one call per command, in the order given.
 */
public class CommandRunnerListenerDecorator implements CommandRunner {

    private final CommandRunnerListener listener;

    public CommandRunnerListenerDecorator(CommandRunnerListener listener) {
        this.listener = listener;
    }

    @Override
    public void runCommands(Command... commands) {
        if (commands == null) {
            return;
        }
        for (Command command : commands) {
            listener.onCommandRun(command);
        }
    }

    public interface CommandRunnerListener {

        void onCommandRun(Command command);
    }
}
