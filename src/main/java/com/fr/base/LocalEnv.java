/*
 * Maps the Env calls onto files under one local folder. Resources and other beans are opened from
 * folder/name paths under it, listings come straight from the file system, and xml providers are
 * written into its resources folder. Through open, a missing file gives null rather than an
 * exception.
 */
package com.fr.base;

import com.fr.file.filetree.FileNode;
import com.fr.plugin.PluginManagerHelper;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.file.XMLFileManagerProvider;
import com.fr.stable.xml.XMLPrintWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * An env on a local folder: resources in its "resources" folder, plugins in its "plugins" folder.
 */
public class LocalEnv implements Env {
    private static final String RESOURCES = "resources";
    private final String path;

    public LocalEnv(String path) {
        // Stored absolute, so every path later joined onto it points at the same place however the
        // folder was first given.
        this.path = new File(path).getAbsolutePath();
    }

    public String getPath() {
        return path;
    }

    /**
     * @return the name of the env's folder
     */
    public String getAppName() {
        return new File(path).getName();
    }

    public InputStream readResource(String resourcePath) throws Exception {
        return readBean(resourcePath, RESOURCES);
    }

    public InputStream readBean(String name, String folder) throws Exception {
        return open(new File(StableUtils.pathJoin(path, folder, name)));
    }

    public FileNode[] listFile(String folder) throws Exception {
        File[] files = new File(StableUtils.pathJoin(path, folder)).listFiles();
        // listFiles gives null when the folder is missing or isn't a folder; an empty array lets
        // callers loop without a null check.
        if (files == null) {
            return new FileNode[0];
        }
        FileNode[] nodes = new FileNode[files.length];
        for (int i = 0; i < files.length; i++) {
            nodes[i] = new FileNode(files[i].getName(), files[i].isDirectory());
        }
        return nodes;
    }

    public InputStream readPluginConfig() throws Exception {
        // Read from the env home given by ProductConstants, not from this env's folder, and
        // decrypted only when the file is there.
        InputStream in = open(new File(ProductConstants.getEnvHome(), "some.info"));
        return in == null ? null : PluginManagerHelper.decryptStream(in);
    }

    public void writeResource(XMLFileManagerProvider provider) throws Exception {
        File file = new File(StableUtils.pathJoin(path, RESOURCES, provider.fileName()));
        // Makes the resources folder on first write, since PrintWriter can't create a file in a
        // missing folder.
        file.getParentFile().mkdirs();
        XMLPrintWriter writer = XMLPrintWriter.create(new PrintWriter(file, StandardCharsets.UTF_8.name()));
        provider.writeXML(writer);
        writer.close();
    }

    private static InputStream open(File file) throws Exception {
        // A folder or a missing path gives null, which readBean and readPluginConfig pass on to
        // mean absent.
        return file.isFile() ? new FileInputStream(file) : null;
    }
}
