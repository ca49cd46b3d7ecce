package com.fr.general;

import com.fr.stable.EnvChangedListener;
import com.fr.stable.EnvSignOutListener;
import com.fr.stable.plugin.PluginReadListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The context of basic operation.
 * 
 */
public class GeneralContext {
    /**
     * These lists are static and unsynchronized. Listeners are only ever added, so they stay for
     * the life of the class.
     */
    private static ArrayList<EnvChangedListener> envChangeListenerList = new ArrayList<EnvChangedListener>();
    /**
     * Each fireEnvChangeListener calls these only after every listener in envChangeListenerList.
     */
    private static List<EnvChangedListener> envChangedListenersLast = new ArrayList<EnvChangedListener>();
    private static ArrayList<EnvChangedListener> envWillChangeListenerList = new ArrayList<EnvChangedListener>();
    private static ArrayList<EnvSignOutListener> envExitListenerList = new ArrayList<EnvSignOutListener>();
    
    private static List<PluginReadListener> pluginReadListeners = new ArrayList<PluginReadListener>();
    /**
     * Stays CHINA until setLanguage is called.
     */
    private static Locale locale = Locale.CHINA;
    private static DefaultValues defaultValues = null;
    private static EnvProvider envProvider = null;

    private GeneralContext() {
    }

    /**
	 * Returns env provider.
	 * @return provider
	 */
	public static EnvProvider getEnvProvider() {
		return envProvider;
	}
	
    /**
     * Register env provider.
     * @param p provider
     */
    public static void setEnvProvider(EnvProvider p) {
        envProvider = p;
    }

    /**
     * Add env changed listener.
     * @param changeListener environment changed listener
     */
    public static void addEnvChangedListener(EnvChangedListener changeListener) {
        envChangeListenerList.add(changeListener);
    }
    
    /**
     * Add env changed listener to last.
     * @param changeListener environment changed listener
     */
    public static void addEnvChangedListenerToLast(EnvChangedListener changeListener) {
        envChangedListenersLast.add(changeListener);
    }    

    /**
     * Add env sign out listener.
     * @param exitedListener environment sign out listener
     */
    public static void addEnvSignOutListener(EnvSignOutListener exitedListener) {
        envExitListenerList.add(exitedListener);
    }

    /**
     * Add env will changed listener.
     * @param willChange environment will changed listener
     */
    public static void addEnvWillChangedListener(EnvChangedListener willChange) {
        envWillChangeListenerList.add(willChange);
    }

    /**
     * Add plugin read listener.
     * @param pr plugin read listener
     */
    public static void addPluginReadListener(PluginReadListener pr) {
        pluginReadListeners.add(pr);
    }

    /**
     * Fire the plugin read listener.
     *
     */
    public static void firePluginReadListener() {
        for (PluginReadListener psl : pluginReadListeners) {
            psl.success();
        }
    }

	/**
	 * @return is chinese envirorment.
	 */	
	public static boolean isChineseEnv() {
		// True only for exactly zh_CN. TRADITIONAL_CHINESE (zh_TW) gives false.
		return ComparatorUtils.equals(locale, Locale.CHINA);
	}

    /**
     * Fire the environment changed.
     *
     */
    public static void fireEnvChangeListener() {
        // The size is re-read on every pass, so a listener added during firing is also called in
        // this same pass.
        for (int i = 0; i < envChangeListenerList.size(); i++) {
            EnvChangedListener envl = envChangeListenerList.get(i);
            envl.envChanged();
        }
        
        // Adding to envChangedListenersLast while this loop runs throws
        // ConcurrentModificationException.
        for (EnvChangedListener envl : envChangedListenersLast) {
            envl.envChanged();
        }
    }

    /**
     * Fire the sign out listener.
     *
     */
    public static void fireEnvSignOutListener() {
        for (int i = 0; i < envExitListenerList.size(); i++) {
            EnvSignOutListener envl = envExitListenerList.get(i);
            envl.envExited();
        }
    }

