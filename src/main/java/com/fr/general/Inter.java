package com.fr.general;

import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.LocaleFinder;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the server in the current language.
 */
public class Inter {
    private static final String BUNDLE = "com/fr/general/inter";

    private Inter() {
    }

    /**
     * Looks the key up in the server's bundle, then in the bundles that plugins add.
     * @return the text, or the key when no bundle has it
     */
    public static String getLocText(String key) {
        String text = find(BUNDLE, key);
        // The server's bundle is searched first, then plugin bundles in the order getLocaleFiles
        // gives them. The first bundle that has the key wins.
        for (String file : StableFactory.getLocaleFiles()) {
            if (text != null) {
                break;
            }
            text = find(file, key);
        }
        // A missing text shows up as its key rather than as null.
        return text == null ? key : text;
    }

    /**
     * Adds the bundle of a plugin's finder.
     */
    public static void loadLanguageFromPlugin(LocaleFinder finder) {
        StableFactory.registerLocaleFile(new String[]{finder.find()});
    }

    private static String find(String bundle, String key) {
        try {
            ResourceBundle resource = ResourceBundle.getBundle(bundle, GeneralContext.getLocale());
            return resource.containsKey(key) ? resource.getString(key) : null;
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
