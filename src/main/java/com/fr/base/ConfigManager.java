/*
 * Keeps the server's log-clean settings, read from config.xml in the current env's resources.
 * getProviderInstance builds one shared instance on first call and fills it through readXMLFile,
 * which hands the file's tags to readXML. An env change drops the instance so the next call
 * rereads the new env's file. writeXML puts the settings back under a Config tag.
 */
package com.fr.base;

import com.fr.file.XMLFileManager;
import com.fr.general.FRLogCleanAttr;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The server's config file, config.xml in the env's resources.
 */
public class ConfigManager extends XMLFileManager {
    private static ConfigManager instance;
    private FRLogCleanAttr logCleanAttr = null;

    static {
        // the next getProviderInstance reads the new env's file
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                instance = null;
            }
        });
    }

    /**
     * Synchronized so two first callers can't both build and read an instance; a missing file
     * still leaves an instance, with null settings.
     */
    public static synchronized ConfigManager getProviderInstance() {
        if (instance == null) {
            instance = new ConfigManager();
            instance.readXMLFile();
        }
        return instance;
    }

    /**
     * @return the log-clean settings, or null when the file has none
     */
    public FRLogCleanAttr getLogCleanAttr() {
        return logCleanAttr;
    }

    public void setLogCleanAttr(FRLogCleanAttr logCleanAttr) {
        this.logCleanAttr = logCleanAttr;
    }

    public String fileName() {
        return "config.xml";
    }

    public void readXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        // Either tag name fills the same settings object, so files using either spelling read
        // alike.
        if (FRLogCleanAttr.XML_TAG.equals(tagName) || "ServerLogCleanRate".equals(tagName)) {
            if (logCleanAttr == null) {
                logCleanAttr = new FRLogCleanAttr();
            }
            logCleanAttr.readXML(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Config");
        if (logCleanAttr != null) {
            logCleanAttr.writeXML(writer);
        }
        writer.end();
    }
}
