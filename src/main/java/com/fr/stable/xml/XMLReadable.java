package com.fr.stable.xml;

/**
 * Reads itself from xml.
 */
public interface XMLReadable {
    /**
     * Called for each element handed to this object.
     * @param reader the reader on the element
     */
    void readXML(XMLableReader reader);
}
