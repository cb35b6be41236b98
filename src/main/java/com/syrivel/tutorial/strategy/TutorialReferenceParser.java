/*
 * Returns the "tutorialRef" attribute from the root node of a page's XML. It returns an empty
 * string instead whenever loading or reading fails.
 */
package com.syrivel.tutorial.strategy;

import android.content.Context;

import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.plist.XMLNode;

class TutorialReferenceParser {

    private static final String TUTORIAL_ATTRIBUTE_KEY = "tutorialRef";
    private PageLoaderFacade pageLoaderFacade;

    public TutorialReferenceParser(Context context){
        pageLoaderFacade = new PageLoaderFacade(context);
    }

    public String parse(String pageID){

        String tutorialRef;
        try {
            XMLNode pageRoot = pageLoaderFacade.loadPageXml(pageID);
            tutorialRef = pageRoot.getAttribute(TUTORIAL_ATTRIBUTE_KEY);
        }catch (Exception e){
            // Any exception from loading or reading, checked or not, becomes an empty reference,
            // so this method itself reports no error to callers.
            tutorialRef = Constants.EMPTY_STRING;
        }

        return tutorialRef;
    }
}
