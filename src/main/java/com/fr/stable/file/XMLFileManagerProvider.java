package com.fr.stable.file;

import com.fr.stable.xml.XMLable;

/**
 * An xml file kept in the env's resources.
 */
public interface XMLFileManagerProvider extends XMLable {
    /**
     * @return the file's name
     */
    String fileName();
}
