/*
 * Scans the local network with RScanner, lists each device found by address and product name, and
 * opens a connect dialog, then WatchActivity, for a tapped row. The scanner callbacks store each
 * result in siteInfos and post a ScanEvent through the message bus. onMessage then updates the
 * list and the buttons. siteInfos is shared by the callbacks, onMessage, row taps and the adapter,
 * and each access locks on it. The adapter keeps only site keys and reads the details back from
 * siteInfos when drawing a row. A scanner is created in initializeBase and replaced by a fresh one
 * on every Scan press. It is cancelled, detached and destroyed in releaseBase and onDestroy.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.dialog.ConnectDialog;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.widget.TitleBarView;
import com.zennenor.android.rasmobile.activity.widget.list.SiteItemView;
import com.zennenor.android.rasmobile.data.ListEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.NetworkUtils;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.scanner.RScanner;
import com.zennenor.android.redx.scanner.RScannerListener;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalScannerActivity extends MessageBusActivity
        implements
        RScannerListener,
        AdapterView.OnItemClickListener
{
    /**
     * The current scanner. It is null before initializeBase and after a teardown.
     */
    private RScanner scanner = null;

    /**
     * Holds only site keys, in the order onMessage accepts them.
     */
    private ScanResultAdapter adapter = new ScanResultAdapter();
    private ListView          listView = null;
    /**
     * Scan results keyed by site key. Every read and write synchronizes on this map.
     */
    private HashMap<String,SiteInfo> siteInfos = new HashMap<String,SiteInfo>();
    /**
     * While idle, Scan is enabled and Cancel disabled. The pair swaps when a scan starts and swaps
     * back when onScanFinished arrives.
     */
    private Button scanButton = null;
    private Button cancelButton = null;

    /**
     * Each event id is the constant's ordinal, and onMessage turns it back with values()[id].
     * Reordering or inserting constants changes the ids, so registering, posting and handling must
     * all go through this enum.
     */
    private enum ScanEvent
    {
        onDeviceScanned,
        onScanProgress,
        onScanFinished,
        onDeviceAuthenticated,
    }

    @Override
    protected void releaseBase()
    {
        // A cancel is requested only while a scan runs and none is pending, so doCancel is not
        // sent twice. The listener is cleared before destroy so the scanner is detached from this
        // activity.
        if(scanner != null) {
            if(scanner.isScanning() && !scanner.isCancelRequested()) {
                scanner.doCancel();
            }
            scanner.setListener(null);
            scanner.destroy();
            scanner = null;
        }
        super.releaseBase();
    }

    @Override
    protected void initializeBase()
    {
        // The scanner is created only when absent, so a repeated initializeBase keeps the existing
        // one.
        if(scanner == null) {
            scanner = new RScanner();
            scanner.setListener(this);
        }
        super.initializeBase();
    }

    @Override
    protected int getTitleDrawableRes()
    {
        return R.drawable.common_title_addedit;
    }

    @Override
    protected ViewGroup createTitleView()
    {
        TitleBarView titleBarView = new TitleBarView(this);
        titleBarView.setId(11210100);
        titleBarView.setText("LAN Scanner");
        return titleBarView;
    }

    @Override
    protected void unregisterMessages()
    {
        // A running scan is cancelled before its events are unregistered, but the scanner is kept.
        // The ids here must match those in registerMessages.
        if(scanner != null) {
            if (scanner.isScanning() && !scanner.isCancelRequested()) {
                scanner.doCancel();
            }
        }
        unregisterMessage(LocalScannerActivity.ScanEvent.onDeviceScanned.ordinal());
        unregisterMessage(LocalScannerActivity.ScanEvent.onScanProgress.ordinal());
        unregisterMessage(LocalScannerActivity.ScanEvent.onScanFinished.ordinal());
        unregisterMessage(LocalScannerActivity.ScanEvent.onDeviceAuthenticated.ordinal());

    }

    @Override
    protected void registerMessages()
    {
        registerMessage(LocalScannerActivity.ScanEvent.onDeviceScanned.ordinal());
        registerMessage(LocalScannerActivity.ScanEvent.onScanProgress.ordinal());
        registerMessage(LocalScannerActivity.ScanEvent.onScanFinished.ordinal());
        registerMessage(LocalScannerActivity.ScanEvent.onDeviceAuthenticated.ordinal());
    }

    @Override
    public void onMessage(int id, Bundle data)
    {
        // The id is taken as an ordinal. An id outside the enum's range makes values()[id] throw
        // ArrayIndexOutOfBoundsException.
        LocalScannerActivity.ScanEvent ev = ScanEvent.values()[id];
        // onScanProgress is registered but has no case, so it changes nothing here.
        switch (ev) {
            case onDeviceScanned: {
                // The scanner callbacks only post events; the list and the buttons are changed
                // here. A key the map no longer holds is a late event of a scan that a rescan
                // cleared, and is not listed.
                String key = data.getString("SITE_INFO_SITEKEY");
                synchronized (siteInfos) {
                    if (!siteInfos.containsKey(key)) {
                        break;
                    }
                }
                adapter.addSiteKey(key);
                break;
            }
            case onScanFinished: {
                // This restores the idle button state after any scan that reports its end.
                scanButton.setEnabled(true);
                cancelButton.setEnabled(false);
                break;
            }
            case onDeviceAuthenticated:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // While a scan runs, Back only cancels it. A second press finds isCancelRequested true, or
        // the scan stopped, and leaves the activity.
        if (scanner != null) {
            if (scanner.isScanning() && !scanner.isCancelRequested()) {
                scanner.doCancel();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The root is vertical: a 48dp button bar sits above a list that fills the rest.
        LinearLayout baseLayout = new LinearLayout(this);

        baseLayout.setBackgroundColor(Color.TRANSPARENT);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(baseLayout);

            LinearLayout actionLayout = new LinearLayout(this);
            LinearLayout.LayoutParams actionLayout_Layout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(48.0F));
            actionLayout.setLayoutParams(actionLayout_Layout);
            actionLayout.setBackgroundColor(Color.TRANSPARENT);
            baseLayout.addView(actionLayout);

                // Width 0 with weight 1 on both buttons splits the 48dp bar into equal halves, each
                // of MATCH_PARENT height.
                LinearLayout.LayoutParams cancelButton_Layout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                cancelButton_Layout.weight = 1;
                cancelButton = new Button(this);
                cancelButton.setText("Cancel");
                cancelButton.setLayoutParams(cancelButton_Layout);
                cancelButton.setClickable(true);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(scanner != null) {
                            if (scanner.isScanning() && !scanner.isCancelRequested()) {
                                // Cancel disables itself at once so it cannot be pressed twice.
                                // Scan stays disabled until onScanFinished.
                                cancelButton.setEnabled(false);
                                scanner.doCancel();
                            }
                        }
                    }
                });
                cancelButton.setEnabled(false);
                actionLayout.addView(cancelButton);

                LinearLayout.LayoutParams scanButton_Layout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                scanButton_Layout.weight = 1;
                scanButton = new Button(this);
                scanButton.setText("Scan");
                scanButton.setLayoutParams(scanButton_Layout);
                scanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The alert appears only when NetworkUtils reports neither a connection
                        // nor a private network. If either holds, the scan goes ahead.
                        if (!NetworkUtils.isConnected() && !NetworkUtils.isPrivateNetwork()) {
                            AlertDialog.Builder msg = new AlertDialog.Builder(LocalScannerActivity.this);
                            // The dialog cannot be dismissed by Back or an outside tap. Its only
                            // button closes it and finishes the activity.
                            msg.setCancelable(false);
                            msg.setIcon(android.R.drawable.ic_dialog_alert);
                            msg.setTitle(R.string.RS_CONNECTION_NOT_PERMITTED);
                            msg.setMessage("Configure local network");
                            msg.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LocalScannerActivity.this.finish();
                                }
                            });
                            msg.show();
                            return;
                        }

                        // Both result stores are emptied before the new scanner exists, so no
                        // result of the new scan can be cleared.
                        cancelButton.setEnabled(true);
                        scanButton.setEnabled(false);
                        adapter.clearSiteKeys();
                        synchronized (siteInfos) {
                            siteInfos.clear();
                        }
                        // Any earlier scanner is cancelled, detached and destroyed, so its late
                        // results do not come back to this activity. Every scan uses a fresh
                        // RScanner.
                        if (scanner != null) {
                            scanner.doCancel();
                            scanner.setListener(null);
                            scanner.destroy();
                        }
                        RScanInfo scanInfo = new RScanInfo();
                        // These RScanInfo settings are the ones used for every scan from this
                        // button.
                        scanInfo.set(2, "", 0);
                        scanner = new RScanner();
                        scanner.setListener(LocalScannerActivity.this);
                        scanner.doScan(scanInfo);
                    }
                });
                actionLayout.addView(scanButton);

            listView = new ListView(this);
            listView.setAdapter(adapter);
            listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listView.setOnItemClickListener(this);
            baseLayout.addView(listView);

    } // onCreate

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(scanner != null) {
            if(scanner.isScanning() && !scanner.isCancelRequested()) {
                scanner.doCancel();
            }
            scanner.setListener(null);
            scanner.destroy();
            scanner = null;
        }
    }

    @Override
    public void onDeviceAuthenticated(boolean authenticated, RDeviceInfo rDeviceInfo)
    {
    }

    @Override
    public void onDeviceScanned(int errorCode, RDeviceInfo rDeviceInfo)
    {
        // The site's address is replaced with the text form of the device address.
        SiteInfo siteInfo = SiteInfo.fromDeviceInfo(rDeviceInfo);
        siteInfo.setMacAddress(siteInfo.getMacAddress());
        siteInfo.setAddress(rDeviceInfo.address().toString());

        Bundle data = new Bundle();
        data.putString("SITE_INFO_SITEKEY", siteInfo.getSiteKey());

        // The entry is stored before the event is posted, so onMessage finds the key. A device
        // with a key already in the map replaces that entry, and onMessage appends the key again,
        // so it is listed twice.
        synchronized (siteInfos) {
            siteInfos.put(siteInfo.getSiteKey(), siteInfo);
        }
        postMessage(ScanEvent.onDeviceScanned.ordinal(), data);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The position indexes the adapter's siteKeys list.
        String siteKey = (String) adapter.getItem(position);
        SiteInfo siteInfo = null;
        if(siteKey != null) {
            synchronized (siteInfos) {
                siteInfo = siteInfos.get(siteKey);
            }
        }

        // Only a site the repository lacks is added here, so a tap does not overwrite a saved
        // entry. onConnect later saves it unconditionally.
        if (siteInfo != null && !SiteRepository.getInstance().contains(siteInfo)) {
            SiteRepository.getInstance().put(siteInfo.getSiteKey(), siteInfo);
        }

        if(siteInfo != null) {

            final SiteInfo selectedSite = siteInfo;

            // The dialog is pre-filled from the site, and the constant 2 is passed through as
            // given.
            ConnectDialog.show(
                    this,
                    2,
                    "Connect",
                    selectedSite.getAddress(),
                    selectedSite.getPort(),
                    selectedSite.getUserId(),
                    selectedSite.getPassword(),
                    new ConnectDialog.ConnectListener() {
                        @Override
                        public void onConnect(String address, int port, boolean local, boolean remember, String id, String password) {
                            // The credentials typed into the dialog are set on the site, with the
                            // id going to setUserId. The site is saved again under its key before
                            // WatchActivity opens it.
                            selectedSite.setUserId(id);
                            selectedSite.setPassword(password);

                            SiteRepository.getInstance().put(selectedSite.getSiteKey(), selectedSite);

                            Bundle data = new Bundle();
                            data.putString("SITE_INFO_SITEKEY", selectedSite.getSiteKey());
                            // WatchActivity starts at camera 0 and layout 0 for a device entry,
                            // with request code 5.
                            data.putInt("INITIAL_CAMERA", 0);
                            data.putInt("INITIAL_LAYOUT", 0);
                            data.putString("HOST_INFO_TYPE", ListEntry.EntryType.DEVICE.name());
                            Intent intent = new Intent(LocalScannerActivity.this, WatchActivity.class);
                            intent.putExtras(data);
                            startActivityForResult(intent, 5);
                        }
                    }
            );
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onScanFinished(int status, int count)
    {
        // Every finish, whatever its status, is posted, and this is what re-enables Scan.
        Bundle data = new Bundle();
        // Only the count is forwarded, and onMessage does not read it.
        data.putInt("INT", count);
        postMessage(ScanEvent.onScanFinished.ordinal(), data);
    }

    @Override
    public void onScanProgress(int status, int count)
    {
    }

    /**
     * Adapts the site-key list to the ListView. Each change is made under the list's lock and is
     * followed by notifyDataSetChanged. Each row's id is its position.
     */
    private class ScanResultAdapter extends BaseAdapter
    {
        private ArrayList<String> siteKeys = new ArrayList<String>();

        public void addSiteKey(String siteKey)
        {
            synchronized (siteKeys) {
                siteKeys.add(siteKey);
            }
            notifyDataSetChanged();
        }

        public void clearSiteKeys()
        {
            synchronized (siteKeys) {
                siteKeys.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            synchronized (siteKeys) {
                return siteKeys.size();
            }
        }

        @Override
        public Object getItem(int position)
        {
            synchronized (siteKeys) {
                return siteKeys.get(position);
            }
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            // Rows are recycled. A new SiteItemView with the palette background is built only when
            // no view is passed in. Otherwise the reused row's texts are overwritten.
            if(view == null) {
                SiteItemView v = new SiteItemView(LocalScannerActivity.this);
                view = v;
                v.setBackgroundColor(ColorPalette.getColor(11211400));
            }

            String siteKey = null;
            synchronized (siteKeys) {
                siteKey = siteKeys.get(position);
            }
            // Every listed key has a map entry, because onMessage accepts only keys the map holds
            // and a rescan clears the keys before the map. This lets the next lines use siteInfo
            // without a null check.
            SiteInfo siteInfo = null;
            synchronized (siteInfos) {
                siteInfo = siteInfos.get(siteKey);
            }

            SiteItemView v = (SiteItemView) view;
            v.getText1().setText(siteInfo.getAddress());
            v.getText2().setText(siteInfo.getProductName());

            return view;
        }
    }
}
