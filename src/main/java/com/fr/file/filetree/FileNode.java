/*
 * Holds a name and a folder flag for one entry of an env listing, as LocalEnv.listFile builds
 * them.
 */
package com.fr.file.filetree;

/**
 * A file or folder of the env.
 */
public class FileNode {
    private final String name;
    private final boolean directory;

    public FileNode(String name, boolean directory) {
        this.name = name;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }
}
