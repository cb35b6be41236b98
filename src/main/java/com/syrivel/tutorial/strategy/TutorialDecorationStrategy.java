/*
 * Decides whether a decorated intent should first pass through a tutorial. It loads the tutorial
 * for the key. If that tutorial is auto-start and has never been displayed, it builds a
 * TutorialActivity launch carrying the tutorial id and the original decorated intent, and wraps
 * that launch in a new decorated intent. Otherwise it returns the original intent unchanged.
 * TutorialActivity processes the carried intent when the user leaves the tutorial.
 */
package com.syrivel.tutorial.strategy;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.tutorial.TutorialPreference;
import com.syrivel.tutorial.appdriver.repository.TutorialLoader;
import com.syrivel.tutorial.appdriver.repository.TutorialPageCollection;
import com.syrivel.tutorial.ui.TutorialActivity;

class TutorialDecorationStrategy implements DecorationStrategy {

    private final Context context;
    private final DecoratedIntent decoratedIntent;
    private final String tutorialKey;
    private final DecoratedIntentFactory intentFactory;

    public TutorialDecorationStrategy(Context context, DecoratedIntent decoratedIntent, String tutorialKey) {
        this.context = context;
        this.decoratedIntent = decoratedIntent;
        this.tutorialKey = tutorialKey;
        // The factory is built from the original decorated intent and is only used in the tutorial
        // branch of apply.
        intentFactory = new DecoratedIntentFactoryImpl(decoratedIntent);
    }

    @Override
    public DecoratedIntent apply() {
        TutorialLoader tutorialLoader = new TutorialLoader(context);
        TutorialPageCollection tutorialPageCollection = tutorialLoader.load(tutorialKey);

        DecoratedIntent newDecoratedIntent;
        // Both conditions must hold. A tutorial that has already been shown, or one without
        // auto-start, leaves the original intent untouched.
        if (isAutoStartAndNotDisplayed(tutorialPageCollection)) {

            Intent intent = new Intent(context, TutorialActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tutorialID", tutorialKey);
            // The original intent travels as an extra so that TutorialActivity can read it back
            // under DECORATED_INTENT and process it afterwards.
            intent.putExtra(TutorialActivity.DECORATED_INTENT, decoratedIntent);

            newDecoratedIntent = intentFactory.createActivityIntent(intent);

        } else {
            newDecoratedIntent = decoratedIntent;
        }

        return newDecoratedIntent;
    }

    private boolean isAutoStartAndNotDisplayed(TutorialPageCollection tutorialPageCollection) {
        return tutorialPageCollection.isAutoStart() &&
                TutorialPreference.tutorialHasNeverBeenDisplayed(context, tutorialKey);
    }
}
