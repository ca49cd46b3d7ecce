package com.fr.stable.xml;

/**
 * Reads and writes itself as xml.
 */
public interface XMLable extends XMLReadable, XMLWriter, Cloneable {
    /**
     * Redeclared as public so clone can be called through this interface; Object's clone is
     * protected.
     */
    Object clone() throws CloneNotSupportedException;
}
