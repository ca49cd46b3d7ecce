/*
 * Holds one plugin's license record: its identity, lock data (MAC address, lock serial, machine
 * ID, project ID), lifetime and start time, plus runtime state such as availability, days left and
 * the trial flag. License fields arrive from XML through readXML. setPluginInfoFromXml copies them
 * onto a registered instance. The manager then judges that instance and sets available and
 * leftTime. The Authorize's sign key, taken inline or from a file, is compared with pluginID to
 * decide whether the jar is intact, and licType also carries the trial and damage markers.
 */
package com.fr.plugin;

import com.fr.general.ComparatorUtils;
import com.fr.general.IOUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Authorize;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class PluginLicense implements XMLable {

    /**
     * Shared placeholder returned by the manager for IDs with no registered license; it has no
     * Authorize, and since it is one object, any setter called on it changes what every
     * unregistered lookup sees.
     */
    public static final PluginLicense NULL = new PluginLicense();

    /**
     * Marker values stored in licType: setTrial(true) writes TRIAL and jarDamage writes DAMAGE,
     * replacing whatever type the license XML gave.
     */
    private static final String TRIAL = "trial";
    private static final String DAMAGE = "damage";

    /**
     * Read from the licTypeChecked element and parsed into a PluginLicType by the manager.
     */
    private String licType;
    /**
     * Only changed from outside, by the manager's checks or by setPluginInfoFromXml, and stays
     * false until one of those sets it.
     */
    private boolean available = false;
    // 名字
    private String pluginID;
    // 版本
    private String version;
    // 若机锁
    private String macAddress;
    // 软锁
    private String licLock;
    // 机器号
    private String machineID;
    // 工程
    private String projectID;
    // 供应商
    private String vendor;
    // 插件寿命
    private String pluginLife;
    // 剩余天数
    private int leftTime = -1;
    // 是否试用
    private boolean trial = false;
    // 开始时间
    private String startTime;

    /**
     * Source of the expected sign key; set only by the two-argument constructor, so only instances
     * built that way can run the jar-integrity check.
     */
    private Authorize authorize;

    public PluginLicense() {
    }

    public PluginLicense(Authorize authorize, String pluginID) {
        this.authorize = authorize;
        this.pluginID = pluginID;
    }

    /**
     * Uses the key the Authorize returns directly; only when that is blank does it read the whole
     * file at callSignKeyPath as UTF-8 text.
     */
    public String getAuthorizedSignKey() {
        return StringUtils.isNotBlank(authorize.callSignKey()) ? authorize.callSignKey() : readPluginSignKeyFile(authorize.callSignKeyPath());
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isTrial() {
        return this.trial;
    }

    /**
     * Turning trial on also stamps licType as TRIAL; turning it off leaves licType as it was.
     */
    public void setTrial(boolean trial) {
        this.trial = trial;
        if (trial) {
            licType = TRIAL;
        }
    }

    public int getLeftTime() {
        return this.leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean aviable) {
        this.available = aviable;
    }

    public String getLicType() {
        return licType;
    }

    public void setPluginID(String pluginID) {
        this.pluginID = pluginID;
    }

    public String getPluginID() {
        return pluginID;
    }

    public String getVersion() {
        return version;
    }

    public String getMACAddress() {
        return macAddress;
    }

    public String getLicLock() {
        return licLock;
    }

    public String getMachineID() {
        return machineID;
    }

    public String getProjectID() {
        return projectID;
    }

    public String getVendor() {
        return vendor;
    }

    public String getPluginLife() {
        return pluginLife;
    }

    /**
     * Called for each element by the XML reader; each known child tag sets one field and unknown
     * tags are ignored, while version, available, leftTime and trial are never read here.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("licTypeChecked".equals(tagName)) {
                licType = reader.getElementValue();
            } else if ("pluginID".equals(tagName)) {
                pluginID = reader.getElementValue();
            } else if ("macAddress".equals(tagName)) {
                macAddress = reader.getElementValue();
            } else if ("licLock".equals(tagName)) {
                licLock = reader.getElementValue();
            } else if ("machineID".equals(tagName)) {
                machineID = reader.getElementValue();
            } else if ("projectID".equals(tagName)) {
                projectID = reader.getElementValue();
            } else if ("vendor".equals(tagName)) {
                vendor = reader.getElementValue();
            } else if ("pluginLife".equals(tagName)) {
                pluginLife = reader.getElementValue();
            } else if ("startTime".equals(tagName)) {
                startTime = reader.getElementValue();
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Equality uses only pluginID and version, compared null-safely, and hashCode mixes the same
     * two fields so hash-based collections agree with equals.
     */
    public boolean equals(Object o) {
        return o instanceof PluginLicense &&
            ComparatorUtils.equals(((PluginLicense) o).pluginID, pluginID) &&
            ComparatorUtils.equals(((PluginLicense) o).version, version);
    }

    public int hashCode() {
        return 31 * (pluginID != null ? pluginID.hashCode() : 0) + (version != null ? version.hashCode() : 0);
    }

    /**
     * 授权信息是否完整
     *
     * @return 插件ID、插件寿命与授权类型都不为空时返回true
     */
    public boolean isValid() {
        return StringUtils.isNotBlank(pluginID) && StringUtils.isNotBlank(pluginLife) && StringUtils.isNotBlank(licType);
    }

    public void jarDamage() {
        licType = DAMAGE;
    }

    /**
     * The jar counts as intact only when the sign key equals the plugin ID; this needs authorize
     * to be set.
     */
    public boolean isJarIntact() {
        return ComparatorUtils.equals(pluginID, getAuthorizedSignKey());
    }

    public boolean isJarDamage() {
        return ComparatorUtils.equals(licType, DAMAGE);
    }

    /**
     * Copies every field except pluginID and authorize from a license parsed from XML, so a
     * registered instance keeps its own ID and sign-key source while taking on the license data.
     */
    public void setPluginInfoFromXml(PluginLicense pl) {
        this.licType = pl.getLicType();
        this.available = pl.isAvailable();
        this.leftTime = pl.getLeftTime();
        this.licLock = pl.getLicLock();
        this.macAddress = pl.getMACAddress();
        this.machineID = pl.getMachineID();
        this.pluginLife = pl.getPluginLife();
        this.projectID = pl.getProjectID();
        this.startTime = pl.getStartTime();
        this.trial = pl.isTrial();
        this.vendor = pl.getVendor();
        this.version = pl.getVersion();
    }

    // 读取插件标志
    private String readPluginSignKeyFile(String path) {
        // A missing file or unsupported encoding falls through to the StringUtils.EMPTY result
        // below.
        try {
            InputStream is = new FileInputStream(new File(path));
            return IOUtils.inputStream2String(is, StandardCharsets.UTF_8.displayName());
        } catch (FileNotFoundException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return StringUtils.EMPTY;
    }
}
