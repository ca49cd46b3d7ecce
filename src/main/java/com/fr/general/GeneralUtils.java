package com.fr.general;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Classes, the build number and this machine's ids.
 */
public class GeneralUtils {
    private GeneralUtils() {
    }

    /**
     * Loads a class through the thread's context loader, else this class's loader.
     */
    public static Class classForName(String className) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Falls back to this class's loader when the thread has no context loader. Passing true
        // runs the class's static initializers.
        return Class.forName(className, true, loader != null ? loader : GeneralUtils.class.getClassLoader());
    }

    /**
     * @return the build number written into build.properties when the project is built
     */
    public static String readBuildNO() {
        Properties properties = new Properties();
        try (InputStream in = GeneralUtils.class.getResourceAsStream("build.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        // A missing file or a failed read gives "unknown" rather than an error.
        return properties.getProperty("build", "unknown");
    }

    /**
     * @return the hardware addresses of this machine, as XX-XX-XX-XX-XX-XX, sorted
     */
    public static String[] getMacAddresses() throws IOException {
        List<String> addresses = new ArrayList<String>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = ni.getHardwareAddress();
            // Interfaces without a hardware address are skipped.
            if (mac == null || mac.length == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // %02X gives two upper-case hex digits, also for negative bytes: -1 becomes FF.
                sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", b));
            }
            // Interfaces that share an address are listed only once.
            if (!addresses.contains(sb.toString())) {
                addresses.add(sb.toString());
            }
        }
        // Sorted so that the same machine gives the same order, and so the same id, on every call.
        Collections.sort(addresses);
        return addresses.toArray(new String[0]);
    }

    /**
     * @return a stable id of this machine, made from its hardware addresses
     */
    public static String getUUID() {
        try {
            // The same set of addresses always gives the same name-based UUID. A failure to list
            // the addresses gives null.
            return UUID.nameUUIDFromBytes(String.join(",", getMacAddresses()).getBytes("UTF-8")).toString();
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
