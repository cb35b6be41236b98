package com.syrivel.atouch.domain.survey;

import android.app.Activity;

/**
 * Plugin that supplies the first-time survey for the launching activity.
 */
public interface FirstTimeSurveyFactory {

    /**
     * Used when no survey plugin is registered; always answers FirstTimeSurvey.NULL.
     */
    FirstTimeSurveyFactory NULL = new FirstTimeSurveyFactory() {
        @Override
        public FirstTimeSurvey createFirstTimeSurvey(Activity activity) {
            return FirstTimeSurvey.NULL;
        }
    };

    FirstTimeSurvey createFirstTimeSurvey(Activity activity);
}
