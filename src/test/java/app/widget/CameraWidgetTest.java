/*
 * Drives the camera widget end to end through Robolectric. Widget ids are bound to
 * CameraWidgetProvider, and a CameraState is stored for each id, either by the configure activity
 * or directly. An update broadcast then makes the provider fetch a frame from the Office recorder.
 * Each check polls the widget's views until the expected picture appears, and then until
 * StatusRelay reports the watcher released, so one test never overlaps the next one's refresh. The
 * tests cover a configured camera, a camera without video, and a site that is refused, deleted and
 * restored.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.redx.util.DateTimeConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.function.BooleanSupplier;

import app.widget.status.PlaceholderImages;
import app.widget.status.StatusRelay;
import app.widget.util.CameraState;
import app.widget.util.CameraStateStore;
import stubs.redx.Recorder;
import stubs.redx.RecorderStandIn;

/**
 * The widget as the launcher drives it: a widget id bound to the provider, the configure screen
 * started for it, updates sent to the provider, against the stand-in recorder "Office" (cameras
 * Entrance and Lobby with video, Parking without). Frames are copied into 16-bit bitmaps, which
 * only the native graphics of the host support.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraWidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private ComponentName provider;
    /**
     * Office recorder: its name, user, password, address, ports and per-camera colours feed both
     * the saved site and the picture checks.
     */
    private Recorder office;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        provider = new ComponentName(app, CameraWidgetProvider.class);
        office = RecorderStandIn.recorder("Office");
        // Clearing first leaves Office, with its right password, as the only saved site in each
        // test.
        SiteRepository.getInstance().clear();
        saveOffice(office.password);
    }

    @After
    public void tearDown() {
        // The refresh ends by destroying the shared watcher; the next test starts from there.
        RecorderStandIn.await(() -> !StatusRelay.getInstance().isWatcherReady(), 5000);
    }

    private void saveOffice(String password) {
        SiteRepository.getInstance().add(SiteInfo.createWithPorts(office.name, office.user, password, office.address, "",
                false, office.watchPort, office.searchPort, office.audioPort, office.adminPort, false, ""));
    }

    /**
     * Stores the same CameraState the configure screen would, so a test can update the widget
     * without going through that activity.
     */
    private void placeWidget(int id, String site, int camera) {
        widgets.bindAppWidgetId(id, provider);
        CameraState state = new CameraState();
        state.setSiteName(site);
        state.setCameraIndex(camera);
        CameraStateStore.getInstance().save(app, id, state);
    }

    /** The update the system sends to the provider; the refresh waits for the watcher's release. */
    private void update(int id, BooleanSupplier shown) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
        awaitShown(shown);
    }

    /**
     * Each wait gives up after 5000 ms. The picture is asserted before the release, so a test goes
     * on only once the refresh has fully ended.
     */
    private void awaitShown(BooleanSupplier shown) {
        assertTrue(RecorderStandIn.await(shown, 5000));
        assertTrue(RecorderStandIn.await(() -> !StatusRelay.getInstance().isWatcherReady(), 5000));
    }

    private Bitmap picture(int id) {
        View view = widgets.getViewFor(id);
        // A widget with no views yet, or an image that is not a BitmapDrawable, gives null, so the
        // polling keeps waiting instead of throwing.
        Drawable drawable = view == null ? null : ((ImageView) view.findViewById(R.id.widgetImageViewFrame)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private boolean shows(int id, Bitmap placeholder) {
        Bitmap bitmap = picture(id);
        return bitmap != null && bitmap.sameAs(placeholder);
    }

    /** The frame of an Office camera: its colour, within what 16-bit pixels keep. */
    private boolean showsCamera(int id, int camera) {
        Bitmap bitmap = picture(id);
        // Frames are copied into RGB_565, so any other config is not counted as a camera picture.
        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.RGB_565) {
            return false;
        }
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int expected = Color.parseColor(office.cameras.get(camera).color);
        // RGB_565 keeps 5 bits of red and blue and 6 of green, so a channel can drift by about 8
        // or 4. For example, a red of 51 keeps only 51 >> 3 = 6 steps of 8 and reads back near 48,
        // inside the limit of 9.
        return Math.abs(Color.red(pixel) - Color.red(expected)) < 9 && Math.abs(Color.green(pixel) - Color.green(expected)) < 5
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 9;
    }

    private String status(int id) {
        // Called only after a picture was awaited, when the widget's views exist.
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.widgetOSDStatus)).getText().toString();
    }

    @Test
    public void configuredWidgetShowsCameraPictureAndTime() {
        int id = 21;
        widgets.bindAppWidgetId(id, provider);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, CameraWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity activity = Robolectric.buildActivity(CameraWidgetConfigureActivity.class, configure).setup().get();
        // The configure screen's content is a single ListView, which first lists the saved sites
        // and then the chosen site's cameras.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Office", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        // Tapping Office loads its cameras asynchronously, so the test waits until Lobby appears
        // as the second row.
        assertTrue(RecorderStandIn.await(() -> list.getAdapter().getCount() > 1 && "Lobby".equals(list.getAdapter().getItem(1)), 5000));
        assertEquals(office.cameras.size(), list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The launcher keeps the widget only if the configure activity finishes with RESULT_OK and
        // the widget id.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        awaitShown(() -> showsCamera(id, 1));

        CameraState state = CameraStateStore.getInstance().load(app, id);
        assertEquals("Office", state.getSiteName());
        assertEquals(1, state.getCameraIndex());
        assertTrue(state.isConnected());
        // The stored frame time must lie within a minute of now, and it drives the status text the
        // widget shows.
        long frameTime = DateTimeConverter.dateTimeToLong(state.getTimestamp());
        assertTrue(Math.abs(System.currentTimeMillis() - frameTime) < 60000);
        assertEquals(CameraState.getStatusText(app, frameTime), status(id));

        // The home screen re-creates the widget from the views it keeps: picture, time and tap actions stay.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertTrue(showsCamera(id, 1));
        assertEquals(CameraState.getStatusText(app, frameTime), status(id));
        assertTrue(widgets.getViewFor(id).findViewById(R.id.widgetRefresh).hasOnClickListeners());
    }

    @Test
    public void cameraWithoutVideoShowsNoVideoPicture() {
        placeWidget(22, "Office", 2);
        // Camera 2 is Parking, which has no video, so the test expects the no-video placeholder,
        // the RS_NO_VIDEO text and a stored camera status of 2.
        update(22, () -> shows(22, PlaceholderImages.getNoVideoBitmap(app)));
        assertEquals(app.getString(R.string.RS_NO_VIDEO), status(22));
        assertEquals(2, CameraStateStore.getInstance().load(app, 22).getCameraStatus());
    }

    @Test
    public void refusedOrDeletedSiteShowsNetworkErrorAndRefreshWorksAgain() {
        Bitmap networkError = PlaceholderImages.getNetworkErrorBitmap(app);
        SiteRepository.getInstance().clear();
        // Office saved again with a wrong password makes the recorder refuse the login, which the
        // widget shows as the network error placeholder.
        saveOffice("wrong");
        placeWidget(23, "Office", 0);
        update(23, () -> shows(23, networkError));

        // The password mended, the widget's refresh button brings the picture.
        saveOffice(office.password);
        widgets.getViewFor(23).findViewById(R.id.widgetRefresh).performClick();
        awaitShown(() -> showsCamera(23, 0));

        // A deleted site does not keep later refreshes from the watcher.
        SiteRepository.getInstance().clear();
        // With the site gone, the update also ends in the network error picture; saving Office
        // back brings camera 0 on the next update.
        update(23, () -> shows(23, networkError));
        saveOffice(office.password);
        update(23, () -> showsCamera(23, 0));
    }
}
