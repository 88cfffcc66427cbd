package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.shownSites;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.data.ConnectionState;
import com.zennenor.android.rasmobile.data.ListEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.redx.RDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import stubs.redx.Recorder;
import stubs.redx.RecorderStandIn;

/**
 * Site files and links, each opened through SplashActivity as the system starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteImportAndLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissions() {
        // Both permissions are granted before each test, and both singletons are cleared so that
        // no site or temporary entry from an earlier test remains.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SiteRepository.getInstance().clear();
        ConnectionState.getInstance().clear();
    }

    @Test
    public void setupFileExportedFromSettingsImportsBackByAddingOrReplacing() throws Exception {
        storeSites("Office", "Warehouse");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_backup_export).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The share goes through a chooser. The wrapped send intent carries the MIME type and the
        // URI of the exported file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(BrandingUtils.OemBranding.getMimeType(), send.getType());
        Uri setupFile = send.getParcelableExtra(Intent.EXTRA_STREAM);

        // Only Shop is stored before the import. Adding then gives three sites, and replacing
        // gives just the two that were exported.
        storeSites("Shop");
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(setupFile, send.getType());
        SiteListActivity list = startFromSplash(open);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);      // add
        assertEquals(Arrays.asList("Office", "Shop", "Warehouse"), shownSites(list));

        // The same intent is opened again. This works because startFromSplash copies it each time.
        list = startFromSplash(open);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);      // replace
        assertEquals(Arrays.asList("Office", "Warehouse"), shownSites(list));
        // Reloading from the file shows that the replaced set was saved, with Office's password
        // intact.
        SiteRepository.getInstance().load(app);
        assertEquals("office123", SiteRepository.getInstance().findSite("Office").getPassword());
    }

    @Test
    public void encryptedExportOpensWithItsPasswordAndSaysSoForAWrongOne() throws Exception {
        // Handed over as another app shares a file: a content:// address.
        File export = new File(app.getExternalFilesDir(null), "sites.dat");
        RecorderStandIn.writeExportFile(export, "secret", "Office", "Warehouse");
        Intent open = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(app, app.getPackageName() + ".provider", export));

        startFromSplash(open);
        enterImportPassword("wrong");
        // A wrong password gives the not-matched toast with -2 appended, and nothing is imported.
        assertEquals(app.getString(R.string.RS_RAS_DATA_IMPORT_PASSWORD_NOT_MATCHED) + " (-2)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SiteRepository.getInstance().getCount());

        SiteListActivity list = startFromSplash(open);
        enterImportPassword("secret");
        AlertDialog importDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The parent of the first check box holds the site check boxes. Its first two children are
        // tapped before the import is confirmed.
        ViewGroup checks = (ViewGroup) SiteListActivityTest.findFirst(importDialog.getWindow().getDecorView(), CheckBox.class).getParent();
        ((CheckBox) checks.getChildAt(0)).performClick();
        ((CheckBox) checks.getChildAt(1)).performClick();
        importDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Office", "Warehouse"), shownSites(list));
        SiteRepository.getInstance().load(app);
        // The port stored for Warehouse must be its watch port.
        assertEquals(RecorderStandIn.recorder("Warehouse").watchPort, SiteRepository.getInstance().findSite("Warehouse").getPort());
    }

    @Test
    public void watchLinkAndG2clientSearchLinkOpenTheirSiteCameraAndTime() throws Exception {
        Recorder office = RecorderStandIn.recorder("Office");
        // A costar watch link carrying every port and the credentials, with camera 2 and layout 4.
        SiteListActivity list = startFromSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("costar://watch?address=" + office.address
                + "&port=" + office.watchPort + "&searchport=" + office.searchPort + "&adminport=" + office.adminPort
                + "&user=" + office.user + "&password=" + office.password + "&camera=2&layout=4")));
        Intent watch = shadowOf(list).getNextStartedActivity();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        // The site is opened as a temporal device rather than a stored site.
        assertEquals(ListEntry.EntryType.TEMPORAL_DEVICE.name(), watch.getStringExtra("HOST_INFO_TYPE"));
        assertEquals(2, watch.getIntExtra("INITIAL_CAMERA", -1));
        assertEquals(4, watch.getIntExtra("INITIAL_LAYOUT", -1));
        // The linked site is kept as ConnectionState's temporary entry, and the repository is not
        // used for it.
        SiteInfo linked = ConnectionState.getInstance().getTempEntry();
        assertEquals(office.watchPort, linked.getPort());
        assertEquals(office.password, linked.getPassword());

        // A g2client search link names a stored site by address and port; its time less the offset
        // crosses back into February (2024 is a leap year).
        Recorder warehouse = RecorderStandIn.recorder("Warehouse");
        storeSites("Office", "Warehouse");
        // The sites are saved to the file and then cleared in memory, so Warehouse can only be
        // found through what was saved.
        SiteRepository.getInstance().clear();
        list = startFromSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("g2client://search?address=" + warehouse.address
                + "&port=" + warehouse.watchPort + "&camera=1&time=20240301003000&offset=3600")));
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Warehouse", search.getStringExtra("SITE_INFO_SITEKEY"));
        assertEquals(ListEntry.EntryType.G2CLIENT_URI.name(), search.getStringExtra("HOST_INFO_TYPE"));
        assertEquals(1, search.getIntExtra("INITIAL_CAMERA", -1));
        RDateTime time = search.getParcelableExtra("DATE_TIME");
        assertEquals(Arrays.asList(2024, 2, 29, 23, 30, 0), Arrays.asList(time.date().year(), time.date().month(),
                time.date().day(), time.time().hour(), time.time().minute(), time.time().second()));
    }

    @Test
    public void registerLinkOpensTheSiteEditorFilledFromTheLink() throws Exception {
        Recorder shop = RecorderStandIn.recorder("Shop");
        // The site name is URL-encoded, so %20 becomes the space in "Corner shop".
        SiteListActivity list = startFromSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("costar://register?name=Corner%20shop&address="
                + shop.address + "&port=" + shop.watchPort + "&searchport=" + shop.searchPort + "&user=" + shop.user
                + "&password=" + shop.password)));
        Intent register = SiteListActivityTest.nextScreen(shadowOf(list));
        // A register link opens the site editor with SITE_INFO_TYPE 2.
        assertEquals(2, register.getIntExtra("SITE_INFO_TYPE", -1));
        SiteInfoActivity editor = Robolectric.buildActivity(SiteInfoActivity.class, register).setup().get();
        // The editor's port field is filled from the link's port.
        assertEquals(String.valueOf(shop.watchPort), ((EditText) editor.findViewById(R.id.site_info_port)).getText().toString());
        editor.findViewById(R.id.site_info_save).performClick();
        // Saving and handing the result back adds the site under the name from the link, with the
        // link's password.
        SiteListActivityTest.returnResult(list, register, editor);
        assertEquals(Arrays.asList("Corner shop"), shownSites(list));
        assertEquals(shop.password, SiteListActivityTest.savedSite("Corner shop").getPassword());
    }

    @Test
    public void linksThatCannotBeUsedSaySo() throws Exception {
        storeSites("Office");
        startFromSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("costar://register?name=NoAddress")));
        // A register link with no address is refused with the invalid-link toast.
        assertEquals(app.getString(R.string.RS_INVALID_WEB_LINK), ShadowToast.getTextOfLatestToast());

        // Not a stored site (error 201), no address (21), no session (11).
        startFromSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("g2client://watch?address=127.0.0.1&port=1")));
        assertEquals("g2client link error 201", ShadowToast.getTextOfLatestToast());
        startFromSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("g2client://watch?port=18016")));
        assertEquals("g2client link error 21", ShadowToast.getTextOfLatestToast());
        SiteListActivity list = startFromSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("g2client://play?address=127.0.0.1&port=18016")));
        assertEquals("g2client link error 11", ShadowToast.getTextOfLatestToast());
        // The last link starts no screen.
        assertEquals(null, SiteListActivityTest.nextScreen(shadowOf(list)));
    }

    // ------------------------------------------------------------------------------------------

    /**
     * Opens the file or link as the system does: the manifest's intent filters pick the activity
     * (SplashActivity), which then hands over to the site list.
     */
    private SiteListActivity startFromSplash(Intent link) {
        ResolveInfo target = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        // The test fails unless the manifest's filters pick SplashActivity for this intent.
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        // A copy each time: the splash clears the data of the intent it was started with.
        Intent intent = new Intent(link).setClassName(app, target.activityInfo.name);
        // Building with setup runs the splash through create, start and resume, which begins the
        // hand-over.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowActivity shadowSplash = shadowOf(splash);
        Intent[] main = new Intent[1];
        // The splash's next screen is polled for up to 5000 ms. The one-element array carries the
        // intent out of the lambda.
        assertTrue(RecorderStandIn.await(() -> (main[0] = SiteListActivityTest.nextScreen(shadowSplash)) != null, 5000));
        SiteListActivity list = Robolectric.buildActivity(SiteListActivity.class, main[0]).setup().get();
        // Running the main looper shows whatever dialog or toast the link leads to before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void enterImportPassword(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText in the dialog's views is taken as the password field.
        EditText field = SiteListActivityTest.findFirst(dialog.getWindow().getDecorView(), EditText.class);
        // The password is typed hidden.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        field.setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the looper lets the import, or the toast for a wrong password, happen before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the repository and its file hold exactly these stand-in recorders. */
    private void storeSites(String... names) {
        // Clearing first means the repository holds exactly these names, in this order.
        SiteRepository.getInstance().clear();
        for (String name : names) {
            Recorder r = RecorderStandIn.recorder(name);
            SiteInfo site = SiteInfo.create();
            site.setName(r.name);
            site.setAddress(r.address);
            // A stored site's port is the recorder's watch port, and the search and admin ports
            // are stored separately.
            site.setPort(r.watchPort);
            site.setSearchPort(r.searchPort);
            site.setAdminPort(r.adminPort);
            site.setUserId(r.user);
            site.setPassword(r.password);
            SiteRepository.getInstance().add(site);
        }
        // The sites are saved to the file, so anything that reloads the repository sees them too.
        SiteRepository.getInstance().save(app);
    }
}
