package com.syrivel.atouch.infrastructure.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Receives a page once PageLoaderFacade has read it, or hears that it could not be read.
 */
public interface PageLoadListener {

    void onPageLoaded(XMLNode xmlNode);

    void onPageLoadFail();
}
