/*
 * Runs a local SiteServer that serves the given JSON, then checks three things: SiteCenter returns
 * each URL by its kind, it returns null for a kind absent from the JSON, and it sends the build
 * number and branch as its query.
 */
package com.fr.general;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import sitecenter.SiteServer;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class SiteCenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void urlsComeFromTheSecondSite() throws Exception {
        File json = tmp.newFile("site.json");
        Files.write(json.toPath(), "{\"update\":\"http://a.example/u\",\"bbs\":\"http://a.example/b\"}".getBytes("UTF-8"));
        SiteServer server = SiteServer.start(json);
        try {
            SiteCenter center = SiteCenter.getInstance();
            assertEquals("http://a.example/u", center.acquireUrlByKind("update"));
            assertEquals("http://a.example/b", center.acquireUrlByKind("bbs"));
            assertNull(center.acquireUrlByKind("help"));
            // The query is expected to carry the build number from GeneralUtils and the fixed
            // branch stable.
            assertEquals("build=" + GeneralUtils.readBuildNO() + "&branch=stable", server.getLastQuery());
        } finally {
            // Stops the server even when an assertion fails, so it does not outlive the test.
            server.stop();
        }
    }
}
