/*
 * Reads XML as DOM nodes through XPath. getNodeList evaluates an expression directly against a
 * gzip-compressed file, and getNodes evaluates a precompiled expression against a parsed Document.
 * The remaining helpers pull the first node's attribute or text, or a named child, out of those
 * results. In getNodeList and getNodes, failures are logged through log and become a null result
 * instead of being thrown.
 */
package com.syrivel.android.common.xml;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLParser {

    /**
     * Any failure, from opening the file to evaluating the expression, leaves the result null. The
     * finally block closes the stream, which is still null if openStream failed.
     */
    @Nullable
    public static NodeList getNodeList(String pathToXmlFile, String xpathExpression) {
        XPath xPath = newXPath();
        InputStream inputStream = null;
        NodeList nodeList = null;
        try {
            inputStream = openStream(pathToXmlFile);
            nodeList = (NodeList) xPath.evaluate(xpathExpression, new InputSource(inputStream), XPathConstants.NODESET);
        } catch (Exception e) {
            log(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return nodeList;
    }

    @Nullable
    public static NodeList getNodes(Document dom, XPathExpression pathExpression) {
        NodeList nodeList = null;
        try {
            nodeList = (NodeList) pathExpression.evaluate(dom, XPathConstants.NODESET);
        } catch (Exception e) {
            log(e);
        }
        return nodeList;
    }

    /**
     * Null when the list is null or empty, or when the first node lacks the attribute.
     */
    public static String getFirstNodeAttributeValue(NodeList nodeList, String attributeName) {
        String nodeAttributeValue = null;
        if (nodeList != null && nodeList.getLength() > 0) {
            nodeAttributeValue = getNodeAttributeValue(nodeList.item(0), attributeName);
        }

        return nodeAttributeValue;
    }

    /**
     * Null for a null or empty list, whereas getNodeTextContent on its own gives an empty string
     * for a null node.
     */
    public static String getFirstNodeTextContent(NodeList nodeList) {
        String nodeTextContent = null;
        if (nodeList != null && nodeList.getLength() > 0) {
            nodeTextContent = getNodeTextContent(nodeList.item(0));
        }

        return nodeTextContent;
    }

    public static String getNodeAttributeValue(Node node, String attributeName) {
        String nodeAttributeValue = null;

        if (node != null) {
            // The node must be an element: DOM getAttributes returns null for other node kinds
            // such as text.
            Node attributeNameNode = node.getAttributes().getNamedItem(attributeName);
            if (attributeNameNode != null) {
                nodeAttributeValue = attributeNameNode.getNodeValue();
            }
        }

        return nodeAttributeValue;
    }

    public static String getNodeTextContent(Node node) {
        String nodeTextContent = "";
        if (node != null) {
            nodeTextContent = node.getTextContent();
        }

        return nodeTextContent;
    }

    /**
     * Scans only direct children, not deeper descendants, and returns the first whose name matches
     * ignoring case, so 'Item' matches 'item'. The result is null if none does, and parentNode
     * itself must not be null.
     */
    public static Node getChildNodeByTagName(Node parentNode, String childTagName) {
        Node childNode = null;

        Node node = parentNode.getFirstChild();
        while (node != null) {
            if (node.getNodeName().equalsIgnoreCase(childTagName)) {
                childNode = node;
                break;
            }

            node = node.getNextSibling();
        }

        return childNode;
    }

    private static XPath newXPath() {
        return XPathFactory.newInstance().newXPath();
    }

    public static XPathExpression newXPathExpression(String xpathExpression) throws XPathExpressionException {
        return newXPath().compile(xpathExpression);
    }

    public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        return builderFactory.newDocumentBuilder();
    }

    /**
     * The file must be gzip-compressed: the GZIPInputStream constructor reads the header and
     * throws an IOException for plain XML.
     */
    public static GZIPInputStream openStream(String pathToFile) throws IOException {
        return new GZIPInputStream(new FileInputStream(pathToFile));
    }

    /**
     * An exception with a null or empty message has only its stack trace printed; otherwise only
     * the message is logged, with the class name as tag.
     */
    private static void log(Exception e) {
        if (TextUtils.isEmpty(e.getMessage())) {
            e.printStackTrace();
        } else {
            Log.e(XMLParser.class.getName(), e.getMessage());
        }
    }
}
