package com.syrivel.atouch.infrastructure.android.launch;

/**
 * Runs the loader's steps once each, in order: the first strategy given starts the loading;
 * giving that same strategy again does nothing; another strategy ends the loading; after that
 * nothing runs.
 */
public class ApplicationLoadingContext {

    private ApplicationLoadingState state = new NotStarted();

    public synchronized void proceedToNextStep(ApplicationLoadingState.Strategy strategy) {
        state = state.proceed(strategy);
    }

    private static class NotStarted implements ApplicationLoadingState {

        @Override
        public ApplicationLoadingState proceed(Strategy strategy) {
            strategy.execute();
            return new Started(strategy);
        }
    }

    private static class Started implements ApplicationLoadingState {

        private final Strategy startStrategy;

        private Started(Strategy startStrategy) {
            this.startStrategy = startStrategy;
        }

        @Override
        public ApplicationLoadingState proceed(Strategy strategy) {
            if (strategy == startStrategy) {
                return this;
            }
            strategy.execute();
            return new Finished();
        }
    }

    private static class Finished implements ApplicationLoadingState {

        @Override
        public ApplicationLoadingState proceed(Strategy strategy) {
            return this;
        }
    }
}
