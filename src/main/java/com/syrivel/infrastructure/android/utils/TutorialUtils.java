package com.syrivel.infrastructure.android.utils;

import android.app.Activity;
import android.content.Intent;

import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.tutorial.ui.TutorialActivity;

/**
 * Tutorials of pages: a page names its tutorial in its "tutorialRef" attribute.
 */
public class TutorialUtils {

    private static final String TUTORIAL_REF_ATTRIBUTE = "tutorialRef";
    private static final String TUTORIAL_ID_EXTRA = "tutorialID";

    private TutorialUtils() {
    }

    /**
     * True when the page names a tutorial.
     */
    public static boolean containTutorialRef(XMLNode page) {
        return page != null && StringUtil.isNotNullAndNotEmpty(page.getAttribute(TUTORIAL_REF_ATTRIBUTE));
    }

    /**
     * Opens the tutorial of the page over the activity. Nothing happens when the page names none.
     */
    public static void openTutorial(Activity activity, XMLNode page) {
        if (containTutorialRef(page)) {
            Intent intent = new Intent(activity, TutorialActivity.class);
            intent.putExtra(TUTORIAL_ID_EXTRA, page.getAttribute(TUTORIAL_REF_ATTRIBUTE));
            activity.startActivity(intent);
        }
    }
}
