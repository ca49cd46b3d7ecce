/*
 * Keeps a fractional font size: Font gets the size rounded to an int, then pointSize is set back
 * to the exact float, so 10.5 gives getSize 11 and getSize2D 10.5.
 */
package com.fr.general;

import java.awt.Font;

/**
 * A font with a fractional size.
 */
public class FRFont extends Font implements Cloneable {
    private FRFont(String name, int style, float size) {
        super(name, style, Math.round(size));
        this.pointSize = size;
    }

    public static FRFont getInstance(String name, int style, float size) {
        return new FRFont(name, style, size);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
