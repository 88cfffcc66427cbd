/*
 * Recognizes three kinds of launch data and turns each into app state. getExportSetupPath copies
 * an opened file into private storage and returns its name. isExportSetup parses a link of the
 * app's own scheme into ConnectionState. getG2ClientSiteInfo parses a g2client link, records any
 * failure in static fields of G2ClientSiteInfo and looks the target up in SiteRepository. All
 * three read only the intent's action and data, so a caller can try them in turn on the same
 * intent.
 */
package com.zennenor.android.rasmobile.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.data.ConnectionState;
import com.zennenor.android.rasmobile.data.G2ClientSiteInfo;
import com.zennenor.android.rasmobile.data.ListEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what the launch intent carries for SplashActivity:
 * - a Setup file (type application/&lt;short code&gt;) or an encrypted export (*.dat), opened with VIEW;
 * - a web link &lt;short code&gt;://register|watch|search?name=&amp;address=&amp;addresstype=&amp;port=&amp;searchport=
 *   &amp;adminport=&amp;user=&amp;password=&amp;camera=&amp;layout=, which fills ConnectionState;
 * - a g2client link g2client://watch|search?address=&amp;port= (or fen=) &amp;camera=&amp;time=yyyyMMddHHmmss&amp;offset=,
 *   which names a registered site.
 */
public class SetupIntentHelper {
    private static final String TAG = SetupIntentHelper.class.getSimpleName();

    private static final String G2CLIENT_SCHEME = "g2client";

