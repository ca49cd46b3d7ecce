package com.fr.stable.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;

/**
 * Reads xml streams.
 */
public class XMLTools {
    private XMLTools() {
    }

    /**
     * Parses the stream and hands each child element of its root to the readable.
     * @param readable reads the elements
     * @param in the xml, closed afterwards
     */
    public static void readInputStreamXML(XMLReadable readable, InputStream in) throws Exception {
        try {
            // The root is never handed over, only its child elements, so callers wrap their data
            // in an outer tag.
            new XMLableReader(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()).readXMLObject(readable);
        } finally {
            // The stream is closed even when parsing fails.
            in.close();
        }
    }
}
