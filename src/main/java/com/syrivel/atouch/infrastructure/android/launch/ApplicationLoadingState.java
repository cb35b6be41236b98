package com.syrivel.atouch.infrastructure.android.launch;

/**
 * A step of the loader's life: not started, started, finished. Each state decides whether a
 * strategy runs and which state follows.
 */
public interface ApplicationLoadingState {

    /**
     * The work of one loading step.
     */
    interface Strategy {
        void execute();
    }

    ApplicationLoadingState proceed(Strategy strategy);
}
