package com.zennenor.android.rasmobile.data;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SiteRepositoryTest {
    @Before
    public void setUp() {
        SiteRepository.getInstance().clear();
    }

    private static SiteInfo site(String name) {
        return SiteInfo.createWithPorts(name, "admin", "", "127.0.0.1", "00-11-22-33-44-55",
                false, 8016, 10019, 8116, 8200, false, "");
    }

    @Test
    public void connectedSitesSortFirstInEitherDirection() {
        SiteRepository repository = SiteRepository.getInstance();
        repository.add(site("delta"));
        repository.add(site("alpha"));
        repository.add(site("charlie"));
        repository.add(site("bravo"));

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
