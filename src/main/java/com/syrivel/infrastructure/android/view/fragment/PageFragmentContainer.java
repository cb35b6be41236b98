package com.syrivel.infrastructure.android.view.fragment;

import java.util.List;

/**
 * Holds the fragments built from a page, one per tab.
 */
public interface PageFragmentContainer {

    void attachAll(List<PageContentFragment> fragments);

    void detachAll();
}
