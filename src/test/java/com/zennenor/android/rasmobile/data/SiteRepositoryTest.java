/*
 * Checks the shared SiteRepository's sort, which keeps connected sites first, and checks that
 * SiteInfo and G2ClientSiteInfo come back from an Android Parcel with their fields intact. setUp
 * empties the singleton so each test starts with no sites.
 */
package com.zennenor.android.rasmobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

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

    /**
     * The sites differ only in name, so the order depends only on the name and the connected flag.
     */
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
        // Ascending: the connected alpha and charlie come first by name, then bravo and delta.
        // Descending reverses each group but keeps the connected sites at the front: charlie,
        // alpha, delta, bravo.
        assertEquals("[alpha, charlie, bravo, delta]", names(repository.listSorted(EntrySorter.SortKey.NAME, true)));
        assertEquals("[charlie, alpha, delta, bravo]", names(repository.listSorted(EntrySorter.SortKey.NAME, false)));
    }

    @Test
    public void sitesAndLinkEntriesComeBackWholeFromAParcel() {
        SiteInfo site = site("alpha");
        site.setSupportSelfguard(true);
        site.setSelfguardStatus(2);
        Parcel parcel = Parcel.obtain();
        site.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start. Without this, createFromParcel would read from the end
        // of the written data.
        parcel.setDataPosition(0);
        SiteInfo read = SiteInfo.CREATOR.createFromParcel(parcel);
        assertTrue(read.isSupportSelfguard());
        assertEquals(2, read.getSelfguardStatus());

        G2ClientSiteInfo link = new G2ClientSiteInfo(ListEntry.EntryType.G2CLIENT_URI);
        link.setName("alpha");
        // A null favourite would throw when assertFalse unboxes it, so this also checks that an
        // explicit FALSE comes back as FALSE.
        link.setFavorite(Boolean.FALSE);
        parcel = Parcel.obtain();
        link.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        G2ClientSiteInfo readLink = G2ClientSiteInfo.CREATOR.createFromParcel(parcel);
        assertFalse(readLink.getFavorite());
        assertEquals("alpha", readLink.getName());
        assertEquals(ListEntry.EntryType.G2CLIENT_URI, readLink.getEntryType());
    }

    /**
     * Gives text such as "[alpha, charlie]". A length above 1 means a name already follows the
     * bracket, so a separator goes before every name except the first.
     */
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
