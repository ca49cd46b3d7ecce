/*
 * Checks ModuleContext's module life cycle with DemoModule: starting by class name, listener calls
 * around the start, and stopping. HEARD gathers start, listener and stop events in order, so the
 * test compares the whole sequence at once.
 */
package com.fr.general;

import com.fr.stable.module.Module;
import com.fr.stable.module.ModuleListener;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ModuleContextTest {
    /**
     * Static so that the DemoModule which ModuleContext creates from its class name can add to it.
     */
    static final List<String> HEARD = new ArrayList<String>();

    /**
     * Public, static and with a no-argument constructor, so it can be made from its class name.
     */
    public static class DemoModule implements Module {
        public void start() {
            HEARD.add("start");
        }

        public String getRealInternationalName() {
            return "Demo";
        }
    }

    @Test
    public void modulesStartOnceAndStop() {
        String name = DemoModule.class.getName();
        ModuleContext.registerModuleListener(new ModuleListener() {
            public void onStartBefore(String moduleName, String className) {
                HEARD.add("before " + moduleName + " " + className);
            }

            public void onStartAfter(String moduleName, String className) {
                HEARD.add("after " + moduleName + " " + className);
            }
        });
        ModuleContext.addModuleStopListener(() -> HEARD.add("stop"));
        ModuleContext.startModule(name);
        // A second start of the same name is expected to do nothing, so the list holds before,
        // start and after only once.
        ModuleContext.startModule(name);
        assertEquals("[before Demo " + name + ", start, after Demo " + name + "]", HEARD.toString());
        assertTrue(ModuleContext.isModuleStarted(name));
        assertTrue(ModuleContext.getModule(name) instanceof DemoModule);
        assertEquals(name, ModuleContext.iteratorForStartedModule().next());

        // A class that cannot be found is expected to be skipped without an exception and left
        // unstarted.
        ModuleContext.startModule("com.example.NoSuchModule");
        assertFalse(ModuleContext.isModuleStarted("com.example.NoSuchModule"));

        // After stopping, the stop listener is expected to have run last, and the module is
        // neither started nor retrievable.
        ModuleContext.stopModules();
        assertEquals("stop", HEARD.get(HEARD.size() - 1));
        assertFalse(ModuleContext.isModuleStarted(name));
        assertNull(ModuleContext.getModule(name));
    }
}
