/*
 * Checks how the plugin loader reads plugin.xml files each time the env is set, taking encrypted
 * ones from the env and plain ones from the install home. It also checks which plugins the loader
 * lists as installed, which declared modules it starts, and how deletion, rereading and an env
 * change affect its state. Each test writes its plugins through the base class helpers before
 * calling load, because setting the env is what triggers the read.
 */
package com.fr.plugin;

import com.fr.general.Inter;
import com.fr.general.ModuleContext;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;

/**
 * Plugin loading.
 */
public class PluginLoaderTest extends PluginTestBase {

    @Test
    public void readsBothSourcesAndStartsEnvPlugin() throws Exception {
        plugin(false, "home", "");
        plugin(true, "envp", module(MOD));
        // The read counter is static and never reset between tests, so only the difference is
        // checked: one load should fire exactly one read.
        int before = reads;
        PluginLoader l = load();
        assertEquals(2, l.getInstalled().length);
        assertTrue(l.isInstalled(l.getPluginById("home")));
        assertEquals("1.0", l.getPluginById("envp").getVersion());
        assertTrue(ModuleContext.isModuleStarted(MOD));
        assertEquals(before + 1, reads);
        String json = l.pluginsToString();
        assertTrue(json, json.contains("\"id\":\"envp\"") && json.contains("\"id\":\"home\""));
    }

    @Test
    public void installHomeFolderWithoutPluginXmlIsPassedOver() throws Exception {
        // The leftover folder sits beside good in the install home plugins folder but holds no
        // plugin.xml. The count of three (good, e1, e2) shows it neither breaks the load nor adds
        // an entry.
        new File(plugin(false, "good", "").getParentFile(), "leftover").mkdirs();
        plugin(true, "e1", module(MOD));
        plugin(true, "e2", "");
        PluginLoader l = load();
        assertEquals(3, l.getInstalled().length);
        assertNotNull(l.getPluginById("good"));
        assertTrue(ModuleContext.isModuleStarted(MOD));
    }

    @Test
    public void expiredSkippedHiddenStartedButNotListed() throws Exception {
        plugin(false, "old", "<jartime>2000-01-01</jartime>");
        plugin(true, "oldenv", "<jartime>2000-01-01</jartime>" + module(MOD2));
        // The far future jartime keeps this plugin unexpired, so its module starts, while hidden
        // keeps it out of getInstalled.
        plugin(true, "hid", "<hidden>true</hidden><jartime>2999-12-31</jartime>" + module(MOD));
        PluginLoader l = load();
        assertEquals(0, l.getInstalled().length);
        assertFalse(ModuleContext.isModuleStarted(MOD2));
        assertTrue(ModuleContext.isModuleStarted(MOD));
        // The expected log line is the localized expired text followed by the plugin name, which
        // plugin() always builds as N plus the id.
        assertTrue(LOG.toString().contains(Inter.getLocText("FR-Plugin-Jar_Expired") + "Nold\n"));
    }

    @Test
    public void deletedWaitForReadPluginIsReadAgain() throws Exception {
        plugin(true, "w", "<waitForRead>true</waitForRead>");
        PluginLoader l = load();
        Plugin p = l.getPluginById("w");
        l.deletePlugin(p);
        assertFalse(l.isInstalled(p));
        assertNull(l.getPluginById("w"));
        l.readPluginsWaitForRead();
        assertTrue(l.isInstalled(p));
    }

    @Test
    public void envChangeReloads() throws Exception {
        plugin(true, "a", "");
        PluginLoader first = load();
        env = tmp.newFolder("app2");
        plugin(true, "b", "");
        PluginLoader l = load();
        assertNotSame(first, l);
        assertNull(l.getPluginById("a"));
        assertNotNull(l.getPluginById("b"));
    }
}
