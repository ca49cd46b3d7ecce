package com.fr.stable.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A reader on one element of a parsed xml document.
 */
public class XMLableReader {
    private final Element element;

    public XMLableReader(Element element) {
        this.element = element;
    }

    /**
     * @return whether the element is below the root
     */
    public boolean isChildNode() {
        // The parent of the root is the Document, not an Element, so the root gives false.
        return element.getParentNode() instanceof Element;
    }

    public String getTagName() {
        return element.getTagName();
    }

    public String getAttrAsString(String name, String defaultValue) {
        // A present but empty attribute returns an empty string, not the default.
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }

    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        // Anything other than "true", in any case, reads as false.
        return element.hasAttribute(name) ? Boolean.parseBoolean(element.getAttribute(name).trim()) : defaultValue;
    }

    public int getAttrAsInt(String name, int defaultValue) {
        // A malformed number throws NumberFormatException instead of falling back to the default.
        return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name).trim()) : defaultValue;
    }

    public long getAttrAsLong(String name, long defaultValue) {
        return element.hasAttribute(name) ? Long.parseLong(element.getAttribute(name).trim()) : defaultValue;
    }

    /**
     * @return the element's text, trimmed, or null when it has none
     */
    public String getElementValue() {
        // Includes the text of all descendants, not only direct text.
        String text = element.getTextContent();
        // Text that is only whitespace gives null.
        return text == null || text.trim().length() == 0 ? null : text.trim();
    }

    /**
     * Hands each child element of this element to the readable.
     * @param readable reads the children
     */
    public void readXMLObject(XMLReadable readable) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Text, comments and other node kinds are skipped; elements arrive in document order.
            if (child instanceof Element) {
                readable.readXML(new XMLableReader((Element) child));
            }
        }
    }
}
