package com.syrivel.tutorial.appdriver.repository;

import android.content.Context;
import android.util.Log;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.appdriver.AppDriverItemReader;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

/**
 * Reads a tutorial from its "&lt;id&gt;.tutorial" release file: a root node with an optional
 * autoStart attribute, whose "page" children are the pages.
 */
public class TutorialLoader {

    private static final String AUTO_START_ATTRIBUTE = "autoStart";

    private final Context context;
    private final AppDriverItemReader itemReader = new AppDriverItemReader();

    public TutorialLoader(Context context) {
        this.context = context;
    }

    /**
     * A tutorial that cannot be read, or an empty id, gives TutorialPageCollection.EMPTY.
     */
    public TutorialPageCollection load(String tutorialId) {
        if (tutorialId == null || tutorialId.isEmpty()) {
            return TutorialPageCollection.EMPTY;
        }
        try {
            XMLNode root;
            // Same lock as page reads, so an update never swaps the files mid-read.
            synchronized (ATouchApplication.UPDATE_LOCK) {
                root = itemReader.readTutorial(context, tutorialId);
            }
            boolean autoStart = Boolean.parseBoolean(root.getAttribute(AUTO_START_ATTRIBUTE));
            List<TutorialPage> pages = TutorialPageBuilder.build(root);
            return TutorialPageCollection.newTutorialPageCollection(tutorialId, autoStart, pages);
        } catch (Exception e) {
            Log.w(TutorialLoader.class.getSimpleName(), "Unable to load tutorial " + tutorialId, e);
            return TutorialPageCollection.EMPTY;
        }
    }
}
