/*
 * A tap on a site connects the shared StatusRelay. Its callbacks are moved onto the UI thread,
 * where the relay's callback and watcher are released again, either after the camera names come or
 * when the connection drops. The fields connectingSite and siteName mark the stage: both are null
 * while sites are listed, connectingSite is set while fetching, and siteName is set once cameras
 * are listed. onDestroy also releases the relay if a fetch is still running.
 */
package app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.redx.RDisconnectInfo;

import app.widget.status.StatusRelay;
import app.widget.util.CameraState;
import app.widget.util.CameraStateStore;

import java.util.ArrayList;

/**
 * Started by the launcher when a widget is placed: pick a site, then one of the cameras the site
 * reports through StatusRelay. The choice is stored for the widget and its first refresh queued.
 */
public class CameraWidgetConfigureActivity extends Activity implements StatusRelay.StatusCallback, AdapterView.OnItemClickListener {
    /**
     * Stays INVALID_APPWIDGET_ID when the launcher sent no id, and the screen then closes at once.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private ListView          listView;
    private ArrayList<String> siteNames = new ArrayList<>();

    // The site whose cameras are being fetched, and the site whose cameras are listed.
    private String connectingSite = null;
    private String siteName       = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Leaving without a choice cancels placing the widget.
        setResult(RESULT_CANCELED, resultData());
        if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // Sites are loaded here if no other screen did, since this screen can be the first thing
        // the process runs.
        if(!SiteRepository.getInstance().isLoaded()) {
            SiteRepository.getInstance().load(this);
        }
        QueryResultCache.setContext(getApplicationContext());

        // siteNames keeps the repository's order, so a list position maps straight back to a site
        // name in onItemClick.
        for(SiteInfo site : SiteRepository.getInstance().getSites()) {
            siteNames.add(site.getName());
        }

        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, siteNames));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    protected void onDestroy() {
        // A fetch still running would keep the shared watcher from the widget refresh.
        if(connectingSite != null) {
            connectingSite = null;
            StatusRelay.getInstance().setCallback(null);
            StatusRelay.getInstance().disconnect();
            StatusRelay.getInstance().destroyWatcher();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While siteName is null the list shows sites and a tap starts the camera fetch;
        // afterwards it shows cameras and a tap finishes.
        if(siteName == null) {
            connect(siteNames.get(position));
        }
        else {
            CameraState state = CameraStateStore.getInstance().load(this, appWidgetId);
            state.setSiteName(siteName);
            // The position in the camera list is stored as the camera index, so the third camera
            // gives index 2.
            state.setCameraIndex(position);
            CameraStateStore.getInstance().save(this, appWidgetId, state);

            // The state is saved before the refresh is queued, so AppExecutor.start reads the new
            // site when the task runs.
            AppExecutor.enqueue(new AppExecutor.Task(AppExecutor.Task.TaskType.PerformUpdate, appWidgetId), this);

            setResult(RESULT_OK, resultData());
            finish();
        }
    }

    private void connect(String name) {
        // Only one fetch runs at a time: taps on other sites are ignored until the current one
        // answers or drops.
        if(connectingSite != null) {
            return;
        }

        StatusRelay relay = StatusRelay.getInstance();
        relay.setCallback(this);
        // The watcher is set up before connect is tried.
        relay.initWatcher();
        // A negative result means the connection did not start. The callback is removed so no late
        // event reaches this screen, and the list stays on the sites.
        if(relay.connect(SiteRepository.getInstance().findSite(name)) < 0) {
            relay.setCallback(null);
            Toast.makeText(this, R.string.RS_CONNECTION_FAILED, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after a successful connect; the callbacks check it so that events after the
        // fetch has ended change nothing.
        connectingSite = name;
    }

    @Override
    public void onCameraInfo(final ArrayList<String> camNames, int[] camStatus) {
        // The callback may arrive on another thread, so runOnUiThread moves the work there before
        // the fields or the list are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null when onDestroy or onDisconnect already ended the fetch, so a late answer is
                // dropped.
                if(connectingSite == null) {
                    return;
                }

                // The names are all that is needed: the watcher is free for the widget again.
                StatusRelay.getInstance().setCallback(null);
                StatusRelay.getInstance().disconnect();
                StatusRelay.getInstance().destroyWatcher();

                siteName = connectingSite;
                connectingSite = null;
                // camStatus is not used; only the names are listed, and their positions become
                // camera indexes.
                listView.setAdapter(new ArrayAdapter<>(CameraWidgetConfigureActivity.this, android.R.layout.simple_list_item_1, camNames));
            }
        });
    }

    @Override
    public void onDisconnect(int errorCode, RDisconnectInfo info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(connectingSite == null) {
                    return;
                }

                // siteName stays null, so the site list remains and another site can be tried.
                connectingSite = null;
                StatusRelay.getInstance().setCallback(null);
                StatusRelay.getInstance().destroyWatcher();
                Toast.makeText(CameraWidgetConfigureActivity.this, R.string.RS_CONNECTION_FAILED, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The launcher reads the widget id from the result, both for RESULT_OK and for the cancel set
     * in onCreate.
     */
    private Intent resultData() {
        Intent data = new Intent();
        data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return data;
    }
}
