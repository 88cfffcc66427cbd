/*
 * Builds the site form in code from one SiteInfo that onCreate prepares: a copy of a stored site,
 * a copy of the pending web-link entry, or a new site. The static helpers createForm, addField and
 * finishForm are also used by the login and layout screens. saveSite checks the fields and writes
 * them into that SiteInfo. It then either puts it in place of the site with the original name or
 * appends it, and saves SiteRepository. When the push switch changed, a registration task starts
 * afterwards, and if the server refuses, the task may set the stored switch back.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.data.ConnectionState;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.push.PushRegistrationTask;
import com.zennenor.android.rasmobile.text.DisplayUtil;

import java.util.ArrayList;

/**
 *  사이트 정보 추가/편집 화면
 *
 *  SITE_INFO_TYPE 0 adds a site, 1 edits the site SITE_INFO_SITEKEY names, 2 adds the site a
 *  register web link carries (ConnectionState). Save stores the repository and returns RESULT_OK.
 */
public class SiteInfoActivity extends BaseActivity
{
    /**
     * The type is read from the extras; it stays 0 (add) when there are none.
     */
    private int         siteInfoType    = 0;
    /**
     * Name the edited site is stored under; empty when adding.
     */
    private String      originalName    = "";
    /**
     * This is the SiteInfo the form edits and saveSite stores. When editing, it is a copy and
     * never the repository's own object.
     */
    private SiteInfo    site            = null;

