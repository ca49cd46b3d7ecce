package com.fr.plugin;

import com.fr.general.FRLogger;
import com.fr.stable.xml.XMLTools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

/**
 * Encrypted plugin files (env plugin.xml, the trial file) and the licence check of a loaded plugin.
 */
public class PluginManagerHelper {

    // A fixed AES key: the encryption is the format of these files, not a secret.
    private static final SecretKeySpec KEY = new SecretKeySpec("FR-plugin-files!".getBytes(StandardCharsets.US_ASCII), "AES");

    private PluginManagerHelper() {
    }

    /**
     * Encrypts the file in place.
     */
    public static void fileEncrypt(File file) throws IOException {
        // The whole file is read before the write, since the encrypted output replaces the same
        // path.
        byte[] data = Files.readAllBytes(file.toPath());
        Files.write(file.toPath(), crypt(Cipher.ENCRYPT_MODE, data));
    }

    /**
     * Reads and closes an encrypted stream.
     *
     * @return the decrypted content
     */
    public static InputStream decryptStream(InputStream in) throws Exception {
        // Closes the caller's stream, even when decryption fails; the result is held in memory.
        try (InputStream input = in) {
            return new ByteArrayInputStream(crypt(Cipher.DECRYPT_MODE, input.readAllBytes()));
        }
    }

    /**
     * Security errors become IOException, so callers handle one checked type. Data not encrypted
     * with this key usually fails at doFinal.
     */
    private static byte[] crypt(int mode, byte[] data) throws IOException {
        try {
            // With PKCS5 padding, the output is the input rounded up to the next full 16 bytes: 20
            // bytes give 32, and 16 give 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, KEY);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Checks the licence of a paid plugin, with its .lic (plain XML) when there is one.
     * A failed check is logged and leaves that licence unavailable.
     */
    public static void checkLic(Plugin plugin, InputStream lic) {
        PluginLicenseManager manager = PluginLicenseManager.getInstance();
        // Free plugins have no licence to check.
        if (manager.isFree(plugin)) {
            return;
        }
        PluginLicense license = manager.getPluginLicenseByID(plugin.getId());
        try {
            // Without a .lic, the manager's licence is checked as it stands.
            if (lic != null) {
                PluginLicense read = new PluginLicense();
                XMLTools.readInputStreamXML(read, lic);
                license.setPluginInfoFromXml(read);
            }
            manager.checkLic(plugin, license);
        } catch (Exception e) {
            license.setAvailable(false);
            FRLogger.getLogger().error(plugin.getName() + ": " + e.getMessage(), e);
        }
    }
}
