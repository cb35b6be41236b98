/*
 * Holds the ordered tutorial pages together with the tutorial id and auto-start flag they were
 * loaded with. Instances come only from the factory method or from the shared EMPTY constant,
 * which has an empty id, no auto-start and no pages.
 */
package com.syrivel.tutorial.appdriver.repository;

import com.syrivel.domain.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TutorialPageCollection {

    /**
     * Callers can use this shared default instead of null. Its list stays empty because only the
     * factory calls addAll.
     */
    public static final TutorialPageCollection EMPTY = new TutorialPageCollection();

    private final List<TutorialPage> pages = new ArrayList<>();
    private final String tutorialId;
    private final boolean autoStart;

    public static TutorialPageCollection newTutorialPageCollection(
            String tutorialId,
            boolean autoStart,
            Collection<TutorialPage> pages){

        // addAll copies the references into this object's own list, so later changes to the passed
        // collection do not show here.
        return new TutorialPageCollection(tutorialId, autoStart).addAll(pages);
    }

    private TutorialPageCollection addAll(Collection<TutorialPage> pages){
        this.pages.addAll(pages);
        return this;
    }

    private TutorialPageCollection(String tutorialId, boolean autoStart) {
        this.tutorialId = tutorialId;
        this.autoStart = autoStart;
    }

    private TutorialPageCollection() {
        this(Constants.EMPTY_STRING, false);
    }

    public String getTutorialId() {
        return tutorialId;
    }

    public boolean isAutoStart(){
        return autoStart;
    }

    /**
     * Indexes follow the iteration order of the collection given to the factory. An index out of
     * range throws IndexOutOfBoundsException.
     */
    public TutorialPage get(int index){
        return pages.get(index);
    }

    public int size(){
        return pages.size();
    }

    public boolean isEmpty() {
        return pages.isEmpty();
    }
}
