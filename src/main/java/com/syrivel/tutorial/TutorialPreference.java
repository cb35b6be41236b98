/*
 * Stores one boolean preference per tutorial id. A tutorial that was never flagged reads as not
 * displayed, because the read defaults to false.
 */
package com.syrivel.tutorial;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;

/**
 * Remembers which tutorials the user has already seen, so auto-start tutorials show only once.
 */
public class TutorialPreference {

    private static final String TUTORIAL_DISPLAYED_KEY_PREFIX = "TUTORIAL_DISPLAYED_";

    public static boolean tutorialHasNeverBeenDisplayed(Context context, String tutorialId) {
        return !new SharedPreferencesWrapper(context).readBoolean(displayedKey(tutorialId), false);
    }

    public static void flagTutorialAsDisplayed(Context context, String tutorialId) {
        new SharedPreferencesWrapper(context).writeBoolean(displayedKey(tutorialId), true);
    }

    /**
     * For the id "intro" the key is "TUTORIAL_DISPLAYED_intro", so each tutorial id gets its own
     * flag.
     */
    private static String displayedKey(String tutorialId) {
        return TUTORIAL_DISPLAYED_KEY_PREFIX + tutorialId;
    }

    private TutorialPreference() {
    }
}
