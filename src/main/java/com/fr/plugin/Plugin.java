package com.fr.plugin;

import com.fr.base.Env;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.ModuleContext;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * A plugin, read from the plugin.xml in its folder:
 * <pre>
 * &lt;plugin&gt;
 *   &lt;id&gt;com.example.demo&lt;/id&gt; &lt;name&gt;Demo&lt;/name&gt; &lt;version&gt;1.0&lt;/version&gt;
 *   &lt;hidden&gt;false&lt;/hidden&gt; &lt;jartime&gt;2030-12-31&lt;/jartime&gt; &lt;waitForRead&gt;false&lt;/waitForRead&gt;
 *   &lt;module&gt;com.example.DemoModule&lt;/module&gt;
 *   &lt;extra&gt;&lt;LogProvider class="com.example.DemoLog"/&gt;&lt;/extra&gt;
 * &lt;/plugin&gt;
 * </pre>
 * Each child of extra is an extra.xml entry, registered with ExtraClassManager under this plugin.
 */
public class Plugin implements XMLReadable, PluginSimplify {

    /**
     * Used only to name the plugin's folder in the licence log line of start.
     */
    private final String folderName;
    private String id;
    private String name;
    private String version;
    private boolean hidden;
    private String jarTime;
    private boolean waitForRead;
    private String module;
    /**
     * The same list goes to ExtraClassManager for every extra entry, so all entries of this plugin
     * share it.
     */
    private final List<String> classList = new ArrayList<String>();

    public Plugin(String folderName) {
        this.folderName = folderName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isWaitForRead() {
        return waitForRead;
    }

    public String getPluginID() {
        return id;
    }

    public String getPluginName() {
        return name;
    }

    /**
     * @return true when plugin.xml gives a jar expiry date (yyyy-MM-dd) and that day is over
     */
    public boolean isJarExpired() {
        // The expiry day still counts: with 2030-12-31, the jar is expired from 2031-01-01 on.
        // Text that is not yyyy-MM-dd throws DateTimeParseException.
        return StringUtils.isNotBlank(jarTime) && LocalDate.parse(jarTime).isBefore(LocalDate.now());
    }

    /**
     * Decrypts a plugin.xml that was stored encrypted in the env.
     */
    public InputStream readEncryptXml(InputStream in) throws Exception {
        return PluginManagerHelper.decryptStream(in);
    }

    /**
     * Starts the module that plugin.xml names, unless the plugin is paid and its licence is not available.
     */
    public void start(Env env) {
        // Without a module there is nothing to start, and the licence is not checked.
        if (StringUtils.isBlank(module)) {
            return;
        }
        PluginLicenseManager manager = PluginLicenseManager.getInstance();
        // A paid plugin starts only when readStateByID is true for its id.
        if (!manager.isFree(this) && !manager.readStateByID(id)) {
            String folder = StableUtils.pathJoin(env.getPath(), "plugins", folderName);
            FRLogger.getLogger().error("Plugin " + name + " in " + folder + " has no available licence, not started");
            return;
        }
        ModuleContext.startModule(module);
    }

    public void readXML(XMLableReader reader) {
        // Only the children of plugin are read; the root itself carries no value.
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("extra".equals(tag)) {
            // The whole extra subtree is handled here, each child registered under this plugin.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader child) {
                    ExtraClassManager.getInstance().readXML(child, classList, Plugin.this);
                }
            });
            return;
        }
        // A repeated tag overwrites the earlier value; unknown tags are ignored.
        String value = reader.getElementValue();
        if ("id".equals(tag)) {
            id = value;
        } else if ("name".equals(tag)) {
            name = value;
        } else if ("version".equals(tag)) {
            version = value;
        } else if ("hidden".equals(tag)) {
            // Gives true only for "true" in any case; other or missing text gives false.
            hidden = Boolean.parseBoolean(value);
        } else if ("jartime".equals(tag)) {
            jarTime = value;
        } else if ("waitForRead".equals(tag)) {
            waitForRead = Boolean.parseBoolean(value);
        } else if ("module".equals(tag)) {
            module = value;
        }
    }

    /**
     * Equality rests on the id alone, so two plugins without an id are equal. hashCode gives 0 for
     * a null id to match.
     */
    public boolean equals(Object o) {
        return o instanceof Plugin && ComparatorUtils.equals(((Plugin) o).id, id);
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
