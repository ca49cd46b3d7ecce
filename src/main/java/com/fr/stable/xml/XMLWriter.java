package com.fr.stable.xml;

/**
 * Writes itself as xml.
 */
public interface XMLWriter {
    /**
     * Writes into the element the caller has started; the caller also ends it.
     */
    void writeXML(XMLPrintWriter writer);
}