    /**
     * Copies an incoming Setup file or *.dat export into the app's files directory and returns its
     * bare name there, since the site list opens it with openFileInput. Returns "" when the intent
     * carries no such file or it cannot be read.
     */
    public static String getExportSetupPath(Context context, Intent intent) {
        // Only VIEW intents carry a file; any other action, or a null intent, is not a file
        // import.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return "";
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        // Only content and file URIs are opened as streams here; links of any other scheme are
        // left to the other two methods.
        if (!"content".equalsIgnoreCase(scheme) && !"file".equalsIgnoreCase(scheme)) {
            return "";
        }

        String lastSegment = uri.getLastPathSegment();
        String fileName;
        // The .dat extension is checked before the MIME type, so a file named *.dat is saved as
        // Setup.dat whatever type the sender declared.
        if (lastSegment != null && lastSegment.toLowerCase().endsWith(".dat")) {
            fileName = "Setup.dat";
        } else if (BrandingUtils.OemBranding.getMimeType().equalsIgnoreCase(intent.resolveType(context))) {
            fileName = "Setup." + BrandingUtils.OemBranding.getShortCode();
        } else {
            return "";
        }

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // MODE_PRIVATE replaces any earlier copy with the same name.
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks and stops once read returns no bytes or end of stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Can not copy " + uri + ": " + e.toString());
            // Open errors and copy errors both end here with an empty name; the finally block
            // still closes whichever streams were opened.
            return "";
        } finally {
            try {
                if (in != null) in.close();
                // Errors while closing are ignored, and the name is still returned once the copy
                // itself has finished.
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
        return fileName;
    }

    /**
     * A g2client link.
     */
    public static boolean isSiteExportSignOnSetup(Intent intent) {
        Uri uri = (intent != null) ? intent.getData() : null;
        return uri != null && G2CLIENT_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * A web link of this app's scheme. Its mode, site, camera and layout go into ConnectionState;
     * a link without an address, or with a number that does not parse, is stored as invalid.
     */
    public static boolean isExportSetup(Intent intent) {
        Uri uri = (intent != null) ? intent.getData() : null;
        // The scheme must equal the brand short code, compared ignoring case.
        if (uri == null || !BrandingUtils.OemBranding.getShortCode().equalsIgnoreCase(uri.getScheme())) {
            return false;
        }

        ConnectionState.ConnectionMode mode;
        String host = uri.getHost();
        if ("register".equalsIgnoreCase(host)) {
            mode = ConnectionState.ConnectionMode.REGISTER;
        } else if ("watch".equalsIgnoreCase(host)) {
            mode = ConnectionState.ConnectionMode.WATCH;
        } else if ("search".equalsIgnoreCase(host)) {
            mode = ConnectionState.ConnectionMode.SEARCH;
        } else {
            return false;
        }

        // SiteInfo.create supplies the default ports used below when the link leaves a port out.
        SiteInfo site = SiteInfo.create();
        int camera = 0;
        int layout = -1;
        boolean invalid = false;
        try {
            site.setName(mode == ConnectionState.ConnectionMode.REGISTER
                    ? getParameter(uri, "name", "") : "##TEMPORARY##");
            site.setAddress(getParameter(uri, "address", ""));
            site.setAddressType(Integer.parseInt(getParameter(uri, "addresstype", "0")));
            // Address type 1 sets UseDvrns to true; any other type sets it to false.
            site.setUseDvrns(site.getAddressType() == 1);
            // Each port falls back to the site's own default when absent. A value that is present
            // but not a number, e.g. port=abc, jumps to the catch.
            site.setPort(Integer.parseInt(getParameter(uri, "port", String.valueOf(site.getPort()))));
            site.setSearchPort(Integer.parseInt(getParameter(uri, "searchport", String.valueOf(site.getSearchPort()))));
            site.setAdminPort(Integer.parseInt(getParameter(uri, "adminport", String.valueOf(site.getAdminPort()))));
            site.setUserId(getParameter(uri, "user", ""));
            site.setPassword(getParameter(uri, "password", ""));
            camera = Integer.parseInt(getParameter(uri, "camera", "0"));
            layout = Integer.parseInt(getParameter(uri, "layout", "-1"));
            // An empty address makes the link invalid even when every number parsed.
            invalid = site.getAddress().length() == 0;
        } catch (NumberFormatException e) {
            // Fields set before the failing parse stay on site, but an invalid link stores only
            // the mode.
            invalid = true;
        }

        if (invalid) {
            ConnectionState.getInstance().setInvalid(mode);
        } else {
            ConnectionState.getInstance().set(mode, site, camera, layout);
        }
        // True means the link was recognized, whether valid or not; ConnectionState records which.
        return true;
    }

    /**
     * Returns null unless the intent carries a g2client link. The link's outcome is left in
     * G2ClientSiteInfo.currentParam (DEFAULT when usable) and its session in sessionIndex
     * (0 watch, 1 search); a usable link names the registered site with that address.
     */
    public static G2ClientSiteInfo getG2ClientSiteInfo(Intent intent) {
        if (!isSiteExportSignOnSetup(intent)) {
            return null;
        }
        Uri uri = intent.getData();
        G2ClientSiteInfo info = new G2ClientSiteInfo(ListEntry.EntryType.G2CLIENT_URI);
        // The outcome field is reset on every call, so a value from an earlier link never carries
        // over. Each failure below overwrites it with the parameter at fault and returns the
        // partly filled info.
        G2ClientSiteInfo.currentParam = G2ClientSiteInfo.ParamType.DEFAULT;

        String session = uri.getHost();
        if ("watch".equalsIgnoreCase(session)) {
            G2ClientSiteInfo.sessionIndex = 0;
        } else if ("search".equalsIgnoreCase(session)) {
            G2ClientSiteInfo.sessionIndex = 1;
        } else {
            G2ClientSiteInfo.currentParam = G2ClientSiteInfo.ParamType.SESSION;
            return info;
        }

        // A fen parameter, even an empty one, takes precedence over address and port.
        String fen = uri.getQueryParameter("fen");
        String address;
        int port = 0;
        if (fen != null) {
            // fenIndex is set before the emptiness check, so an empty fen still marks the link as
            // a FEN link.
            G2ClientSiteInfo.fenIndex = 1;
            if (fen.length() == 0) {
                G2ClientSiteInfo.currentParam = G2ClientSiteInfo.ParamType.FEN;
                return info;
            }
            address = fen;
            info.setAddressType(1);
            info.setAddress(address);
        } else {
            G2ClientSiteInfo.fenIndex = 0;
            // In the plain address form the address type is 0, and the port defaults to 8016 when
            // the link omits it.
            address = getParameter(uri, "address", "");
            if (address.length() == 0) {
                G2ClientSiteInfo.currentParam = G2ClientSiteInfo.ParamType.IPADDRESS;
                return info;
            }
            try {
                port = Integer.parseInt(getParameter(uri, "port", "8016"));
            } catch (NumberFormatException e) {
                G2ClientSiteInfo.currentParam = G2ClientSiteInfo.ParamType.PORT;
                return info;
            }
            info.setAddressType(0);
            info.setAddress(address);
            info.setPort(port);
        }

        try {
            info.setCamera(Integer.parseInt(getParameter(uri, "camera", "0")));
        } catch (NumberFormatException e) {
            G2ClientSiteInfo.currentParam = G2ClientSiteInfo.ParamType.PARSING;
            return info;
        }
        // time and offset are passed on as text: time defaults to empty and offset to 0.
        info.setDateTime(getParameter(uri, "time", ""));
        info.setOffsetSeconds(getParameter(uri, "offset", "0"));

        // A FEN link matches a FEN site by name; an address link matches address and watch port.
        SiteInfo registered = null;
        for (SiteInfo site : SiteRepository.getInstance().getSites()) {
            // A FEN link only matches sites of address type 1, and an address link only sites of
            // type 0.
            boolean sameType = site.getAddressType() == (G2ClientSiteInfo.fenIndex == 1 ? 1 : 0);
            if (sameType && site.getAddress().equalsIgnoreCase(address)
                    && (G2ClientSiteInfo.fenIndex == 1 || site.getPort() == port)) {
                registered = site;
                break;
            }
        }
        if (registered == null) {
            G2ClientSiteInfo.currentParam = G2ClientSiteInfo.ParamType.NO_REG;
            return info;
        }
        // The registered site's name becomes the key, and currentParam stays DEFAULT.
        info.setSiteKey(registered.getName());
        return info;
    }

    private static String getParameter(Uri uri, String key, String defaultValue) {
        String value = uri.getQueryParameter(key);
        // An absent key gives the default, but a key present with an empty value, e.g. address=,
        // returns the empty string.
        return (value != null) ? value : defaultValue;
    }
}
