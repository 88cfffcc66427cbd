/*
 * Refreshes one home-screen widget. connect() records the target widget and camera, posts a
 * loading view, and asks WatcherManager for a session on the named site with this updater as
 * listener. onStatusLoaded reads the chosen camera's status and either posts a placeholder view
 * or, for status 1, selects only that camera at 512x256 so onFrame can paint the frame. Every path
 * that paints ends by releasing the watcher. onDisconnected clears the recorded state, may paint
 * the network-error image, enqueues the update and done tasks, and destroys the watcher. Each
 * callback reads the shared fields as one snapshot under lock.
 */
package app.widget.status;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.FrameInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.DateTimeConverter;
import com.zennenor.android.redx.util.PeerMemory;

import app.widget.AppExecutor;
import app.widget.util.CameraState;
import app.widget.util.CameraStateStore;
import app.widget.util.PreviewBitmapProvider;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that runs one widget refresh at a time: connect for one camera, act on the first
 * status, show a frame or placeholder, then release the watcher. An appWidgetId of 0 marks it idle.
 */
public class WidgetUpdater implements WatcherManager.ConnectionListener {
    /**
     * The size requested while a widget frame is fetched. Its width matches the 512 limit above
     * which WatcherManager drops frames.
     */
    private static final RSize defaultResolution = new RSize(512, 256);

    // Service members
    private final Object   lock       = new Object();
    private       Context  context    = null;
    private       int      appWidgetId   = 0;
    private       int      cameraIndex = 0;
    /**
     * Lets only the first status of a session post its task. Both connect and reset set it back to
     * false.
     */
    private AtomicBoolean  busy       = new AtomicBoolean(false);

    // remember the settings for restore
    private RSize savedResolution = null;

    public static final WidgetUpdater getInstance() {
        return WidgetUpdaterHolder.instance;
    }

    @Override
    public void onFrame(final FrameInfo frameInfo) {
        // The snapshot is taken before the frame is decoded, so a reset during the work does not
        // change the target widget.
        Context ctx;
        int id;

        synchronized (lock) {
            ctx = context;
            id  = appWidgetId;
        }

        Bitmap frame = null;
        try {
            // Any failure reading peer memory, getting a pooled bitmap or copying pixels leaves
            // frame null. No widget update is posted then; the watcher is released so the session
            // ends, and the camera deselect and resolution restore below still run.
            ByteBuffer buffer = ByteBuffer.wrap(PeerMemory.allocateByteArray(frameInfo.sequence, frameInfo.byteSize));
            buffer.position(0);

            // The pooled bitmap is keyed by widget id and sized to the converted frame, for
            // example 512x256. If the buffer holds too few bytes, copyPixelsFromBuffer throws, and
            // the catch below handles it.
            frame = PreviewBitmapProvider.getBitmapPool().obtain(id, frameInfo.cvtSize.width(), frameInfo.cvtSize.height());
            frame.copyPixelsFromBuffer(buffer);
        } catch(Exception e) {
            e.printStackTrace();
            frame = null;
            releaseWatcher();
        }

        // The stored state is marked connected with the frame's timestamp before the view is
        // posted.
        if(frame != null) {
            CameraState cameraState = CameraStateStore.getInstance().load(ctx, id);
            cameraState.setConnected(true);
            cameraState.setTimestamp(DateTimeConverter.longToDateTime(frameInfo.timeMillis));
            CameraStateStore.getInstance().save(ctx, id, cameraState);

            String txtOSD = CameraState.getStatusText(ctx,  frameInfo.timeMillis);

            final Bitmap img = frame;

            // The watcher is released inside the posted task, so the session ends only after the
            // frame has been handed to AppWidgetManager.
            AppExecutor.post(new Runnable() {
                @Override
                public void run() {
                    RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.widget);
                    views.setViewVisibility(R.id.widgetLoadingImage, View.GONE);
                    views.setViewVisibility(R.id.widgetImageViewFrame, View.VISIBLE);
                    views.setImageViewBitmap(R.id.widgetImageViewFrame, img);
                    views.setTextViewText(R.id.widgetOSDStatus, txtOSD);
                    views.setViewVisibility(R.id.widgetRefresh, View.GONE);

                    // Tell the AppWidgetManager to perform an update on the current app widget
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
                    appWidgetManager.updateAppWidget(id, views);

                    // Release watcher
                    releaseWatcher();
                }
            });
        }

        // deselect all cameras
        boolean flags[] = new boolean[1];
        Arrays.fill(flags, false);
        // Runs whether or not a frame was produced, passing a one-entry list with that entry off.
        WatcherManager.getInstance().setCameraList(flags, flags.length);

