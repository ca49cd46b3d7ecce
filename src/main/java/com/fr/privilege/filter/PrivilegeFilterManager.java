/*
 * Holds a static remote-preview map and an optional privilege-filter timer, and registers a
 * module-stop listener that cancels that timer.
 */
package com.fr.privilege.filter;

import com.fr.general.FRLogger;
import com.fr.general.ModuleContext;
import com.fr.stable.web.ModuleStopListener;

import java.util.HashMap;
import java.util.Timer;

/**
 * Privilege filter manager
 *
 */
public class PrivilegeFilterManager {
	
		public static HashMap remoteWebPreview = new HashMap();
		/**
		 * Null until assigned; the stop listener calls cancel only when it is set, and it logs any
		 * failure.
		 */
		public static Timer PRIVILEGE_FILTER_TIMER = null;

    static {
    	
    	
    	ModuleContext.addModuleStopListener(new ModuleStopListener() {
			public void onModuleStop() {
				try {
					if (PRIVILEGE_FILTER_TIMER != null) PRIVILEGE_FILTER_TIMER.cancel();
				} catch (Throwable e) {
					FRLogger.getLogger().error("cancel timer-4 failed");
				}
			}
		});
    }
}
