/*
 * Turns the direct children of an XML node into tutorial buttons, in document order. Only children
 * named "button", in any letter case, are kept, and each one is read as its smartAction attribute
 * plus the content of its unique "title" child.
 */
package com.syrivel.tutorial.appdriver.repository;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

class TutorialButtonBuilder {

    static List<TutorialButton> build(XMLNode nodeParent) {
        List<TutorialButton> buttons = new ArrayList<>();
        // Only direct children are scanned, so a parent with no "button" children yields an empty
        // list rather than null.
        for (XMLNode item : nodeParent.getChildNodes()) {
            if (isButtonNode(item)) {
                TutorialButton button = parseNode(item);
                buttons.add(button);
            }
        }
        return buttons;
    }

    private TutorialButtonBuilder() {
    }

    private static TutorialButton parseNode(XMLNode xmlNode) {
        String smartAction = xmlNode.getAttribute("smartAction");
        String title =
               xmlNode.getUniqueChildNodesByTag("title").getContent();
        return new TutorialButton(title, smartAction);
    }

    private static boolean isButtonNode(XMLNode xmlNode) {
        return "button".equals(xmlNode.getNodeName().toLowerCase());
    }
}
