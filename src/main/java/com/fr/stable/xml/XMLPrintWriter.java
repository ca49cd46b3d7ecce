/*
 * Streams xml to a PrintWriter through chained calls. create writes the declaration. startTAG
 * opens an element and pushes its name. attr adds attributes while that start tag still waits for
 * its '>'. textNode or a nested startTAG closes the start tag, and end pops the name to finish the
 * element. The tag stack and the tagOpen flag are the shared state that decides between a
 * self-closing '/>' and a full end tag, so attributes must come right after startTAG and before
 * any text or child.
 */
package com.fr.stable.xml;

import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes xml elements one call at a time.
 */
public class XMLPrintWriter {
    private final PrintWriter out;
    private final Deque<String> tags = new ArrayDeque<String>();
    // whether the start tag last opened still waits for its '>'
    private boolean tagOpen = false;

    private XMLPrintWriter(PrintWriter out) {
        this.out = out;
    }

    /**
     * Makes a writer and writes the xml declaration.
     */
    public static XMLPrintWriter create(PrintWriter out) {
        out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        return new XMLPrintWriter(out);
    }

    public XMLPrintWriter startTAG(String tag) {
        closeStartTag();
        out.print('<');
        out.print(tag);
        tags.push(tag);
        tagOpen = true;
        return this;
    }

    public XMLPrintWriter attr(String name, String value) {
        // A null value writes nothing, so optional attributes can be passed straight through.
        if (value != null) {
            out.print(' ' + name + "=\"" + escape(value) + '"');
        }
        return this;
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter textNode(String text) {
        closeStartTag();
        out.print(escape(text));
        return this;
    }

    /**
     * Ends the element last started.
     */
    public XMLPrintWriter end() {
        // Popping an empty ArrayDeque throws NoSuchElementException, so each end needs a matching
        // startTAG.
        String tag = tags.pop();
        // An element that got no text or child is still open here and is written self-closed; for
        // example startTAG("A").end() gives <A/>, while startTAG("A").textNode("x").end() gives
        // <A>x</A>.
        if (tagOpen) {
            out.print("/>");
            tagOpen = false;
        } else {
            out.print("</" + tag + '>');
        }
        return this;
    }

    public void flush() {
        out.flush();
    }

    public void close() {
        out.close();
    }

    private void closeStartTag() {
        if (tagOpen) {
            out.print('>');
            tagOpen = false;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
