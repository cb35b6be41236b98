package com.syrivel.tutorial.strategy;

import android.content.Context;

import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Shows a page's auto-start tutorial before the page itself, the first time the page is opened.
 * The page names its tutorial in its "tutorialRef" attribute.
 */
public class TutorialIntentDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent intent, Context context) {
        IBundle extras = intent.getOriginalIntent().getExtras();
        // Only page navigation can lead to a tutorial.
        if (extras.containKey("PAGE_KEY")) {
            String tutorialRef = new TutorialReferenceParser(context).parse(extras.getString("PAGE_KEY"));
            if (StringUtil.isNotNullAndNotEmpty(tutorialRef)) {
                intent = new TutorialDecorationStrategy(context, intent, tutorialRef).apply();
            }
        }
        return intent;
    }
}