        // Restores the resolution saved by the status-1 task, using image format 2 when the device
        // supports OpenGL ES above 2 and 1 otherwise. Setting the field back to null means the
        // restore happens once per saved value.
        if(savedResolution != null) {
            RCore.getInstance().setResolution(savedResolution);
            if(DeviceUtil.supportsOpenGlEsAbove2()) {
                RCore.getInstance().setImageFormat(2);
            }
            else {
                RCore.getInstance().setImageFormat(1);
            }
            savedResolution = null;
        }
    }

    @Override
    public void onCameraCount(int count) {
    }

    /**
     * Returns -1 while another refresh holds a nonzero appWidgetId, or when the watcher refuses the
     * connection. An id of 0 would leave the updater looking idle.
     */
    public int connect(Context context, int id, String siteName, int cameraIndex) {
        // The watcher is created even when the call then returns -1 because a refresh is already
        // running.
        if(!WatcherManager.getInstance().isCreated()) {
            WatcherManager.getInstance().create();
        }

        if(this.appWidgetId != 0) {
            return -1;
        }

        synchronized (lock) {
            this.context = context;
            this.appWidgetId = id;
            this.cameraIndex = cameraIndex;
        }

        // Starting a new session clears busy, so this session's first status can post its task.
        busy.set(false);

        // The loading view is posted before the session starts. A later frame, placeholder or
        // error view replaces it.
        AppExecutor.post(new Runnable() {
            @Override
            public void run() {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
                views.setViewVisibility(R.id.widgetLoadingImage, View.VISIBLE);
                views.setViewVisibility(R.id.widgetImageViewFrame, View.GONE);
                views.setTextViewText(R.id.widgetOSDStatus, "");
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetManager.updateAppWidget(id, views);
            }
        });

        // If the site lookup yields null, WatcherManager returns -1 and no session starts.
        int r = WatcherManager.getInstance().connect(SiteRepository.getInstance().findSite(siteName), this);
        if(r < 0) {
            // A refused connect runs onDisconnected with code 0 on the executor. Since 0 is not 1,
            // the widget switches from the loading view to the network-error image, the state is
            // reset, and the tasks are enqueued.
            AppExecutor.post(new Runnable() {
                @Override
                public void run() {
                    onDisconnected(0, 0, null);
                }
            });
        }

        return r;
    }

    /**
     * Ends the session only if this updater is WatcherManager's listener or no listener is set.
     * Reset and follow-up work then happen when onDisconnected reaches this updater.
     */
    public void releaseWatcher() {
        WatcherManager.getInstance().disconnectListener(this);
    }

    public void reset() {
        synchronized (lock) {
            context     = null;
            appWidgetId  = 0;
            cameraIndex = 0;
        }

        busy.set(false);
    }

    @Override
    public void onDisconnected(int errorCode, int httpCode, final RDisconnectInfo rDisconnectInfo) {
        final Context ctx;
        final int id;

        synchronized (lock) {
            ctx = context;
            id  = appWidgetId;
        }

        // The state is reset before anything is posted so a new connect is accepted, while ctx and
        // id keep the finished refresh's target.
        reset();

        // A null ctx means the updater was already reset, so a second disconnect notice for the
        // same refresh does nothing further.
        if (ctx != null) {
            // Only code 1 skips the error image. Any other code, such as 0 from a refused connect
            // or -1000 from WatcherManager, shows it.
            if(errorCode != 1) {
                AppExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.widget);
                        views.setViewVisibility(R.id.widgetLoadingImage, View.GONE);
                        views.setViewVisibility(R.id.widgetImageViewFrame, View.VISIBLE);
                        views.setImageViewBitmap(R.id.widgetImageViewFrame, PlaceholderImages.getNetworkErrorBitmap(ctx));

                        // Tell the AppWidgetManager to perform an update on the current app widget
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
                        appWidgetManager.updateAppWidget(id, views);
                    }
                });
            }

            // Two tasks are queued in this order for the same widget id: PerformUpdate first, then
            // Done.
            AppExecutor.enqueue(new AppExecutor.Task(AppExecutor.Task.TaskType.PerformUpdate, id), ctx);
            AppExecutor.enqueue(new AppExecutor.Task(AppExecutor.Task.TaskType.Done, id), ctx);
            // Destroying the watcher is posted rather than done here. The next connect() then
            // creates a fresh watcher.
            AppExecutor.post(new Runnable() {
                @Override
                public void run() {
                    WatcherManager.getInstance().destroy();
                }
            });
        }
    }

    @Override
    public void onStatusLoaded(final RStatus rStatus) {
        final Context ctx;
        final int id;
        final int index;
        synchronized (lock) {
            ctx = context;
            id  = appWidgetId;
            index = cameraIndex;
        }

        // Get camera status
        int []camStatus = rStatus.cameraStatus();
        Runnable task = null;
        // A missing or short status array ends the session without a placeholder. For example,
        // index 3 with a 2-entry array stops here.
        if(camStatus == null || camStatus.length <= index) {
            releaseWatcher();
            return;
        }

        // update latest camera status
        CameraState cameraState = CameraStateStore.getInstance().load(ctx, id);
        // The camera's status is saved before the view is chosen, so it is stored even when busy
        // later skips the task.
        cameraState.setCameraStatus(camStatus[index]);
        CameraStateStore.getInstance().save(ctx, id, cameraState);

        int status = camStatus[index];
        // Status 1 fetches a frame, 2 shows the no-video image and text, and 3 or 4 show the
        // deprecated image with empty text. Any other status shows the deprecated image with the
        // not-connected text.
        switch(status) {
            default:
                task = new Runnable() {
                    @Override
                    public void run() {
                        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.widget);
                        views.setViewVisibility(R.id.widgetLoadingImage, View.GONE);
                        views.setViewVisibility(R.id.widgetImageViewFrame, View.VISIBLE);
                        views.setImageViewBitmap(R.id.widgetImageViewFrame, PlaceholderImages.getDeprecatedBitmap(ctx));
                        views.setTextViewText(R.id.widgetOSDStatus, ctx.getString(R.string.RS_NOT_CONNECTED));

                        // Tell the AppWidgetManager to perform an update on the current app widget
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
                        appWidgetManager.updateAppWidget(id, views);

                        // Release watcher
                        releaseWatcher();
                    }
                };
                break;

            case 1:
                task = new Runnable() {
                    @Override
                    public void run() {
                        // When the index is not below cameraCount, this task selects nothing and
                        // does not release the watcher.
                        if(index < rStatus.cameraCount()) {
                            // Acquire video frames
                            boolean flags[] = new boolean[rStatus.cameraCount()];
                            Arrays.fill(flags, false);
                            // Only the chosen camera is selected. For example, 4 cameras with
                            // index 2 give [false, false, true, false].
                            flags[index] = true;

                            // The current resolution is saved so onFrame can restore it and the
                            // image format once the frame arrives.
                            savedResolution = RCore.getInstance().getResolution();
                            RCore.getInstance().setResolution(defaultResolution);
                            RCore.getInstance().setImageFormat(1);

                            WatcherManager.getInstance().setCameraList(flags, rStatus.cameraCount());
                        }
                    }
                };
                break;

            case 3:
            case 4:
                task = new Runnable() {
                    @Override
                    public void run() {
                        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.widget);
                        views.setViewVisibility(R.id.widgetLoadingImage, View.GONE);
                        views.setViewVisibility(R.id.widgetImageViewFrame, View.VISIBLE);
                        views.setImageViewBitmap(R.id.widgetImageViewFrame, PlaceholderImages.getDeprecatedBitmap(ctx));
                        views.setTextViewText(R.id.widgetOSDStatus, "");

                        // Tell the AppWidgetManager to perform an update on the current app widget
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
                        appWidgetManager.updateAppWidget(id, views);

                        // Release watcher
                        releaseWatcher();
                    }
                };
                break;

            case 2:
                task = new Runnable() {
                    @Override
                    public void run() {
                        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.widget);
                        views.setViewVisibility(R.id.widgetLoadingImage, View.GONE);
                        views.setViewVisibility(R.id.widgetImageViewFrame, View.VISIBLE);
                        views.setImageViewBitmap(R.id.widgetImageViewFrame, PlaceholderImages.getNoVideoBitmap(ctx));
                        views.setTextViewText(R.id.widgetOSDStatus, ctx.getString(R.string.RS_NO_VIDEO));

                        // Tell the AppWidgetManager to perform an update on the current app widget
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
                        appWidgetManager.updateAppWidget(id, views);

                        // Release watcher
                        releaseWatcher();
                    }
                };
                break;
        }

        // getAndSet lets only the first status of a session reach the executor. Later statuses
        // still update the stored camera state above.
        if(busy.getAndSet(true)) {
            return;
        }

        AppExecutor.post(task);
    }

    private static final class WidgetUpdaterHolder {
        private static final WidgetUpdater instance = new WidgetUpdater();
    }
}
