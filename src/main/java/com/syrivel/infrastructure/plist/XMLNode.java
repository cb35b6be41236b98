package com.syrivel.infrastructure.plist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed AppDriver file (page, menu, tutorial, counters). Tag names are compared
 * ignoring case. Missing values never give null: an absent attribute reads as "", an absent child
 * as an empty node without attributes, content or children.
 */
public class XMLNode {

    private static final String EMPTY = "";

    private final String nodeName;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<XMLNode> childNodes = new ArrayList<XMLNode>();
    private XMLNode parent;
    private String content = EMPTY;

    /**
     * An empty node, with no name, as used before a real document is known.
     */
    public XMLNode() {
        this(EMPTY);
    }

    public XMLNode(String nodeName) {
        this.nodeName = nodeName == null ? EMPTY : nodeName;
    }

    public String getNodeName() {
        return nodeName;
    }

    /**
     * Null for the root of a document and for a detached node.
     */
    public XMLNode getParent() {
        return parent;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value == null ? EMPTY : value);
    }

    /**
     * True only for a real attribute of this element; child elements do not count.
     */
    public boolean hasAttribute(String name) {
        return attributes.containsKey(name);
    }

    /**
     * The attribute value. Without such an attribute, the content of a child element of that name
     * is used (page files write, for example, the page title as a title element). Otherwise "".
     */
    public String getAttribute(String name) {
        String value = attributes.get(name);
        if (value == null) {
            XMLNode child = findFirstChild(name);
            value = child != null ? child.getContent() : EMPTY;
        }
        return value;
    }

    /**
     * "true", in any case, gives true; anything else, absence included, false.
     */
    public boolean getAttributeAsBoolean(String name) {
        return Boolean.parseBoolean(getAttribute(name).trim());
    }

    /**
     * 0 for an absent or non-numeric value.
     */
    public int getAttributeAsInt(String name) {
        try {
            return Integer.parseInt(getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 0.0 for an absent or non-numeric value.
     */
    public double getAttributeAsDouble(String name) {
        try {
            return Double.parseDouble(getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * The comma-separated values of the attribute, trimmed, empty ones left out. For example
     * "exhibitor, visitor" gives [exhibitor, visitor]; an absent attribute an empty array.
     */
    public String[] getAttributeAsArray(String name) {
        List<String> values = new ArrayList<String>();
        for (String value : getAttribute(name).split(",")) {
            String trimmed = value.trim();
            if (trimmed.length() > 0) {
                values.add(trimmed);
            }
        }
        return values.toArray(new String[values.size()]);
    }

    /**
     * The text of this element, trimmed; "" when it has none.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? EMPTY : content;
    }

    public void addChild(XMLNode child) {
        child.parent = this;
        childNodes.add(child);
    }

    /**
     * The child elements in document order. The list is read-only.
     */
    public List<XMLNode> getChildNodes() {
        return Collections.unmodifiableList(childNodes);
    }

    /**
     * The child elements with that tag, in document order; an empty list when there is none.
     */
    public List<XMLNode> getChildNodesByTag(String tagName) {
        List<XMLNode> nodes = new ArrayList<XMLNode>();
        for (XMLNode child : childNodes) {
            if (child.nodeName.equalsIgnoreCase(tagName)) {
                nodes.add(child);
            }
        }
        return nodes;
    }

    /**
     * The first child element with that tag. Without one, an empty node of that name whose parent
     * is this node; it is not added to the children.
     */
    public XMLNode getUniqueChildNodesByTag(String tagName) {
        XMLNode child = findFirstChild(tagName);
        if (child == null) {
            child = new XMLNode(tagName);
            child.parent = this;
        }
        return child;
    }

    private XMLNode findFirstChild(String tagName) {
        for (XMLNode child : childNodes) {
            if (child.nodeName.equalsIgnoreCase(tagName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Two nodes are equal when name, attributes, content and children are equal, so a page read
     * twice from the same file gives equal nodes. The parent is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof XMLNode)) {
            return false;
        }
        XMLNode other = (XMLNode) o;
        return nodeName.equals(other.nodeName)
                && attributes.equals(other.attributes)
                && content.equals(other.content)
                && childNodes.equals(other.childNodes);
    }

    @Override
    public int hashCode() {
        int result = nodeName.hashCode();
        result = 31 * result + attributes.hashCode();
        result = 31 * result + content.hashCode();
        result = 31 * result + childNodes.hashCode();
        return result;
    }
}
