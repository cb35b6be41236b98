/*
 * Turns an XML page tree into page fragments and hands them to a container in a single attachAll
 * call. Callers set the tree with withNode and then call buildFragmentsInto. extractPages scans
 * the children of the node's "items" child for entries typed "slideView", and
 * extractSlideViewPages turns each child of such an entry's own "items" child into a PageInfo.
 * When there are no slide view pages, the node becomes one fragment keyed by its own "id".
 */
package com.syrivel.infrastructure.android.view.fragment;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Utility class that will transform an AppDriver PageXML tree into a hierarchy of {@link PageContentFragment} that can
 * be attached to an {@link PageFragmentContainer}.
 *
 */
public class AppDriverFragmentBuilder {

    public static final String TAG  = AppDriverFragmentBuilder.class.toString();
    /**
     * Starts as an empty XMLNode, so building without calling withNode works on an empty tree.
     */
    private XMLNode node = new XMLNode();

    public AppDriverFragmentBuilder withNode(XMLNode node) {
        this.node = node;
        return this;
    }

    public void buildFragmentsInto(PageFragmentContainer container) {

        List<PageInfo> pages = extractPages(node);

        // Example: two slideView entries holding two pages and one page give three fragments, in
        // document order. No slideView pages at all falls back to a single page.
        if (pages.size() == 0) {
            // no slide view pages: the node itself is a single page
            container.attachAll(Arrays.asList(PageContentFragment.newInstance(node.getAttribute("id"))));
        } else {
            List<PageContentFragment> fragments = new ArrayList<>();

            for (PageInfo page : pages) {
                fragments.add(PageContentFragment.newInstance(page.getId(), page.getPageName(),
                        page.getParameter(), page.getTitle()));
            }

            container.attachAll(fragments);
        }
    }

    private List<PageInfo> extractPages(XMLNode node) {
        ArrayList<PageInfo> pageInfos = new ArrayList<>();

        // every inner child of type slideView contributes its pages as separate fragments
        for (XMLNode itemsNode : node.getUniqueChildNodesByTag("items")
                                     .getChildNodes()) {
            if (itemsNode.getAttribute("type")
                         .equals("slideView")) {
                pageInfos.addAll(extractSlideViewPages(itemsNode));
            }
        }

        return pageInfos;
    }

    private Collection<? extends PageInfo> extractSlideViewPages(XMLNode slideViewNode) {
        ArrayList<PageInfo> pageInfos = new ArrayList<>();
        for (XMLNode itemsNode : slideViewNode.getUniqueChildNodesByTag("items")
                                              .getChildNodes()) {
            // targetRef becomes the page ID passed to PageContentFragment, and targetParameter
            // becomes its parameter.
            PageInfo page = PageInfo.newPageInfo(itemsNode.getAttribute("id"),
                    itemsNode.getAttribute("targetRef"),
                    itemsNode.getAttribute("targetParameter"),
                    itemsNode.getAttribute("title"));

            pageInfos.add(page);
        }

        return pageInfos;
    }



}
