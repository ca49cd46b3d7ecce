/*
 * Holds the name, description and implementing class name of a plugin-defined formula function, as
 * three values fixed at construction; the constructor does no checks, so nulls are kept as given.
 */
package com.fr.stable.script;

/**
 * A formula function that a plugin defines.
 */
public class FunctionDef {
    private String name;
    private String description;
    private String className;

    public FunctionDef(String name, String description, String className) {
        this.name = name;
        this.description = description;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getClassName() {
        return className;
    }
}
