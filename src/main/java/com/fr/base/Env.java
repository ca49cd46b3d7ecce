package com.fr.base;

import com.fr.file.filetree.FileNode;
import com.fr.general.EnvProvider;
import com.fr.stable.file.XMLFileManagerProvider;

import java.io.InputStream;

/**
 * The env the server works in: its resources, plugins and files.
 */
public interface Env extends EnvProvider {
    /**
     * @return the env's folder
     */
    String getPath();

    /**
     * @param name the file's name
     * @param folder the folder under the env
     * @return the file, or null when absent
     */
    InputStream readBean(String name, String folder) throws Exception;

    /**
     * @param folder the folder under the env
     * @return what the folder holds
     */
    FileNode[] listFile(String folder) throws Exception;

    /**
     * @return the plugins' trial schedule from the env home, decrypted, or null when absent
     */
    InputStream readPluginConfig() throws Exception;

    /**
     * Writes the xml file into the env's resources.
     */
    void writeResource(XMLFileManagerProvider provider) throws Exception;
}
