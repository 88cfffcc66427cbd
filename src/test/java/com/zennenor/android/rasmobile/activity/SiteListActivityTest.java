/*
 * Robolectric tests drive the real screens: the splash's permission prompts lead to the site list,
 * which shows its start-up dialogs and a toast; sites are added, edited and deleted through the
 * editor and delete screens; and the list sorts by name or favourites. Each child screen's result
 * is handed back to the site list by hand, and savedSite checks what reached sites.xml by
 * reloading the SiteRepository singleton, which is emptied before every test. AppSettings is not
 * reset, so a test sets the flags it relies on. The static helpers are shared with other test
 * classes; the two-factor test imports waitFor. The start/close/closeAll helpers keep opened
 * controllers in one static list that closeAll empties.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.text.storage.FileStorage;
import com.zennenor.android.redx.util.REncryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.redx.Recorder;
import stubs.redx.RecorderStandIn;

@RunWith(RobolectricTestRunner.class)
public class SiteListActivityTest {
    /**
     * The Robolectric application, whose files directory holds the sites.xml that the tests read
     * back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startWithoutSites() {
        // The repository is a process-wide singleton; each test starts from an empty one.
        SiteRepository.getInstance().clear();
    }

    @Test
    public void launcherStartAsksEachPermissionThenShowsTheSiteListAndItsPopups() throws Exception {
        // A first start: both start-up notices are on (AppSettings outlives a test).
        AppSettings.getInstance().setDisclaimer(true);
        // With both flags on, the site list shows the data-usage dialog and then the new-app
        // notice, which the end of this test steps through in that order.
        AppSettings.getInstance().setDisclaimerUpdateNewApp(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        // setup() runs the splash to resumed, so its first permission request is already pending
        // when the helpers look for it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowActivity shadowSplash = shadowOf(splash);

        // RECORD_AUDIO first, alone; allowing it moves on to WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, answerPermissionPrompt(splash, true));
        // Once RECORD_AUDIO is allowed, the splash asks for WRITE_EXTERNAL_STORAGE, seen here
        // before that prompt is answered.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowSplash.getLastRequestedPermission().requestedPermissions);
        // A denial still goes on to the site list.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, answerPermissionPrompt(splash, false));
        // A one-element array lets the lambda keep the intent it found, because a captured local
        // must be effectively final.
        Intent[] main = new Intent[1];
        // The site list is started off the test thread, so nextScreen is retried through
        // RecorderStandIn.await with a 5000 limit until it yields an intent.
        assertTrue(RecorderStandIn.await(() -> (main[0] = nextScreen(shadowSplash)) != null, 5000));
        assertEquals(SiteListActivity.class.getName(), main[0].getComponent().getClassName());
        // The splash's start thread finishes it just after it starts the site list.
        assertTrue(RecorderStandIn.await(splash::isFinishing, 5000));
        // The grant made in answerPermissionPrompt stays on the application, so
        // checkSelfPermission reports it.
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.RECORD_AUDIO));

        // The site list is built from the splash's own intent, as the system would start it.
        Robolectric.buildActivity(SiteListActivity.class, main[0]).setup();
        // Runs the posted work that opens the first start-up dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dataUsage = ShadowAlertDialog.getLatestAlertDialog();
        // The message is matched against every visible text in the dialog's decor view.
        assertTrue(textsOf(dataUsage.getWindow().getDecorView()).contains(app.getString(R.string.RS_DATA_USAGE_WARNING_MSG)));
        // Continue closes the data-usage dialog, and the idle that follows lets the new-app notice
        // appear.
        clickText(dataUsage.getWindow().getDecorView(), app.getString(R.string.RS_CONTINUE));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog newApp = ShadowAlertDialog.getLatestAlertDialog();
        // The identity check shows that a second dialog opened, rather than the first one staying
        // on screen.
        assertTrue(newApp != dataUsage && newApp.isShowing());
        clickText(newApp.getWindow().getDecorView(), app.getString(R.string.RS_DO_NOT_SHOW_AGAIN));
        shadowOf(Looper.getMainLooper()).idle();
        // With no saved sites, the list ends its start-up with this hint toast.
        assertEquals(app.getString(R.string.RS_PRESS_MENU_KEY_TO_ADD_A_SITE), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheNoticeOfAnEarlierDenialGoesOnToTheNextPermission() {
        // RECORD_AUDIO was denied before, so the splash shows its notice instead of the prompt.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(textsOf(notice.getWindow().getDecorView()).contains(app.getString(R.string.RS_ANDROID_PERMISSION_RECORD_AUDIO_MSG)));
        // Closing the notice is expected to lead straight to the WRITE_EXTERNAL_STORAGE prompt, so
        // RECORD_AUDIO is not prompted again.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, answerPermissionPrompt(splash, true));
        Intent[] main = new Intent[1];
        // The shadow is fetched afresh on every poll, and nextScreen skips the permission prompts.
        assertTrue(RecorderStandIn.await(() -> (main[0] = nextScreen(shadowOf(splash))) != null, 5000));
        assertEquals(SiteListActivity.class.getName(), main[0].getComponent().getClassName());
    }

    @Test
    public void addEditAndDeleteASite() throws Exception {
        // No intent is given, so the site list starts as a launch from nowhere, with an empty
        // repository.
        ActivityController<SiteListActivity> controller = Robolectric.buildActivity(SiteListActivity.class).setup();
        SiteListActivity list = controller.get();
        Recorder office = RecorderStandIn.recorder("Office");

        // Add: options menu "New site" opens the site editor (no sites yet, so no device/layout choice).
        list.onOptionsItemSelected(new RoboMenuItem(1000));
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        SiteInfoActivity editor = Robolectric.buildActivity(SiteInfoActivity.class, addIntent).setup().get();
        setText(editor, R.id.site_info_name, "Office");
        setText(editor, R.id.site_info_address, office.address);
        setText(editor, R.id.site_info_port, String.valueOf(office.watchPort));
        setText(editor, R.id.site_info_search_port, String.valueOf(office.searchPort));
        setText(editor, R.id.site_info_admin_port, String.valueOf(office.adminPort));
        setText(editor, R.id.site_info_user, office.user);
        setText(editor, R.id.site_info_password, office.password);
        // Save must finish the editor with a result; returnResult checks that and passes it back
        // to the list.
        editor.findViewById(R.id.site_info_save).performClick();
        returnResult(list, addIntent, editor);
        // shownSites reads text1 of every row built by the adapter.
        assertEquals(Arrays.asList("Office"), shownSites(list));
        SiteInfo saved = savedSite("Office");
        assertEquals(office.watchPort, saved.getPort());
        assertEquals(office.password, saved.getPassword());
        // The raw file must not hold the plain password; savedSite still reads it back unchanged,
        // so storing it encrypted is invisible to callers.
        assertFalse("the password is stored encrypted", FileStorage.readFile(app, "sites.xml").contains(office.password));

        // Edit: the row's Edit button opens the editor for that site; the new name replaces the old.
        rowOf(list, "Office").findViewById(11211514).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        // The edit intent must carry SITE_INFO_TYPE 1; the add intent's extras are not checked.
        assertEquals(1, editIntent.getIntExtra("SITE_INFO_TYPE", -1));
        editor = Robolectric.buildActivity(SiteInfoActivity.class, editIntent).setup().get();
        assertEquals(office.user, ((EditText) editor.findViewById(R.id.site_info_user)).getText().toString());
        setText(editor, R.id.site_info_name, "Head office");
        editor.findViewById(R.id.site_info_save).performClick();
        returnResult(list, editIntent, editor);
        assertEquals(Arrays.asList("Head office"), shownSites(list));
        // A rename replaces the entry, so the old name is gone from the file as well as from the
        // list.
        assertNull(savedSite("Office"));
        assertEquals(office.address, savedSite("Head office").getAddress());

        // Delete: options menu "Delete site", check the site, Delete.
        list.onOptionsItemSelected(new RoboMenuItem(1010));
        Intent deleteIntent = shadowOf(list).getNextStartedActivity();
        DeleteSiteActivity delete = Robolectric.buildActivity(DeleteSiteActivity.class, deleteIntent).setup().get();
        // Clicking the view whose text is the site name checks that site for deletion.
        clickText(delete.getWindow().getDecorView(), "Head office");
        delete.findViewById(R.id.delete_site_delete).performClick();
        returnResult(list, deleteIntent, delete);
        assertTrue(shownSites(list).isEmpty());
        assertNull(savedSite("Head office"));
    }

    @Test
    public void sitesSortByNameAndWithFavouritesFirst() throws Exception {
        // The sites go in out of order, so the name order shown afterwards comes from sorting and
        // not from the order they were added.
        for (String name : new String[] {"Bravo", "Alpha", "Charlie"}) {
            SiteInfo site = SiteInfo.create();
            site.setName(name);
            site.setAddress("127.0.0.1");
            SiteRepository.getInstance().add(site);
        }
        // The sites are written to sites.xml before the list opens.
        SiteRepository.getInstance().save(app);
        SiteListActivity list = Robolectric.buildActivity(SiteListActivity.class).setup().get();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), shownSites(list));

        // Marking a favourite is saved at once.
        ((CheckBox) rowOf(list, "Charlie").findViewById(R.id.site_list_item_favorite)).performClick();
        // savedSite reloads from the file, which proves the click was written at once and not only
        // kept in memory.
        assertTrue(savedSite("Charlie").isFavorite());

        // Sorting by favourite puts Charlie first; the other two keep name order, Alpha then
        // Bravo.
        list.findViewById(R.id.site_list_header_favorite).performClick();
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), shownSites(list));
        // The name header puts back plain name order, with the favourite no longer first.
        list.findViewById(R.id.site_list_header_name).performClick();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), shownSites(list));
    }

    // ------------------------------------------------------------------------------------------

    /**
     * Answers the permission prompt the activity has open as the system does (the prompt's result
     * comes back to the activity), and returns the permissions it asked for.
     */
    static String[] answerPermissionPrompt(Activity activity, boolean allow) {
        // Started intents that name a component are real screens and are skipped; the permission
        // prompt is the first one without a component.
        Intent prompt;
        do {
            prompt = shadowOf(activity).getNextStartedActivity();
        } while (prompt != null && prompt.getComponent() != null);
        assertNotNull("no permission prompt", prompt);
        // The names come from the last request, so the answer matches whatever the activity
        // actually asked for.
        String[] names = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[names.length];
        // Every requested permission gets the same answer: all granted or all denied.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Only an allow changes the application's grants; a denial leaves them as they were.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // These extras carry the names and results in the form that the activity's permission
        // callback reads from the prompt's result.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The result is delivered against the prompt's own intent, so the activity matches it to
        // its request.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, answer);
        // Idling lets the activity react, by requesting the next permission or starting the next
        // screen, before the names are returned.
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    /** The next screen the activity started, passing over the system's permission prompts. */
    static Intent nextScreen(ShadowActivity activity) {
        Intent intent;
        // The empty body only drains permission prompts; the result is null when nothing else was
        // started.
        while ((intent = activity.getNextStartedActivity()) != null && intent.getComponent() == null) {
        }
        return intent;
    }

    static void returnResult(Activity caller, Intent started, Activity child) {
        // The child must already be finishing, which means it set its result before the result is
        // forwarded.
        assertTrue(child.isFinishing());
        // The child's result code and intent reach the caller's onActivityResult, and the idle
        // runs whatever that posts.
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView listViewOf(Activity activity) {
        // The first ListView in a depth-first walk of the window.
        return findFirst(activity.getWindow().getDecorView(), ListView.class);
    }

    /** The site names in the order the list shows them. */
    static List<String> shownSites(Activity activity) {
        ListView listView = listViewOf(activity);
        ListAdapter adapter = listView.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position.
            View row = adapter.getView(i, null, listView);
            names.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return names;
    }

    static View rowOf(Activity activity, String name) {
        ListView listView = listViewOf(activity);
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().equals(name)) {
                return row;
            }
        }
        // A missing row fails the test here instead of returning null.
        throw new AssertionError("no row " + name);
    }

    /** The site as the saved file holds it, read back through a fresh load. */
    static SiteInfo savedSite(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The raw file is read before the reload, so both views of the saved data come from the
        // same write.
        String xml = new String(Files.readAllBytes(new File(app.getFilesDir(), "sites.xml").toPath()), StandardCharsets.UTF_8);
        // Site names are stored Base64-encoded, so the encoded name shows whether the site is in
        // the file.
        boolean inFile = xml.contains(REncryptor.encodeWithBase64(name));
        // The repository is reloaded from the file, which replaces what the activity holds in
        // memory.
        SiteRepository.getInstance().load(app);
        SiteInfo site = SiteRepository.getInstance().findSite(name);
        // The raw text and the loaded repository must agree on whether the site exists.
        assertEquals(inFile, site != null);
        return site;
    }

    static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static List<String> textsOf(View root) {
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped together with its whole subtree, so hidden dialog
        // parts add no texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only text that is actually displayed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view with text " + text, view);
        view.performClick();
    }

    private static View findText(View view, String text) {
        // Exact, whole-text match; the first hit in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activities start() opened; closeAll() destroys them after a test, newest first. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Opens the screen the intent names, as the system does, and runs what it posted. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Closes the activity as the system does when it goes: paused, stopped, destroyed. */
    static void close(Activity activity) {
        // An activity that is already destroyed is skipped, so calling close twice is harmless.
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == activity && !activity.isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    static void closeAll() {
        // Walks from the end so the newest screen goes first, as when screens are backed out of.
        for (int i = opened.size() - 1; i >= 0; i--) {
            close(opened.get(i).get());
        }
        // Emptied so the next test's start() calls begin from an empty list.
        opened.clear();
    }

    /**
     * Saves the stand-in recorder as a site with this password and gives the intent with which the
     * site list opens the screen for it.
     */
    static Intent siteScreen(Class<? extends Activity> screen, String recorderName, String password) {
        // SplashActivity gives the DVRNS cache its context at start-up.
        QueryResultCache.setContext(RuntimeEnvironment.getApplication());
        // The recorder's name becomes both the site's name and its repository key.
        Recorder r = RecorderStandIn.recorder(recorderName);
        SiteInfo site = SiteInfo.createWithPorts(r.name, r.user, password, r.address, "", false,
                r.watchPort, r.searchPort, r.audioPort, r.adminPort, false, "");
        site.setSupportSearch(true);
        // The site goes into the in-memory repository only; nothing is written to sites.xml.
        SiteRepository.getInstance().put(r.name, site);
        // The key matches the repository entry just added, so the screen finds the site.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("SITE_INFO_SITEKEY", r.name)
                .putExtra("HOST_INFO_TYPE", "DEVICE");
    }

    /** The activity the caller started next, which must be of the expected class. */
    static Intent nextStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Every view of the type in the tree under root, added to found. */
    static <T extends View> List<T> findAll(View root, Class<T> type, List<T> found) {
        // The root itself is tested first, then its children depth-first, so matches come in tree
        // order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                findAll(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most 5 s). */
    static boolean waitFor(BooleanSupplier condition) {
        // The limit is 5000 ms of real time, while each pass also moves the looper's clock forward
        // by 100 ms.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The short sleep lets background threads run before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    static <T extends View> T findFirst(View view, Class<T> type) {
        // Returns the view itself when it already matches, otherwise the first match found
        // depth-first.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
