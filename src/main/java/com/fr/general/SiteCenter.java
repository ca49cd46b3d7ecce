/*
 * A lazily created singleton that fetches a map from keys to strings and serves lookups from it.
 * The map comes from the first entry in SITE_SOURCE that answers with non-blank JSON. Construction
 * starts a background thread that loads the map, so getInstance returns without waiting.
 * acquireUrlByKind shares the instance lock with loadConfig, and if no load has succeeded yet it
 * loads again in the caller's thread.
 */
package com.fr.general;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Site Center
 */
public class SiteCenter {

    private final static String[] SITE_SOURCE = new String[]{
            "http://support.example/site",
            "http://support.example:54321/site"
    };

    private static volatile SiteCenter ourInstance;

    public static SiteCenter getInstance() {
        // Double-checked locking: the volatile field lets a thread that finds it non-null use the
        // instance without taking the lock.
        if (ourInstance != null) {
            return ourInstance;
        }
        synchronized (SiteCenter.class) {
            if (ourInstance == null) {
                ourInstance = new SiteCenter();
            }
            return ourInstance;
        }
    }

    private SiteCenter() {
        prepare();
    }

    private Map<String, String> map = new HashMap<String, String>();
    private boolean loadSuccess = false;

    private void prepare() {
        if (loadSuccess) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                loadConfig();
            }
        }.start();
    }

    private synchronized void loadConfig() {
        for (String site : SITE_SOURCE) {
            try {
                // Each request carries the build number and the branch query string.
                URL url = new URL(site + "?build=" + GeneralUtils.readBuildNO() + ProductConstants.BRANCH.toHttpQuery());
                String content = IOUtils.inputStream2String(url.openStream(), "UTF-8");
                // A blank response moves on to the next source; the loop stops at the first one
                // that parses.
                if (StringUtils.isNotBlank(content)) {
                    JSONObject jsonObject = new JSONObject(content);
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        map.put(key, jsonObject.optString(key));
                    }
                    loadSuccess = true;
                    break;
                }
            } catch (IOException | JSONException e) {
                // The next source is tried; if every source fails, loadSuccess stays false.
                FRLogger.getLogger().error("Cannot connect to site server:" + site);
            }
        }
    }

    public synchronized String acquireUrlByKind(String kind) {
        if (!loadSuccess) {
            // under retry
            loadConfig();
        }
        // Null when the kind is absent or nothing has loaded.
        return map.get(kind);
    }
}
