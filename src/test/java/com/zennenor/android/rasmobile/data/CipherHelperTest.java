/*
 * Checks how CipherHelper reads a site share file. It exports two sites to JSON, damages each
 * entry, and expects a parse with no sites and two damaged entries. It also expects a file with
 * another version number, or text that is not JSON, to be refused with an exception.
 */
package com.zennenor.android.rasmobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CipherHelperTest {
    /**
     * Two sites that differ in every field. The second one has an empty password, so only the
     * emptied address damages it.
     */
    private static List<SiteInfo> sites() {
        List<SiteInfo> sites = new ArrayList<SiteInfo>();
        sites.add(SiteInfo.createWithPorts("Lobby", "admin", "secret123", "127.0.0.1", "",
                false, 8016, 10019, 8116, 8200, true, ""));
        sites.add(SiteInfo.createWithPorts("Yard", "guest", "", "yard.example", "",
                true, 9016, 9016, 9116, 9200, false, ""));
        return sites;
    }

    @Test
    public void damagedEntriesAndUnreadableFilesAreReported() throws Exception {
        JSONObject root = new JSONObject(CipherHelper.toShareJson(sites()));
        // Each entry gets one fault: the first a password that is not cipher text, the second an
        // empty address. Both must be counted as damaged and none kept.
        root.getJSONArray("sites").getJSONObject(0).put("password", "not a cipher text");
        root.getJSONArray("sites").getJSONObject(1).put("address", "");

        CipherHelper.SiteFileImport imported = CipherHelper.parseSiteFile(root.toString());
        assertEquals(0, imported.sites.size());
        assertEquals(2, imported.damagedSites.size());

        // Only the version differs from the file that just parsed, so the refusal can come only
        // from the version.
        root.put("version", 9);
        try {
            CipherHelper.parseSiteFile(root.toString());
            fail("a file of another version is refused");
        } catch (CipherHelper.UnknownVersionException expected) {
        }
        try {
            // Text that is not JSON surfaces as org.json's JSONException, not as a CipherHelper
            // exception, so a caller has to catch both.
            CipherHelper.parseSiteFile("<SITES/>");
            fail("a file that is not JSON is refused");
        } catch (JSONException expected) {
        }
    }
}
