package com.fr.file;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.general.FRLogger;
import com.fr.stable.file.XMLFileManagerProvider;
import com.fr.stable.xml.XMLTools;

import java.io.InputStream;

/**
 * An xml file kept in the current env's resources.
 */
public abstract class XMLFileManager implements XMLFileManagerProvider {

    /**
     * Reads fileName() from the current env's resources.
     * @return whether the file was there and read
     */
    public boolean readXMLFile() {
        Env env = FRContext.getCurrentEnv();
        try {
            // Having no current env counts the same as a missing file.
            InputStream in = env == null ? null : env.readResource(fileName());
            if (in == null) {
                return false;
            }
            XMLTools.readInputStreamXML(this, in);
            return true;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
