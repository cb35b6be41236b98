package com.syrivel.atouch.domain.survey;

/**
 * A survey shown instead of the home screen on launch. NULL means there is none.
 */
public interface FirstTimeSurvey {

    FirstTimeSurvey NULL = new FirstTimeSurvey() {
        @Override
        public void load() {
        }
    };

    void load();
}
