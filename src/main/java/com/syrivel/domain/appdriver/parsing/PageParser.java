package com.syrivel.domain.appdriver.parsing;

import com.syrivel.infrastructure.plist.XMLNode;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an AppDriver XML document (page, menu, tutorial) into a tree of {@link XMLNode}. Each
 * element keeps its attributes and its own text, trimmed; text split by child elements is joined.
 * The stream is not closed.
 */
public class PageParser {

    private XMLNode root;

    /**
     * Parses the whole stream; the result is then read with {@link #getRoot()}.
     */
    public PageParser parse(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        disableExternalEntities(factory);

        SAXParser parser = factory.newSAXParser();
        NodeBuilder builder = new NodeBuilder();
        parser.parse(new InputSource(inputStream), builder);
        root = builder.root;
        return this;
    }

    /**
     * The document element of the last parsed stream; null before any parse.
     */
    public XMLNode getRoot() {
        return root;
    }

    /**
     * AppDriver files never use external entities; a parser that does not know the features keeps
     * its defaults.
     */
    private static void disableExternalEntities(SAXParserFactory factory) {
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // Feature not supported by this parser.
        }
    }

    private static final class NodeBuilder extends DefaultHandler {

        private final Deque<XMLNode> openNodes = new ArrayDeque<XMLNode>();
        private final Deque<StringBuilder> openTexts = new ArrayDeque<StringBuilder>();
        private XMLNode root;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            String name = qName != null && qName.length() > 0 ? qName : localName;
            XMLNode node = new XMLNode(name);
            for (int i = 0; i < attributes.getLength(); i++) {
                String attributeName = attributes.getQName(i);
                if (attributeName == null || attributeName.length() == 0) {
                    attributeName = attributes.getLocalName(i);
                }
                node.setAttribute(attributeName, attributes.getValue(i));
            }

            XMLNode parent = openNodes.peek();
            if (parent != null) {
                parent.addChild(node);
            } else {
                root = node;
            }
            openNodes.push(node);
            openTexts.push(new StringBuilder());
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            StringBuilder text = openTexts.peek();
            if (text != null) {
                text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            XMLNode node = openNodes.pop();
            node.setContent(openTexts.pop().toString().trim());
        }
    }
}
