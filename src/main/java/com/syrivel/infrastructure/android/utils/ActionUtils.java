/*
 * Checks whether an XML page node has a share-actions child that holds at least one share action
 * entry.
 */
package com.syrivel.infrastructure.android.utils;

import com.syrivel.infrastructure.plist.XMLNode;

public class ActionUtils {

    public static final String SHARE_ACTIONS_NODE_NAME = "SHAREACTIONS";
    public static final String SHARE_ACTION = "shareAction";

    public static boolean containShareActionsNode(final XMLNode pageNode) {
        final XMLNode uniqueChildNodesByTag = pageNode.getUniqueChildNodesByTag(ActionUtils.SHARE_ACTIONS_NODE_NAME);
        // Both a missing SHAREACTIONS child and one with no shareAction children give false.
        return uniqueChildNodesByTag != null && !uniqueChildNodesByTag.getChildNodesByTag(SHARE_ACTION).isEmpty();
    }

    public static boolean doNotContainShareActionsNode(final XMLNode pageNode) {
        return !containShareActionsNode(pageNode);
    }
}
