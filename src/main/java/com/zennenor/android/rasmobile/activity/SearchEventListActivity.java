package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.theme.FontManager;
import com.zennenor.android.rasmobile.activity.widget.TitleBarView;
import com.zennenor.android.rasmobile.activity.widget.SearchBar;
import com.zennenor.android.rasmobile.activity.search.EventItemView;
import com.zennenor.android.rasmobile.activity.search.EventQueryParams;
import com.zennenor.android.rasmobile.playback.PlaybackController;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.DisplayUtils;
import com.zennenor.android.rasmobile.text.EventTextMapper;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.REventQueryCondition;
import com.zennenor.android.redx.util.DateTimeConverter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This activity shows a list of events for the selected camera and sets the playback start time to the selected timestamp.
 */
@SuppressLint("DefaultLocale")
public class SearchEventListActivity extends MessageBusActivity implements View.OnClickListener {

    /** Constants for testing */
    private static boolean randomizeEventTypes = false;

    private EventAdapter adapter;
    private Button nextButton;

    /** Layout variables */
    private LinearLayout rootLayout;
    private FrameLayout footerLayout;

    /**
     * Progress dialog for asynchronous operations.
     */
    private ProgressDialog progressDialog = null;

    private ListView listView;
    private SearchBar searchBar;

    private boolean canRefresh = false;
    private int cameraCount = 0;
    private long endTimeId = 0;
    private RDateTime lastEventTime = new RDateTime();
    private boolean includeMotion = true;
    private boolean includeAlarm = true;

    private REventQueryCondition queryCondition = null;

    /**
     * Read once when the activity is created; later changes to the time format are not picked up
     * here.
     */
    private boolean use24Hour = DisplayUtils.getInstance().is24HourFormat();

    /**
     * Not used.
     */
    @Override
    protected void initializeBase() {
        return;
    }

    /**
     * Not used.
     */
    @Override
    protected void releaseBase() {
        return;
    }

    /**
     * Get the resource id of the title icon
     * 
     * @return The resource id of the title icon
     */
    @Override
    protected int getTitleDrawableRes() {

       // The default brand gets the add/edit icon, and every other brand gets the screen icon.
       return BrandingUtils.OemCapabilities.isDefaultBrand() ? R.drawable.common_title_addedit : R.drawable.common_title_screen;

    }

    /**
     * Create the title view
     * 
     * @return The ViewGroup that holds the title view
     */
    @Override
    protected ViewGroup createTitleView() {
        TitleBarView viewTitle = new TitleBarView(this);
        viewTitle.setId(11210100);
        viewTitle.setText(getString(R.string.RS_EVENT));
        viewTitle.setBackgroundColor(Color.TRANSPARENT);
        viewTitle.setOnTitleEventListener(new TitleBarView.OnTitleEventListener() {

            /**
             * Called when BACK button is clicked
             */
            @Override
            public void onBackClicked() {
                SearchEventListActivity.this.onBackPressed();
            }

            /**
             * Called when EDIT button is clicked
             */
            @Override
            public void onEditClicked() {
                Intent intent = new Intent(SearchEventListActivity.this, SearchEventQueryActivity.class);
                Bundle bundle = new Bundle();
                EventQueryParams eventParams = new EventQueryParams();
                eventParams.cameraCount = cameraCount;
                eventParams.cameras = queryCondition.cameras();
                eventParams.includeMotion = includeMotion;
                eventParams.begin = queryCondition.begin();
                eventParams.includeAlarm = includeAlarm;
                eventParams.end = queryCondition.end();
                // Cleared before copying so the query screen gets exactly the event types of the
                // current condition.
                eventParams.eventTypes.clear();
                for (int i : queryCondition.events()) {
                    eventParams.eventTypes.add(i);
                }
                bundle.putParcelable(EventQueryParams.KEY, eventParams);
                intent.putExtras(bundle);
                // Request code 11 must match the case in onActivityResult and the finishActivity
                // call in onDestroy.
                startActivityForResult(intent, 11);

            }

        });

        return viewTitle;
    }

    /**
     * Register message handlers for event query
     */
    @Override
    protected void registerMessages() {

        /** Register to get a callback for event queries */
        registerMessage(100160020);

        /** Register to get a callback when we get an event list from a server */
        registerMessage(100160030);
    }

    /**
     * Unregister message handlers
     */
    @Override
    public void unregisterMessages() {

        /** Unregister event query handler */
        unregisterMessage(100160020);

        /** Unregister EVENT_LIST handler */
        unregisterMessage(100160030);

    }

