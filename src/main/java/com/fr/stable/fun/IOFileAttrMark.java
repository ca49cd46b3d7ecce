package com.fr.stable.fun;

/**
 * Marks an attribute of a template file.
 */
public interface IOFileAttrMark extends Level {
}
