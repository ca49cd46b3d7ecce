package com.fr.general;

import com.fr.stable.module.Module;
import com.fr.stable.module.ModuleListener;
import com.fr.stable.web.ModuleStopListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The context of module parts.
 *
 */
public class ModuleContext {

    /**
     * A concurrent map, so lookups and iteration run without ConcurrentModificationException while
     * modules are being registered.
     */
    private static Map<String, Module> startedModules = new ConcurrentHashMap<String, Module>();
    private static ModuleListener listener = null;
    private static List<ModuleStopListener> moduleStopListeners = new ArrayList<ModuleStopListener>();

    /**
     * Whether the module is started.
     * @param moduleName module name
     */
    public static boolean isModuleStarted(String moduleName) {
        return startedModules.containsKey(moduleName);
    }

    /**
     * Start the module.
     * @param moduleName module name
     */
    public static void startModule(String moduleName) {
        // A name that is already registered is a no-op, including a name registered but still
        // inside start().
        if (isModuleStarted(moduleName))
            return;

        try {
            Module module = (Module) GeneralUtils.classForName(moduleName).newInstance();

            if (listener != null) {
                listener.onStartBefore(module.getRealInternationalName(), module.getClass().getName());
            }

            // Registered before start(), so a re-entrant startModule for the same name returns at
            // once instead of recursing.
            registerStartedModule(moduleName, module);
            try {
                module.start();
            } catch (RuntimeException e) {
                // a module that failed to start is not started, so a later call tries again
                startedModules.remove(moduleName);
                throw e;
            }

            if (listener != null) {
                listener.onStartAfter(module.getRealInternationalName(), module.getClass().getName());
            }

            FRLogger.getLogger().info("Module " + moduleName + " is started.");
        } catch (InstantiationException ie) {
            FRLogger.getLogger().error("Can't start the module: " + moduleName, ie);
        } catch (IllegalAccessException iae) {
            FRLogger.getLogger().error("Can't start the module: " + moduleName, iae);
        } catch (ClassNotFoundException cnfe) {
            // A missing class is logged at info level only, not as an error.
            FRLogger.getLogger().info("Can't found the module: " + moduleName);
        } catch (ClassCastException cce) {
            FRLogger.getLogger().error("Can't start the module: " + moduleName, cce);
        }
    }

    /**
     * Iterator for started modules.
     * @return iterator
     */
    public static Iterator<String> iteratorForStartedModule() {
        Set<String> keys = startedModules.keySet();

        // The iterator is weakly consistent: it does not fail on concurrent changes and may or may
        // not reflect them.
        return keys.iterator();
    }

    /**
     * Returns the module with the given name if it has been started.
     * @param moduleName module name
     * @return module
     */
    public static Module getModule(String moduleName) {
        return startedModules.get(moduleName);
    }

    /**
     * Register module listener.
     * @param listener listener.
     */
    public static void registerModuleListener(ModuleListener listener) {
        ModuleContext.listener = listener;
    }

    /**
     * Clear module listener.
     */
    public static void clearModuleListener() {
        listener = null;
    }

    /**
     * Register started module.
     * @param moduleName module name.
     * @param module module
     */
    public static void registerStartedModule(String moduleName, Module module) {
        startedModules.put(moduleName, module);
    }

    /**
     * 给模块的Loader添加Stop事件的监听器
     * @param moduleStop
     */
    public static void addModuleStopListener(ModuleStopListener moduleStop) {
        moduleStopListeners.add(moduleStop);
    }

    /**
     * 通知各个模块的Loader停止并移除已启动模块
     */
    public static void stopModules() {
        // Stop listeners run before the started set is emptied. They are kept afterwards, so they
        // run again on every later stopModules.
        for (ModuleStopListener listener : moduleStopListeners) {
            listener.onModuleStop();
        }
        startedModules.clear();
    }
}
