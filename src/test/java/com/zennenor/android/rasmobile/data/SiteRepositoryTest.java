package com.zennenor.android.rasmobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zennenor.android.rasmobile.text.storage.FileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SiteRepositoryTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SiteRepository.getInstance().clear();
    }

    private static SiteInfo site(String name, String password, boolean favorite) {
        SiteInfo site = SiteInfo.createWithPorts(name, "admin", password, "127.0.0.1", "00-11-22-33-44-55",
                false, 8016, 10019, 8116, 8200, false, "");
        site.setFavorite(favorite);
        return site;
    }

    @Test
    public void sitesAreSavedWithEncryptedPasswordsAndLoadedBack() {
        SiteRepository repository = SiteRepository.getInstance();
        repository.add(site("Lobby & Gate", "secret123", true));
        repository.add(site("Warehouse", "p<w>", false));
        repository.save(app);

        String file = FileStorage.readFile(app, "sites.xml");
        assertTrue(file.contains("PASSWORD_WITH_BASE64"));
        assertFalse(file.contains("secret123"));

        repository.clear();
        repository.load(app);

        assertTrue(repository.isLoaded());
        assertEquals(2, repository.getCount());
        SiteInfo lobby = repository.findSite("Lobby & Gate");
        assertNotNull(lobby);
        assertEquals("secret123", lobby.getPassword());
        assertEquals("admin", lobby.getUserId());
        assertEquals("127.0.0.1", lobby.getAddress());
        assertEquals("001122334455", lobby.getMacAddress());
        assertTrue(lobby.isFavorite());
        assertEquals("p<w>", repository.findSite("Warehouse").getPassword());
    }

    @Test
    public void connectedSitesSortFirstInEitherDirection() {
        SiteRepository repository = SiteRepository.getInstance();
        repository.add(site("delta", "", false));
        repository.add(site("alpha", "", false));
        repository.add(site("charlie", "", true));
        repository.add(site("bravo", "", true));

        // The site list's own test covers the name and favourite orders.
        repository.findSite("charlie").setConnected(true);
        repository.findSite("alpha").setConnected(true);
        assertEquals("[alpha, charlie, bravo, delta]", names(repository.listSorted(EntrySorter.SortKey.NAME, true)));
        assertEquals("[charlie, alpha, delta, bravo]", names(repository.listSorted(EntrySorter.SortKey.NAME, false)));
    }

    private static String names(List<SiteInfo> sites) {
        StringBuilder text = new StringBuilder("[");
        for (SiteInfo site : sites) {
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(site.getName());
        }
        return text.append(']').toString();
    }
}
