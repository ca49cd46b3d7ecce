/*
 * Checks PluginLicenseManager's handling of trials, signed logs and .lic files, using plugins set
 * up by PluginTestBase. A paid plugin with a log and a module starts a 30-day trial, whose
 * schedule is kept encrypted in some.info under the env home. The module of a refused plugin does
 * not start. Licences for another machine or project fall back to the trial, a lock without a
 * device is refused, and a plugin whose log is FreeLog counts as free.
 */
package com.fr.plugin;

import com.fr.general.IOUtils;
import com.fr.general.Inter;
import com.fr.general.ModuleContext;
import com.fr.stable.ProductConstants;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;

/**
 * Plugin licences.
 */
public class PluginLicenseTest extends PluginTestBase {
    /**
     * Plugin xml with the PaidLog log and the module MOD, shared by the paid tests.
     */
    static final String PAID = log(PaidLog.class) + module(MOD);
    static final PluginLicenseManager M = PluginLicenseManager.getInstance();

    @Test
    public void trialStarts() throws Exception {
        plugin(true, "paid", PAID);
        load();
        PluginLicense lic = M.getPluginLicenseByID("paid");
        assertTrue(M.readStateByID("paid"));
        assertTrue(lic.isTrial());
        assertEquals(30, lic.getLeftTime());
        assertTrue(ModuleContext.isModuleStarted(MOD));
        File info = new File(ProductConstants.getEnvHome(), "some.info");
        // The raw bytes must not show the plugin id, which shows the file is encrypted; once
        // decrypted, it must hold a paid element.
        assertFalse(new String(Files.readAllBytes(info.toPath()), "ISO-8859-1").contains("paid"));
        String xml = IOUtils.inputStream2String(PluginManagerHelper.decryptStream(new FileInputStream(info)), "UTF-8");
        assertTrue(xml, xml.contains("<paid>"));
    }

    /** Trial started days ago, written with writeConfig and read again on an env change. */
    private PluginLicense trialFrom(int days) throws Exception {
        plugin(true, "paid", PAID);
        load();
        // Backdates the trial start by days times 86400000 ms, which is one day; for example, 10
        // days leaves 30 - 10 = 20.
        M.licTrialSchedule.put("paid", String.valueOf(System.currentTimeMillis() - days * 86400000L));
        M.writeConfig();
        // Modules are stopped so that the second load starts with no module running.
        ModuleContext.stopModules();
        load();
        return M.getPluginLicenseByID("paid");
    }

    @Test
    public void trialContinues() throws Exception {
        assertEquals(20, trialFrom(10).getLeftTime());
        assertTrue(M.readStateByID("paid"));
    }

    @Test
    public void expiredTrialIsRefused() throws Exception {
        // 31 days is past the 30-day trial, so no time is left and the plugin is refused.
        assertEquals(0, trialFrom(31).getLeftTime());
        assertFalse(M.readStateByID("paid"));
        assertFalse(ModuleContext.isModuleStarted(MOD));
        assertTrue(LOG.toString().contains("Npaid" + Inter.getLocText("FR-Plugin-Plug-trial_Expired") + "paid"));
    }

    @Test
    public void wrongSignKeyIsJarDamage() throws Exception {
        // BadKeyLog's sign key is expected to fail the check, which marks the jar damaged.
        plugin(true, "paid", log(BadKeyLog.class) + module(MOD));
        load();
        assertTrue(M.getPluginLicenseByID("paid").isJarDamage());
        assertFalse(M.readStateByID("paid"));
        assertFalse(ModuleContext.isModuleStarted(MOD));
        assertTrue(LOG.toString().contains("Plugin jar damaged: Npaid"));
    }

    /** The paid plugin with a .lic of this type. */
    private PluginLoader licensed(String type, String more) throws Exception {
        File dir = plugin(true, "paid", PAID);
        // Writes a .lic beside the plugin with the given licence type, a pluginLife of 12 and any
        // extra elements.
        Files.writeString(new File(dir, "paid.lic").toPath(), "<license><licTypeChecked>" + type
            + "</licTypeChecked><pluginLife>12</pluginLife>" + more + "</license>");
        return load();
    }

    @Test
    public void machineOfAnotherAddressIsTrial() throws Exception {
        // A MAC address that no machine has keeps the machine licence from applying, so the trial
        // is used instead.
        licensed("MACHINE", "<macAddress>no-such-mac</macAddress><machineID>x</machineID>");
        assertTrue(M.getPluginLicenseByID("paid").isTrial());
        assertTrue(M.readStateByID("paid"));
    }

    @Test
    public void projectOfAnotherIdIsTrial() throws Exception {
        licensed("PROJECT", "<projectID>other</projectID>");
        assertTrue(M.getPluginLicenseByID("paid").isTrial());
    }

    @Test
    public void lockIsRefusedAndLoaderGoesOn() throws Exception {
        plugin(true, "free", "");
        // The free plugin shows that refusing the lock does not stop the loader from installing
        // the other plugins.
        PluginLoader l = licensed("LIC_LOCK", "<licLock>00</licLock>");
        assertFalse(M.readStateByID("paid"));
        assertFalse(ModuleContext.isModuleStarted(MOD));
        assertTrue(l.isInstalled(l.getPluginById("paid")) && l.getPluginById("free") != null);
        assertTrue(LOG.toString().contains("No licence lock device"));
    }

    @Test
    public void noAuthorizeIsFree() throws Exception {
        plugin(true, "free", log(FreeLog.class) + module(MOD));
        // isFree is checked on the plugin object the loader returns.
        assertTrue(M.isFree(load().getPluginById("free")));
        assertTrue(ModuleContext.isModuleStarted(MOD));
    }
}