    /**
     * Handle registered messages
     * 
     * @param message
     *            The message id
     * @param data
     *            The message data
     */
    @Override
    public void onMessage(int message, Bundle data) {
        switch (message) {
            case 100160020: {

                /**
                 * Search timeout (2 sec). This is a fail safe timer. If event data is not coming back stop the progress dialog.
                 */
                final Timer timerToDismiss = new Timer();
                // Fail-safe for the query: TimerTask runs on the Timer's own thread, so the dialog
                // is touched only through runOnUiThread. If the event list arrives first,
                // dismissProgressDialog has already set progressDialog to null, and this task does
                // nothing. The task cancels its Timer, so the Timer's thread ends after it.
                timerToDismiss.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        timerToDismiss.cancel();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                /** Dismiss the progress dialog */
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                    // Reached only while the dialog from this query is still
                                    // showing, meaning no event list came within 2000 ms.
                                    onBackPressed(); // no event list has arrived; go back to the previous page.
                                }
                            }
                        });

                    }
                }, 2000);
                break;
            }
            case 100160030: {

                // The list is refreshed before the dialog is dismissed. Dismissing sets
                // progressDialog to null, which also disarms the pending fail-safe timer.
                refreshEventList();
                dismissProgressDialog();

                break;
            }
        }
    }

    /**
     * Refresh the list of events
     */
    public void refreshEventList() {

        ArrayList<REvent> events = new ArrayList<REvent>();
        ArrayList<Integer> indexes = new ArrayList<Integer>();

        // Lowercased once here so matchesQuery can compare it directly.
        final String query = searchBar.getEditText().getText().toString().toLowerCase();
        final REvent[] evlist = PlaybackController.getInstance().getState().getEvents();
        if (evlist != null) {
            // Once a page holds 100 or more events, the time of evlist[0] is kept in
            // lastEventTime, and submitQuery uses it as the end of the next query.
            if (evlist.length >= 100) // got 100 or more events, so there may be more to fetch.
                lastEventTime = evlist[0].dateTime();

            // Walks the controller's array from last to first, so the list shows the events in the
            // reverse of the array's order.
            for (int i = evlist.length - 1; i >= 0; i--) {
                final REvent ev = evlist[i];
                REvent mutatedEvent = ev;
                if (randomizeEventTypes) {
                    final EventType[] evTypes = { EventType.MOTION, EventType.ALARM_IN, EventType.TEXT_IN, EventType.VIDEO_LOSS, EventType.OBJECT_TRACKER_ON, EventType.VIDEO_BLIND_ON,
                            EventType.AUDIO_ON, EventType.TRIPZONE_ON, EventType.TAMPER_ON, EventType.VA_LINE_CROSSING_ON, EventType.VA_LOITERING_ON, EventType.ALARMBOX_LOSS_ON,
                            EventType.ANPR_ON };
                    mutatedEvent = new REvent() {
                        @Override
                        public void set(REvent ev) {
                            super.set(ev);
                            // (length - 1) + 1 is just length, and Math.random() is below 1.0, so
                            // the index always falls in 0..12. This only runs when
                            // randomizeEventTypes is true.
                            setType(evTypes[(int) (Math.random() * ((evTypes.length - 1) + 1))]);
                        }
                    };
                }
                if (matchesQuery(query, mutatedEvent)) {
                    events.add(mutatedEvent);
                    indexes.add(i);
                }
            }
            // Counts the filtered list, not the raw array. A keyword that leaves fewer than 100
            // matches hides Next even when the server returned a full page.
            if (events.size() >= 100)
                nextButton.setVisibility(View.VISIBLE);
            else
                nextButton.setVisibility(View.GONE);
        }

        // Runs even when the controller has no events, which leaves the adapter with an empty
        // list.
        adapter.setEvents(events, indexes);
        getWindow().getDecorView().invalidate();
    }

    private class EventAdapter extends BaseAdapter {

        ArrayList<REvent> events = new ArrayList<REvent>();
        ArrayList<Integer> indexes = new ArrayList<Integer>();

        public EventAdapter() {
        }

        public void setEvents(ArrayList<REvent> newEvents, ArrayList<Integer> newIndexes) {
            // Keeps the caller's list references and redraws at once. newIndexes holds each
            // event's index in the controller's array.
            events = newEvents;
            indexes = newIndexes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return events.size();
        }

        @Override
        public Object getItem(int position) {

            return events.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The event's index in the controller's array, handed to the item view and read back
            // through getIndex in onClick; e.g. 5 events and no keyword: position 0 gives 4 and
            // position 4 gives 0.
            int reversedPosition = indexes.get(position);
            // A recycled view was built by the branch below, so it already has the click listener,
            // minimum height and layout params; only its event needs replacing.
            if (convertView != null) {
                ((EventItemView) convertView).setEvent(events.get(position), reversedPosition);
            } else {
                Resources res = getResources();

                EventItemView item = new EventItemView(SearchEventListActivity.this);
                item.setOnClickListener(SearchEventListActivity.this);
                item.setEvent(events.get(position), reversedPosition);
                // 40 dp in pixels, e.g. density 2.0 gives 80 px.
                int height = (int) (40 * res.getDisplayMetrics().density);
                item.setMinimumHeight(height);
                item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                convertView = item;

            }
            return convertView;
        }
    }

    /**
     * Handle activities launched for results
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11: {
                if (resultCode == RESULT_OK) {
                    // Turns on the Refresh menu item built in onPrepareOptionsMenu.
                    canRefresh = true;
                    Bundle bundle = null;
                    if (data != null)
                        bundle = data.getExtras();
                    // With no extras, queryCondition keeps its previous value and the query below
                    // reruns it unchanged.
                    if (bundle != null) {
                        EventQueryParams eventParams = bundle.getParcelable(EventQueryParams.KEY);
                        int[] eventIDs = new int[eventParams.eventTypes.size()];
                        for (int i = 0; i < eventParams.eventTypes.size(); i++) {
                            eventIDs[i] = eventParams.eventTypes.get(i);
                        }
                        includeMotion = eventParams.includeMotion;
                        includeAlarm = eventParams.includeAlarm;
                        queryCondition = REventQueryCondition.create(eventParams.cameras, eventParams.begin, eventParams.end, eventIDs);
                        // A new condition restarts paging from its own end, and endTimeId is kept
                        // equal to that same end.
                        lastEventTime = queryCondition.end();
                        endTimeId = DateTimeConverter.dateTimeToLong(queryCondition.end());
                    }
                    showProgressDialog();
                    runQuery(queryCondition);

                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Make sure query condition is valid, and initiate event query
     */
    private void submitQuery() {
        // Paging needs a valid condition and a known end time; without them the dialog just shown
        // is closed and the user gets a toast.
        if (!queryCondition.isValid() || lastEventTime == null) {
            dismissProgressDialog();
            Toast.makeText(this, "Query is not specified yet", Toast.LENGTH_SHORT).show();
            return;
        }
        // Works on a copy, so only the copy's end moves to lastEventTime. queryCondition keeps its
        // own end for the refresh menu item.
        REventQueryCondition cond = REventQueryCondition.create(queryCondition);
        cond.setEnd(lastEventTime);
        runQuery(cond);
    }

    private void runQuery(REventQueryCondition q) {
        q.commitEvent();
        PlaybackController.getInstance().queryEvents(q);
    }

    /**
     * Handle BACK button clicks
     */
    @Override
    public void onBackPressed() {
        if (searchBar != null) {
            EditText txKeyword = searchBar.getEditText();
            if (txKeyword != null) {
                /** Hide the soft keyboard */
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before leaving, so it does not stay open over the
                // previous screen.
                mgr.hideSoftInputFromWindow(txKeyword.getWindowToken(), 0);
            }
        }

        super.onBackPressed();
    }

    /**
     * Match the keyword with event type, time and label of the event
     * 
     * @param keyword
     *            The keyword passed in from the search bar
     * @param event
     *            The event to check for match
     * @return {@code true} if keyword matches the event, {@code false} otherwise
     */
    @SuppressLint("DefaultLocale")
    private boolean matchesQuery(String keyword, REvent event) {
        // An empty keyword matches every event.
        if (keyword.length() == 0)
            return true;

        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
        String evStr = EventTextMapper.describeEvent(event.type()).toLowerCase();
        // The keyword was lowercased in refreshEventList, and each candidate string is lowercased
        // here, so matching is a case-insensitive substring test.
        if (evStr.indexOf(keyword) >= 0)
            return true;

        // Locale date, one space, then the time in 12- or 24-hour form as fixed by use24Hour when
        // the activity was created.
        String timeStr = dateFormat.format(DateTimeConverter.dateTimeToJavaDate(event.dateTime())) + " " + DisplayUtils.getInstance().formatTime(event.dateTime().time(), use24Hour);
        timeStr = timeStr.toLowerCase();

        if (timeStr.indexOf(keyword) >= 0)
            return true;

        // The label is the last thing tried. An event matches if its type text, its date-time text
        // or its label contains the keyword.
        if (event.label().toString().toLowerCase().indexOf(keyword) >= 0)
            return true;

        return false;
    }

    /**
     * Handle clicks on an event item: return the selected event and request its time list
     */
    @Override
    public void onClick(View view) {
        EventItemView ev = (EventItemView) view;
        Bundle bundle = new Bundle();
        // When the cast view is null, nothing is sent and no result is set.
        if (ev != null) {
            bundle.putInt("SEARCH_EVENT_RESULT_CAMERA", ev.getCamera());
            bundle.putInt("SEARCH_EVENT_RESULT_INDEX", ev.getIndex());
            bundle.putLong("SEARCH_EVENT_RESULT_TIME", ev.getTime());
            bundle.putParcelable("DATE_TIME", DateTimeConverter.longToDateTime(ev.getTime()));
            PlaybackController.getInstance().setCamera(ev.getCamera());
            // Shown with the indeterminate flag and no cancel listener, so the activity stays on
            // this dialog while the time list for the chosen date is requested.
            progressDialog = ProgressDialog.show(SearchEventListActivity.this, "", getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS), true);
            postMessage(100160080, null);
            PlaybackController.getInstance().requestTimeList(DateTimeConverter.longToDateTime(ev.getTime()).date(), false);
            Intent in = new Intent();
            in.putExtras(bundle);
            // The result is set now and handed to the caller whenever this activity finishes.
            setResult(RESULT_OK, in);
            if (searchBar != null) {
                EditText txKeyword = searchBar.getEditText();
                if (txKeyword != null) {
                    /** Hide the soft keyboard */
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(txKeyword.getWindowToken(), 0);
                }
            }

        }
    }

    /**
     * Called when activity is created
     * 
     * @param savedInstanceState
     *            Bundle for savedInstanceState
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!DeviceUtil.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Bundle eventQueryResult = getIntent().getExtras();
        if (eventQueryResult != null) {
            cameraCount = eventQueryResult.getInt("EVENT_SEARCH_CAMERA_COUNT");
            endTimeId = eventQueryResult.getLong("EVENT_SEARCH_END_TIME_ID");
            queryCondition = REventQueryCondition.create(cameraCount);
            queryCondition.fillCameras();
        }
        REvent[] evlist = PlaybackController.getInstance().getState().getEvents();
        // No events have been loaded yet, so the query screen opens first and this list stays
        // empty until its result arrives.
        boolean isLaunching = (evlist == null || evlist.length == 0);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.rgb(0xe8, 0xe8, 0xe8));
        LinearLayout searchRow = new LinearLayout(this);

        TextView searchText = new TextView(this);
        searchText.setText(getString(R.string.RS_SEARCH) + " : ");
        searchText.setTypeface(FontManager.getTypeface(Typeface.NORMAL));
        searchText.setTextColor(Color.rgb(0x6c, 0x6c, 0x6c));
        searchText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayout.gravity = Gravity.CENTER;
        textLayout.setMargins(DisplayUtil.dpToPx(10f), 0, 0, 0);
        searchText.setLayoutParams(textLayout);

        searchRow.addView(searchText);

        searchBar = new SearchBar(SearchEventListActivity.this);
        searchBar.getEditText().setSingleLine();
        searchBar.getEditText().setTypeface(FontManager.getTypeface(Typeface.NORMAL));
        searchBar.getEditText().setTextColor(ColorPalette.getColor(11212311));
        searchBar.getEditText().setBackgroundResource(R.drawable.mint_editbox_background);
        LinearLayout.LayoutParams searchBarLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchBar.setLayoutParams(searchBarLayout);

        /** Add TextWatcher to the TextView of the SearchBar */
        searchBar.getEditText().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    searchBar.onTextEntered();
                } else {
                    searchBar.onTextCleared();
                }
                // Every edit, including clearing the field, filters the loaded events again; no
                // new server query is made.
                refreshEventList();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        searchRow.addView(searchBar);

        rootLayout.addView(searchRow);

        nextButton = new Button(SearchEventListActivity.this, null, android.R.attr.textAppearanceLarge);
        nextButton.setBackgroundResource(R.drawable.mint_default_btn);
        nextButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));

        nextButton.setTypeface(FontManager.getTypeface(Typeface.BOLD));

        nextButton.setGravity(Gravity.CENTER);
        nextButton.setText(R.string.RS_NEXT);
        nextButton.setClickable(true);
        nextButton.setFocusable(true);
        nextButton.setFocusableInTouchMode(false);
        nextButton.setSingleLine();
        // Hidden until refreshEventList finds at least 100 matching events.
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showProgressDialog();
                submitQuery();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        footerLayout = new FrameLayout(SearchEventListActivity.this);
        footerLayout.setBackgroundColor(ColorPalette.getColor(11214200));
        footerLayout.addView(nextButton, lp);

        adapter = new EventAdapter();
        listView = new ListView(this);
        // The footer holding Next is added before setAdapter; older platform versions only accept
        // footer views added before the adapter is set.
        listView.addFooterView(footerLayout);
        listView.setFooterDividersEnabled(true);
        listView.setDivider(this.getResources().getDrawable(R.drawable.mint_list_divider));
        listView.setDividerHeight(2);
        listView.setBackgroundColor(Color.TRANSPARENT);

        listView.setAdapter(adapter);
        rootLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        rootLayout.setBackgroundColor(ColorPalette.getColor(11214200));

        setContentView(rootLayout);

        if (isLaunching) {

            // With a stored end time, begin and end both start at that same moment; with none,
            // both are reset.
            if (endTimeId != 0)
                queryCondition.setEnd(DateTimeConverter.longToDateTime(endTimeId));
            else
                queryCondition.resetEnd();
            if (endTimeId != 0)
                queryCondition.setBegin(DateTimeConverter.longToDateTime(endTimeId));
            else
                queryCondition.resetBegin();

            Intent intent = new Intent(this, SearchEventQueryActivity.class);
            Bundle bundle = new Bundle();
            EventQueryParams eventParams = new EventQueryParams();
            eventParams.cameraCount = cameraCount;
            eventParams.cameras = queryCondition.cameras();
            eventParams.includeMotion = includeMotion;
            eventParams.begin = queryCondition.begin();
            eventParams.includeAlarm = includeAlarm;
            eventParams.end = queryCondition.end();
            bundle.putParcelable(EventQueryParams.KEY, eventParams);
            intent.putExtras(bundle);
            startActivityForResult(intent, 11);

        } else {
            refreshEventList();
            if (evlist != null && evlist.length > 0) {
                REventQueryCondition cond = PlaybackController.getInstance().getState().getEventCondition();
                // Without a condition in the controller, one is rebuilt from the loaded events:
                // end from evlist[0] and begin from the last element.
                if (cond == null) {
                    queryCondition = REventQueryCondition.create(cameraCount);
                    queryCondition.setEnd(evlist[0].dateTime());
                    queryCondition.setBegin(evlist[evlist.length - 1].dateTime());
                } else
                    queryCondition = cond;
                canRefresh = true;
            }
        }
    }

    /**
     * If SearchEventQueryActivity is on top when this activity is destroyed, finish it as well.
     */
    @Override
    protected void onDestroy() {
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Looks only at the top activity of the current task. The query screen is finished only
        // when it is on top.
        ComponentName componentInfo = am.getRunningTasks(1).iterator().next().topActivity;
        String topActivityName = componentInfo.getClassName();
        if (topActivityName.equals(SearchEventQueryActivity.class.getName()))
            finishActivity(11);
        super.onDestroy();
    }

    /**
     * Handle options item selection
     * 
     * @param item
     *            Selected menu item
     * @return {@code true} if the refresh item is selected, otherwise the result of the superclass
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 1000 is the Refresh item, which onPrepareOptionsMenu adds only while canRefresh is
            // true.
            case 1000:
                showProgressDialog();
                runQuery(queryCondition);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when activity is ready to be paused
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called before the options menu is shown. If your options menu needs to be
     * updated dynamically, you should override this method and modify the menu
     * to meet your needs.
     * 
     * @param menu
     *            The menu to be prepared
     * @return {@code true} if the menu is prepared successfully, {@code false}
     *         otherwise
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt every time, so Refresh appears or disappears as canRefresh changes.
        menu.clear();
        if (canRefresh)
            menu.add(Menu.NONE, 1000, Menu.NONE, R.string.RS_REFRESH).setIcon(R.drawable.common_menu_refresh);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called when activity is ready to be resumed
     */
    @Override
    public void onResume() {
        super.onResume();

        /**
         * Finish when the playback controller is neither connected nor connecting.
         */

        if (!PlaybackController.getInstance().isConnected() && !PlaybackController.getInstance().isConnecting()) {
            finish();
        }
    }

    private void showProgressDialog() {

        // Cancelling this dialog with Back finishes the whole activity rather than only stopping
        // the wait.
        progressDialog = ProgressDialog.show(SearchEventListActivity.this, "", getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS), true, false, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                finish();
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
