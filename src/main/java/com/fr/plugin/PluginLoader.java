/*
 * Finds installed plugins and keeps the set of those that are not hidden. A lazily built singleton
 * first reads plugin.xml as plain XML from each folder under the install home's plugins directory.
 * It then reads the current Env's plugin folders, decrypting each plugin.xml first, checking the
 * plugin's .lic file, noting folders to reread later and starting each plugin. Expired jars are
 * logged and skipped in both passes. On an environment change the loader is thrown away, rebuilt,
 * and the cached JavaScript resources are cleared.
 */
package com.fr.plugin;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.file.filetree.FileNode;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.ResourceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 插件加载器
 */
public class PluginLoader implements XMLWriter, XMLReadable {

    /**
     * Membership and removal rely on Plugin's equals and hashCode, and the unordered set also sets
     * the order used by getInstalled and pluginsToString.
     */
    private Set<Plugin> plugins = new HashSet<Plugin>();
    /**
     * Folder names under plugins whose plugin.xml asked to be read again; readPluginsWaitForRead
     * parses them later.
     */
    private Set<String> pluginsFoldersWaitForRead = new HashSet<String>();

    static {
        // Added at the end of the listener list, so the rebuild runs after listeners registered
        // earlier have handled the change.
        GeneralContext.addEnvChangedListenerToLast(new EnvChangedListener() {
            public void envChanged() {
                PluginLoader.foreInit();
            }
        });
    }

    private static PluginLoader loader = null;

    /**
     * Static synchronized methods lock on the class, so concurrent first calls build only one
     * loader.
     */
    public synchronized static PluginLoader getLoader() {
        init();
        return loader;
    }

    public synchronized static void init() {
        if (loader == null) {
            loader = new PluginLoader();

            try {
                // A failure part-way is logged and the loader keeps whatever plugins were read
                // before it; nothing is retried until foreInit.
                loader.readPlugins();
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public synchronized static void foreInit() {
        loader = null;
        init();
        ResourceHelper.clearAllJsCache();
    }

    public void readPluginsWaitForRead() {
        // Locks this instance rather than the class, so it does not block getLoader or foreInit;
        // with no Env there is nothing to reread.
        synchronized (this) {
            Env env = FRContext.getCurrentEnv();
            if (env == null) {
                return;
            }
            for (String dirName : pluginsFoldersWaitForRead) {
                InputStream input = null;
                try {
                    input = env.readBean("plugin.xml", StableUtils.pathJoin("plugins", dirName));
                } catch (Exception e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                }
                if (input != null) {
                    Plugin plg = new Plugin(dirName);
                    try {
                        // A parse failure is only logged, so a partly read plugin can still be
                        // added if it is not hidden.
                        XMLTools.readInputStreamXML(plg, plg.readEncryptXml(input));
                    } catch (Exception e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                    }
                    if (!plg.isHidden()) {
                        plugins.add(plg);
                    }
                }
            }
        }
    }

    /**
     * Install-home plugins are read even without an Env, but the plugin-read listeners fire only
     * after the Env pass finishes.
     */
    private void readPlugins() throws Exception {
        readFromInstallHome();
        Env env = FRContext.getCurrentEnv();
        if (env == null) {
            return;
        }
        readFromEnv(env);
        GeneralContext.firePluginReadListener();
    }

    /*从安装目录获取信息*/
    private void readFromInstallHome() throws Exception {
        /*获取安装目录下，plugins目录下的文件*/
        File[] files = (new File(StableUtils.pathJoin(StableUtils.getInstallHome(), "plugins"))).listFiles();
        if (files == null) {
            return;
        }
        /*循环读取插件，并映射到插件对象*/
        for (File file : files) {
            if (file.isDirectory()) {
                File xml = new File(StableUtils.pathJoin(file.getAbsolutePath(), "plugin.xml"));
                // Folders without a plugin.xml file are skipped; these files are parsed as plain
                // XML, with no decryption.
                FileInputStream input = xml.isFile() ? new FileInputStream(xml) : null;
                if (input != null) {
                    Plugin p = new Plugin(file.getName());
                    // A parse error here propagates out of readPlugins and stops the scan of the
                    // remaining folders.
                    XMLTools.readInputStreamXML(p, input);
                    /*插件过期*/
                    if (p.isJarExpired()) {
                        String info = Inter.getLocText("FR-Plugin-Jar_Expired") + p.getName();
                        FRLogger.getLogger().error(info);
                    } else {
                        /*插件没过期且没隐藏， 则将插件信息放入插件加载器*/
                        if (!p.isHidden()) {
                            plugins.add(p);
                        }
                    }
                }
            }
        }
    }

    /**
     * 读取环境内的插件，并将插件信息存入插件对象
     */
    private void readFromEnv(Env env) throws Exception {
        /*获取插件文件夹下的文件*/
        for (FileNode fileNode : env.listFile("plugins")) {
            if (!fileNode.isDirectory()) {
                continue;
            }
            /*映射并读取插件文件夹内的plugin.xml*/
            InputStream input = env.readBean("plugin.xml", StableUtils.pathJoin("plugins", fileNode.getName()));
            if (input != null) {
                Plugin p = new Plugin(fileNode.getName());
                XMLTools.readInputStreamXML(p, p.readEncryptXml(input));
                /*插件过期*/
                if (p.isJarExpired()) {
                    String info = Inter.getLocText("FR-Plugin-Jar_Expired") + p.getName();
                    FRLogger.getLogger().error(info);
                } else {
                    InputStream inputStream = null;
                    // The license file name comes from the ID read out of plugin.xml, so parsing
                    // must come first.
                    inputStream = env.readBean(p.getId() + ".lic", StableUtils.pathJoin("plugins", fileNode.getName()));

                    PluginManagerHelper.checkLic(p, inputStream);
                    if (p.isWaitForRead()) {
                        pluginsFoldersWaitForRead.add(fileNode.getName());
                    }
                    // Hidden plugins are left out of the installed set but still started on the
                    // next line.
                    if (!p.isHidden()) {
                        plugins.add(p);
                    }
                    p.start(env);
                }
            }
        }
    }

    /**
     * @return 返回已安装的插件
     */
    public Plugin[] getInstalled() {
        // Returns a new array on each call, so changing it does not change the set.
        return plugins.toArray(new Plugin[plugins.size()]);
    }

    /**
     * 插件是否已安装
     *
     * @param p 需要检测的插件
     * @return 插件已经安装返回true，否则返回false
     */
    public boolean isInstalled(Plugin p) {
        return plugins.contains(p);
    }


    /**
     * 通过插件id获取插件
     *
     * @param pluginId 插件id
     * @return plugin
     */
    public Plugin getPluginById(String pluginId) {
        for (Plugin plugin : plugins) {
            if (ComparatorUtils.equals(plugin.getId(), pluginId)) {
                return plugin;
            }
        }
        // Linear scan by ID; null when no installed plugin has it.
        return null;
    }

    /**
     * 获取已安装的插件id与版本号
     *
     * @return [{"id": "id1", "version": "version1"}, {"id": "id2", "version": "version2"}, ...]
     */
    public String pluginsToString() throws Exception {
        JSONArray jsonArray = new JSONArray();
        for (Plugin plugin : plugins) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", plugin.getId());
            jsonObject.put("version", plugin.getVersion());
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * 删除插件
     *
     * @param plugin 插件
     */
    public void deletePlugin(Plugin plugin) {
        // Removes the plugin only from this in-memory set; no files are touched here.
        plugins.remove(plugin);
    }

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {

    }

}
