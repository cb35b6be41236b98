/*
 * Wraps another PageFragmentContainer and forwards attachAll and detachAll to it unchanged. It can
 * stand wherever a container is expected, while the wrapped container holds the fragments.
 */
package com.syrivel.infrastructure.android.view.fragment;

import java.util.List;

public class EventDelegatorContainerDecoratorPage implements PageFragmentContainer{

    private PageFragmentContainer decoratedContainer;

    public EventDelegatorContainerDecoratorPage(PageFragmentContainer decoratedContainer) {
        this.decoratedContainer = decoratedContainer;
    }

    @Override
    public void attachAll(List<PageContentFragment> pageContentFragments) {
        decoratedContainer.attachAll(pageContentFragments);
    }

    @Override
    public void detachAll() {
        decoratedContainer.detachAll();
    }
}