    /**
     * Fire the environment will change.
     *
     */
    public static void fireEnvWillChangeListener() {
        for (int i = 0; i < envWillChangeListenerList.size(); i++) {
            EnvChangedListener envl = envWillChangeListenerList.get(i);
            envl.envChanged();
        }
    }

    /**
     * Return current locale.
     * @return current locale
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Set the system language.
     * @param language language constants
     */
    public static void setLanguage(int language) {
        // Values 1 to 5 pick a fixed locale. Any other value reads the bundle for the JVM default
        // locale.
        switch (language) {
            case 1:
                locale = Locale.CHINA;
                break;
            case 2:
                locale = Locale.US;
                break;
            case 3:
                locale = Locale.JAPAN;
                break;
            case 4:
                locale = Locale.TAIWAN;
                break;
            case 5:
                locale = Locale.KOREA;
                break;
            default:
                // getBundle and getString throw MissingResourceException if the bundle or the
                // "language" key is absent.
                ResourceBundle resource = ResourceBundle.getBundle("com/fr/base/core/locale", Locale.getDefault());
                String language_temp = resource.getString("language");

                if ("zh".equals(language_temp)) {
                    processChina(resource);
                    break;
                }
                if ("en".equals(language_temp)) {
                    locale = Locale.US;
                    break;
                }
                // The bundle value for Japanese is compared as "jp".
                if ("jp".equals(language_temp)) {
                    locale = Locale.JAPAN;
                    break;
                }
                if ("ko".equals(language_temp)) {
                    locale = Locale.KOREA;
                    break;
                }

                // No known bundle language: fall back to the JVM's user language
                if (ComparatorUtils.equals(System.getProperty("user.language"), "en")){
                    // Locale.ENGLISH has no country, unlike the Locale.US chosen above.
                    locale = Locale.ENGLISH;
                }else {
                    locale = Locale.CHINA;
                }
                break;
        }
    }

    private static void processChina(ResourceBundle resource) {
        // Only country "TW" gives zh_TW. Any other value, for example "CN", gives zh_CN.
        if ("TW".equals(resource.getString("country"))) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = Locale.CHINA;
        }
    }

    /**
     * Returns the default values.
     *
     * @return the default values.
     */
    public static DefaultValues getDefaultValues() {
        // Built lazily without locking. Its font follows the locale at the time of its first
        // getFRFont.
        if (defaultValues == null) {
            defaultValues = new DefaultValues();
        }

        return defaultValues;
    }

    /**
     * The next getDefaultValues builds a fresh instance, whose font is then chosen from the
     * current locale.
     */
    public static void resetDefaultValues() {
        defaultValues = null;
    }


    /**
     * 根据粗略状态获取resource
     *
     * @param resourcePath 路径
     * @return Resource里的数据信息
     */
    public static InputStream getResourceStream(String resourcePath) {
        return getResourceStream(resourcePath, true);
    }

    /**
     * 根据粗略状态获取resource
     *
     * @param resourcePath 路径
     * @param needLog      是否记录日志
     * @return Resource里的数据信息
     */
    public static InputStream getResourceStream(String resourcePath, boolean needLog) {
        InputStream in = null;
        EnvProvider envProvider = GeneralContext.getEnvProvider();
        // The result is null when no provider is set, when the resource is absent, or when
        // readResource throws. Callers must handle null in all three cases.
        if (envProvider != null) {
            try {
                in = envProvider.readResource(resourcePath);
                if (needLog && in != null) {
                    FRLogger.getLogger().info(Inter.getLocText("FR-Base-Load_Resource_File") + ":\"" + resourcePath + "\".");
                }
            } catch (Exception ex) {
                in = null;
            }
        }
        return in;
    }

    /**
     * 获取服务器当前环境的AppName
     */
    public static String getCurrentAppNameOfEnv() {
        // Throws NullPointerException if no provider has been set.
        return getEnvProvider().getAppName();
    }
}
