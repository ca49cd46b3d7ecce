/*
 * Decides whether each plugin may run, using registered licenses and recorded trial periods. One
 * eagerly created instance holds licenseMap (plugin ID to PluginLicense, filled by registerPaid)
 * and licTrialSchedule (plugin ID to trial start time in milliseconds). The schedule is loaded
 * from the environment's plugin config and written back, then encrypted, whenever a new trial
 * starts. In checkLic, an intact jar with a valid license matching this machine or project goes to
 * the expiry check, anything else falls back to trial, and a broken jar is marked damaged. An
 * environment change clears both maps and rereads the schedule.
 */
package com.fr.plugin;

import Sense4.Elite4;
import Sense4.LockUtils;

import com.fr.base.FRContext;
import com.fr.general.AppContentGenerator;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Authorize;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PluginLicenseManager implements XMLable {

    /**
     * Trial length in days; leftTime is set to TIMEOUT once a trial runs out, and MS_OF_A_DAY
     * (86,400,000) still fits in an int.
     */
    private static final int TRIAL_TIME = 30;
    private static final int TIMEOUT = 0;
    private static final int MS_OF_A_DAY = 24 * 3600 * 1000;
    /**
     * A license's pluginLife counts months of this many days, so a life of 12 gives 360 days.
     */
    private static final int DAYS_OF_A_MONTH = 30;
    private static final String LOCAL_PLUGIN = "some.info";
    /**
     * Created when the class loads, so the constructor's config read and listener registration
     * happen once per class loader.
     */
    private static final PluginLicenseManager PLUGIN_LICENSE_MANAGER = new PluginLicenseManager();
    /**
     * Values are trial start times as decimal millisecond strings; the map is public and filled
     * both by readXML and by trial.
     */
    public HashMap<String, String> licTrialSchedule;
    public Map<String, PluginLicense> licenseMap = new HashMap<String, PluginLicense>();

    private PluginLicenseManager() {
        licTrialSchedule = new HashMap<String, String>();
        readConfig();

        // On an environment switch the licenses and schedule are dropped and only the schedule is
        // reread, so licenseMap stays empty until registerPaid is called again.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                if (licenseMap != null && licTrialSchedule != null) {
                    licenseMap.clear();
                    licTrialSchedule.clear();
                    readConfig();
                }
            }
        });
    }

    public static PluginLicenseManager getInstance() {
        return PLUGIN_LICENSE_MANAGER;
    }

    /**
     * Replaces any earlier license for the same ID with a fresh one that holds only the ID and the
     * Authorize until license data is copied in.
     */
    public void registerPaid(Authorize authorize, PluginSimplify plugin) {
        licenseMap.put(plugin.getPluginID(), new PluginLicense(authorize, plugin.getPluginID()));
    }

    /**
     * 插件是否免费的（未绑定授权的都是免费插件）
     *
     * @param plugin 需要检测的插件
     * @return 如果是免费插件（未绑定授权），则返回true
     */
    public boolean isFree(Plugin plugin) {
        // Unregistered IDs yield the NULL placeholder; the plugin counts as free whenever the
        // license found has a blank pluginID.
        return StringUtils.isBlank(this.getPluginLicenseByID(plugin.getId()).getPluginID());
    }

    public boolean readStateByID(String pluginID) {
        PluginLicense license = getPluginLicenseByID(pluginID);
        // The null test never fires because lookups fall back to NULL, so an unknown ID reports
        // NULL's available flag.
        return license != null && license.isAvailable();
    }

    public PluginLicense getPluginLicenseByID(String pluginID) {
        PluginLicense license = licenseMap.get(pluginID);
        return license == null ? PluginLicense.NULL : license;
    }

    public boolean checkLic(Plugin plugin, PluginLicense license) throws Exception {
        // Order matters: integrity first, then completeness and lock match, then expiry; a license
        // that is incomplete or matches no lock type is treated as a trial rather than rejected.
        if (license.isJarIntact()) {//Jar包没损坏
            if (license.isValid() && licTypeCheck(license)) {
                return licTimeCheck(plugin, license);
            } else {
                return trial(plugin);
            }
        } else {//Jar包损坏
            license.jarDamage();
            PluginMessage.jarDamage(plugin.getName());
        }
        return false;
    }

    /**
     * 试用插件
     *
     * @param plugin 需要试用的插件
     * @return 试用是否开始
     */
    public boolean trial(Plugin plugin) throws Exception {
        // 试用
        String time = licTrialSchedule.get(plugin.getId());
        // For an unregistered plugin this is the shared NULL instance, so the ID, trial flag and
        // availability are written onto it.
        PluginLicense license = getPluginLicenseByID(plugin.getId());
        license.setPluginID(plugin.getId());//设置插件ID
        license.setTrial(true);//设置试用
        if (time != null) {
            // Whole days since the stored start, truncated: a start 10.9 days ago gives 10 and
            // leftTime 20, day 30 still passes with 0 left, and day 31 expires; a non-numeric
            // stored time throws NumberFormatException out of this method.
            int day = Integer.parseInt(
                String.valueOf((System.currentTimeMillis() - Long.parseLong(time)) / MS_OF_A_DAY)
            );
            if (day > TRIAL_TIME) {//试用时间用完
                license.setAvailable(false);
                license.setLeftTime(TIMEOUT);
                String info = plugin.getName() + Inter.getLocText("FR-Plugin-Plug-trial_Expired") + plugin.getId();
                FRLogger.getLogger().error(info);
                return false;
            } else {//还可以试用
                license.setAvailable(true);
                license.setLeftTime(TRIAL_TIME - day);
            }
        } else {//开始试用
            // On a first trial the start time is recorded and the schedule written at once, so a
            // reload from the config resumes the count instead of restarting it.
            license.setAvailable(true);
            license.setLeftTime(TRIAL_TIME);
            licTrialSchedule.put(license.getPluginID(), System.currentTimeMillis() + "");
            writeConfig();
        }
        return true;
    }

    private boolean licTypeCheck(PluginLicense license) {
        // Each lock type compares a value stored in the license with the same value taken from
        // this machine or project; a type matching none of the three returns false.
        if (PluginLicType.parse(license.getLicType()) == PluginLicType.MACHINE) {
            return checkMACAddress(license.getMACAddress()) && checkUUID(license.getMachineID());
        } else if (PluginLicType.parse(license.getLicType()) == PluginLicType.LIC_LOCK) {
            // The serial read through Elite4 is hex-encoded by LockUtils before it is compared
            // with licLock.
            return ComparatorUtils.equals(LockUtils.toHexString(Elite4.readElite4Serial()), license.getLicLock());
        } else if (PluginLicType.parse(license.getLicType()) == PluginLicType.PROJECT) {
            return ComparatorUtils.equals(AppContentGenerator.generateAppContent(), license.getProjectID());
        }

        return false;//授权码不合法，即为试用
    }

    /**
     * 校验物理机
     */
    public boolean checkMACAddress(String macAddress) {
        try {
            // Passes when any of this machine's MAC addresses matches; an IOException while
            // listing them is logged and counts as a mismatch.
            String[] macAddresses = GeneralUtils.getMacAddresses();
            for (String address : macAddresses) {
                if (ComparatorUtils.equals(address, macAddress)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * 校验UUID
     */
    public boolean checkUUID(String machineID) {
        return ComparatorUtils.equals(GeneralUtils.getUUID(), machineID);
    }

    /**
     * 校验插件授权期限
     */
    private boolean licTimeCheck(Plugin plugin, PluginLicense license) throws Exception {
        // With no start time the license cannot be dated, so it fails without changing available
        // or leftTime.
        String time = license.getStartTime();
        if (time != null) {
            int day = Integer.parseInt(
                String.valueOf((System.currentTimeMillis() - Long.parseLong(time)) / MS_OF_A_DAY)
            );
            // Example: a life of "6" gives 180 days, so 100 days after the start leftTime is 80,
            // and at day 181 it expires with 0 left; a non-numeric life throws
            // NumberFormatException.
            int month = Integer.parseInt(license.getPluginLife());
            int allDay = month * DAYS_OF_A_MONTH;
            if (day <= allDay) {
                license.setAvailable(true);
                license.setLeftTime(allDay - day);
                return true;
            } else {
                license.setAvailable(false);
                license.setLeftTime(0);
                String info = plugin.getName() + Inter.getLocText("FR-Plugin-Plug_Expired") + plugin.getId();
                FRLogger.getLogger().error(info);
                return false;
            }
        }
        return false;
    }


    public void writeConfig() {
        File file = new File(StableUtils.pathJoin(ProductConstants.getEnvHome(), LOCAL_PLUGIN));
        try {
            FileOutputStream out = new FileOutputStream(file);
            OutputStreamWriter w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            PrintWriter p = new PrintWriter(w);
            XMLPrintWriter writer = XMLPrintWriter.create(p);
            // Writes a root pluginID element with one child per plugin ID holding its start time,
            // the shape readXML turns back into map entries.
            writer.startTAG("pluginID");
            for (Map.Entry<String, String> entry : licTrialSchedule.entrySet()) {
                writer.startTAG(entry.getKey()).textNode(entry.getValue()).end();
            }
            writer.end();
            writer.flush();
            writer.close();
            p.close();
            w.close();
            out.close();
            // Encryption runs on the finished file, so it must stay after the closes that flush
            // the content to disk.
            PluginManagerHelper.fileEncrypt(file);
        } catch (FileNotFoundException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * No config stream leaves the schedule as it is; any read or parse exception is swallowed,
     * keeping whatever entries were read before it.
     */
    private void readConfig() {
        try {
            InputStream input = FRContext.getCurrentEnv().readPluginConfig();

            if (input != null) {
                XMLTools.readInputStreamXML(this, input);
            }
        } catch (Exception e) {

        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String value = reader.getElementValue();
            // Every child element becomes one entry, with its tag name as the plugin ID and its
            // text as the start time; a repeated tag keeps the last value.
            licTrialSchedule.put(tagName, value);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