    private EditText    nameField;
    private TextView    addressLabel;
    private EditText    addressField;
    private CheckBox    useFenCheck;
    private EditText    portField;
    private EditText    searchPortField;
    private EditText    adminPortField;
    private EditText    userField;
    private EditText    passwordField;
    private CheckBox    pushCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            siteInfoType = extras.getInt("SITE_INFO_TYPE");
        }

        if (siteInfoType == 1) {
            // extras is not null here, since siteInfoType can only be 1 after it was read from
            // them.
            originalName = extras.getString("SITE_INFO_SITEKEY");
            SiteInfo stored = SiteRepository.getInstance().findSite(originalName);
            // The copy is edited, so Cancel leaves the stored site untouched.
            site = (stored != null) ? SiteInfo.copyOf(stored) : null;
        }
        else if (siteInfoType == 2 && ConnectionState.getInstance().getTempEntry() != null) {
            // Type 2 with no pending entry falls through to a new site below.
            site = SiteInfo.copyOf(ConnectionState.getInstance().getTempEntry());
        }
        // This covers type 0, and types 1 and 2 when no site was found.
        if (site == null) {
            site = SiteInfo.create();
        }

        setContentView(buildLayout());
    }

    private View buildLayout()
    {
        LinearLayout layout = createForm(this, siteInfoType == 1 ? originalName : getString(R.string.RS_NEW_SITE));

        nameField = addField(layout, getString(R.string.RS_NAME), R.id.site_info_name, site.getName(), InputType.TYPE_CLASS_TEXT);

        useFenCheck = new CheckBox(this);
        useFenCheck.setText(BrandingUtils.FenStrings.getUseFenLabel());
        // Address type 1 shows the box checked; any other value shows it cleared.
        useFenCheck.setChecked(site.getAddressType() == 1);
        useFenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The address field holds the name-server name while the name server is used.
                addressLabel.setText(BrandingUtils.FenStrings.getIpAddressLabel(SiteInfoActivity.this, isChecked));
            }
        });
        layout.addView(useFenCheck);

        addressField = addField(layout, BrandingUtils.FenStrings.getIpAddressLabel(this, site.getAddressType() == 1),
                R.id.site_info_address, site.getAddress(), InputType.TYPE_CLASS_TEXT);
        // addField adds a label and then the field, so the label is the second-to-last child. It
        // is kept so the check box can relabel it.
        addressLabel = (TextView) layout.getChildAt(layout.getChildCount() - 2);

        // Ports are shown as decimal text and parsed back in saveSite.
        portField = addField(layout, getString(R.string.RS_PORT), R.id.site_info_port,
                String.valueOf(site.getPort()), InputType.TYPE_CLASS_NUMBER);
        searchPortField = addField(layout, BrandingUtils.FenStrings.getSearchLabel() + " " + getString(R.string.RS_PORT),
                R.id.site_info_search_port, String.valueOf(site.getSearchPort()), InputType.TYPE_CLASS_NUMBER);
        adminPortField = addField(layout, getString(R.string.RS_ADMIN_PORT), R.id.site_info_admin_port,
                String.valueOf(site.getAdminPort()), InputType.TYPE_CLASS_NUMBER);
        userField = addField(layout, getString(R.string.RS_USER_ID), R.id.site_info_user, site.getUserId(),
                InputType.TYPE_CLASS_TEXT);
        passwordField = addField(layout, getString(R.string.RS_PASSWORD), R.id.site_info_password, site.getPassword(),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Push can be switched per site on the builds that register with a push server.
        if (BrandingUtils.OemBranding.isPushSupported()) {
            // Without push support pushCheck stays null, which saveSite treats as no push change.
            pushCheck = new CheckBox(this);
            pushCheck.setId(R.id.site_info_push);
            pushCheck.setText(getString(R.string.RS_PUSH_MESSAGES));
            pushCheck.setChecked(site.isUsePushService());
            layout.addView(pushCheck);
        }

        // The OK button gets the save id, and finishForm adds the shared Cancel button.
        return finishForm(this, layout, R.id.site_info_save, getString(R.string.RS_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSite();
            }
        });
    }

    /**
     * A padded column headed by the title, for the site screens.
     */
    static LinearLayout createForm(Context context, String titleText)
    {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtil.dpToPx(12);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        // The size 20 is taken in scaled pixels, the unit setTextSize uses by default.
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setText(titleText);
        layout.addView(title);
        return layout;
    }

    /**
     * Ends the form with its confirm button beside Cancel, which closes the screen with
     * RESULT_CANCELED, and returns it in a white scroll view.
     */
    static View finishForm(final Activity activity, LinearLayout layout, int confirmId, String confirmText,
            View.OnClickListener confirmListener)
    {
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button confirm = new Button(activity);
        confirm.setId(confirmId);
        confirm.setText(confirmText);
        confirm.setOnClickListener(confirmListener);
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button cancel = new Button(activity);
        cancel.setText(activity.getString(R.string.RS_CANCEL));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores nothing. Edits went only into the form and the working copy, so
                // the repository is unchanged.
                activity.setResult(RESULT_CANCELED);
                activity.finish();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        // The column is wrapped in a scroll view, so every field and the buttons stay reachable on
        // short screens.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.addView(layout);
        return scrollView;
    }

    /**
     * A label above a one-line field; NSOKLoginActivity uses it too.
     */
    static EditText addField(LinearLayout layout, String label, int id, String value, int inputType)
    {
        TextView labelView = new TextView(layout.getContext());
        labelView.setTextColor(Color.DKGRAY);
        labelView.setText(label);
        layout.addView(labelView);

        EditText field = new EditText(layout.getContext());
        // Android keeps an EditText's typed text across recreation only when it has an id; fields
        // given View.NO_ID do not get that.
        field.setId(id);
        field.setSingleLine();
        field.setInputType(inputType);
        field.setText(value);
        layout.addView(field, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /**
     * Tells the push server to start or stop sending this site's events. When the server refuses,
     * the site's push switch goes back to the state the task reports.
     */
    private void registerPush(SiteInfo pushSite)
    {
        // The application context is used because the task and its callback can outlive this
        // activity, which finishes right after starting it.
        final Context context = getApplicationContext();
        PushRegistrationTask task = new PushRegistrationTask(PushRegistrationTask.RegistrationType.REGISTRATION,
                new PushRegistrationTask.RegistrationListener() {
                    @Override
                    public void onRegistrationSucceeded(String siteName, boolean isEnabled) {
                    }

                    @Override
                    public void onRegistrationFailed(String siteName, boolean isEnabled) {
                        // The site is found again by name because the callback can arrive after
                        // the screen has closed. A site renamed or deleted meanwhile is not found
                        // and is left alone.
                        SiteInfo stored = SiteRepository.getInstance().findSite(siteName);
                        if (stored != null) {
                            stored.setUsePushService(isEnabled);
                            SiteRepository.getInstance().save(context);
                        }
                    }
                });
        // One device is queued with its name, address, MAC bytes and the switch state wanted.
        task.enqueueDevice(pushSite.getName(), pushSite.getAddress(), pushSite.getMacBytes(), pushSite.isUsePushService());
        task.start(context);
    }

    /**
     * A site needs a name and an address, and ports that are numbers; a field that fails is
     * marked and nothing is stored.
     */
    private void saveSite()
    {
        // Name and address are trimmed before the check, so a field of spaces counts as empty.
        String name = nameField.getText().toString().trim();
        String address = addressField.getText().toString().trim();
        if (name.length() == 0) {
            // The field's label text is used as the error message.
            nameField.setError(getString(R.string.RS_NAME));
            return;
        }
        if (address.length() == 0) {
            addressField.setError(addressLabel.getText());
            return;
        }
        // One catch covers all three ports, and the error always shows on the watch port field.
        // For example, "80", "x", "81" marks portField, as does a value too large for an int.
        int port, searchPort, adminPort;
        try {
            port = Integer.parseInt(portField.getText().toString().trim());
            searchPort = Integer.parseInt(searchPortField.getText().toString().trim());
            adminPort = Integer.parseInt(adminPortField.getText().toString().trim());
        } catch (NumberFormatException e) {
            portField.setError(getString(R.string.RS_PORT));
            return;
        }

        site.setName(name);
        site.setAddress(address);
        // Address type and the DVRNS flag both follow the one check box: checked gives type 1 and
        // true, cleared gives 0 and false.
        site.setAddressType(useFenCheck.isChecked() ? 1 : 0);
        site.setUseDvrns(useFenCheck.isChecked());
        // For example, port 8000 with search port 8000 makes a Unity site; 8000 with 8001 does
        // not.
        site.setPort(port);
        site.setSearchPort(searchPort);
        site.setAdminPort(adminPort);
        // Unity recorders answer watch and search on one port.
        site.setUnity(port == searchPort);
        // User and password are stored untrimmed, unlike name and address.
        site.setUserId(userField.getText().toString());
        site.setPassword(passwordField.getText().toString());
        // The check compares against the site's value before it is changed. It is false when the
        // switch is shown but untouched, and always false when pushCheck was not built.
        boolean pushChanged = pushCheck != null && pushCheck.isChecked() != site.isUsePushService();
        if (pushChanged) {
            site.setUsePushService(pushCheck.isChecked());
        }

        SiteRepository repository = SiteRepository.getInstance();
        if (siteInfoType == 1) {
            // The edited site keeps its place in the list, under its new name if it was renamed.
            ArrayList<SiteInfo> sites = new ArrayList<SiteInfo>();
            // Every stored site whose name equals originalName is replaced by the edited one; all
            // the others keep their order.
            for (SiteInfo stored : repository.getSites()) {
                sites.add(stored.getName().equals(originalName) ? site : stored);
            }
            repository.replaceAll(sites);
        }
        else {
            // Types 0 and 2 append the site; this method makes no check for an existing site with
            // the same name.
            repository.add(site);
        }
        // The repository is saved before push registration starts, so the failure callback finds
        // the site under its new name.
        repository.save(this);
        if (pushChanged) {
            registerPush(site);
        }

        // The screen closes at once; the push task reports later through the application context.
        setResult(RESULT_OK);
        finish();
    }
}
