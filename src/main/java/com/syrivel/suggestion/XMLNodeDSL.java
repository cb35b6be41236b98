/*
 * Collects, depth first, every descendant of the wrapped node that has an attribute with the given
 * name. Matching is on attributes, not tags.
 */
package com.syrivel.suggestion;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XMLNodeDSL
{
    private final XMLNode node;

    public XMLNodeDSL(final XMLNode node)
    {
        this.node = node;
    }

    public Collection<XMLNode> findAll(final String nodeName)
    {
        final Collection<XMLNode> nodes = new ArrayList<XMLNode>();

        findAll(nodeName, node, nodes);

        return nodes;
    }

    /**
     * Each match is added before its own descendants are searched, which gives document order. The
     * starting node itself is never tested.
     */
    private void findAll(final String predicate, final XMLNode node, final Collection<XMLNode> nodes)
    {
        final List<XMLNode> childNodes = node.getChildNodes();

        for (XMLNode childNode : childNodes) {
            if (childNode.hasAttribute(predicate)) {
                nodes.add(childNode);
            }

            findAll(predicate, childNode, nodes);
        }
    }


}
