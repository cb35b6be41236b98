/*
 * Builds tutorial pages from the children of an XML node whose name is "page", in any letter case,
 * keeping document order. Each page takes its title, colors and background image from attributes,
 * and its foreground image and text from the content of its "image" and "content" children. Its
 * buttons come from its "buttons" child through TutorialButtonBuilder.
 */
package com.syrivel.tutorial.appdriver.repository;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

class TutorialPageBuilder {

    private static final String BACKGROUND_COLOR_ATT_NAME = "backgroundColor";
    /**
     * Although the constant's name says tag, the background image is read as an attribute of the
     * page node.
     */
    private static final String BACKGROUND_IMAGE_TAG_NAME = "backgroundImage";
    private static final String BUTTONS_NODE_NAME = "buttons";
    private static final String CONTENT_NODE_NAME = "content";
    private static final String FORE_COLOR_ATT_NAME = "foreColor";

    static List<TutorialPage> build(XMLNode nodeParent) {
        List<TutorialPage> tutorialPages = new ArrayList<>();
        for (XMLNode item : nodeParent.getChildNodes()) {
            if (isPageNode(item)) {
                TutorialPage tutorialPage = parseNode(item);
                tutorialPages.add(tutorialPage);
            }
        }
        return tutorialPages;
    }

    private static TutorialPage parseNode(XMLNode xmlNode) {
        String backgroundImage = xmlNode.getAttribute(BACKGROUND_IMAGE_TAG_NAME);
        String title = xmlNode.getAttribute("title");
        String backgroundColor = xmlNode.getAttribute(BACKGROUND_COLOR_ATT_NAME);
        String foreColor = xmlNode.getAttribute(FORE_COLOR_ATT_NAME);
        String foregroundImage = xmlNode.getUniqueChildNodesByTag("image").getContent();
        String content = xmlNode.getUniqueChildNodesByTag(CONTENT_NODE_NAME).getContent();
        // Only the "button" children of this node become buttons; any other children are ignored.
        List<TutorialButton> buttonList = TutorialButtonBuilder.build(xmlNode.getUniqueChildNodesByTag(BUTTONS_NODE_NAME));

        return new TutorialPage(backgroundImage, foregroundImage,
                                foreColor, backgroundColor, title, content, buttonList);
    }

    private static boolean isPageNode(XMLNode xmlNode) {
        return "page".equals(xmlNode.getNodeName().toLowerCase());
    }
}
