/*
 * Checks the process-wide AppSettings instance. At first start it writes its defaults to
 * settings.xml. The lock flag, password and device UUID then survive a save and a load, and the
 * UUID never appears in the file's raw text.
 */
package com.zennenor.android.rasmobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zennenor.android.rasmobile.text.storage.FileStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    // AppSettings is one instance for the whole run, so later tests must not find the lock on
    @After
    public void tearDown() {
        AppSettings settings = AppSettings.getInstance();
        settings.setUsePasswordLock(false);
        settings.setPassword("");
        settings.setUuid("");
    }

    @Test
    public void defaultsAreWrittenAtFirstStartAndSecretsAreLoadedBack() {
        // MainApp loaded the settings at start; the first start finds no file and writes the defaults
        Application app = RuntimeEnvironment.getApplication();
        AppSettings settings = AppSettings.getInstance();
        assertTrue(settings.isInitialized());
        assertTrue(FileStorage.readFile(app, "settings.xml").length() > 0);
        // The default address is the APP_DVRNS_ADDRESS string resource, so changing that resource
        // changes what this test expects.
        assertEquals(app.getString(com.costar.android.starnet.R.string.APP_DVRNS_ADDRESS), settings.getDvrnsAddress());

        // SettingsActivityTest saves the switches and the address through the screen; the password
        // and the device UUID are stored encrypted and must read back.
        settings.setUsePasswordLock(true);
        settings.setPassword("1234");
        settings.setUuid("device-uuid-1");
        settings.save(app);

        assertFalse(FileStorage.readFile(app, "settings.xml").contains("device-uuid-1"));

        // The in-memory values are wiped before the load. Without this, the asserts below could
        // pass on values left over in memory instead of values read back from the file.
        settings.setUsePasswordLock(false);
        settings.setPassword("");
        settings.setUuid("");
        settings.load(app);

        assertTrue(settings.isUsePasswordLock());
        assertEquals("1234", settings.getPassword());
        assertEquals("device-uuid-1", settings.getUuid());
    }
}
