/*
 * Shows what a scanned QR code holds, sorts it into a kind such as link, e-mail, phone, calendar,
 * map, contact, Wi-Fi, SMS or plain text, and offers one action for that kind. onCreate binds the
 * views and reads a ResultData from the intent extras. That data is either camera JPEG bytes plus
 * the decoded text, or an image URI that is decoded and scanned here. Both paths end in
 * showResult, which picks the kind, calls setupActions to set the title, icons and click listener,
 * and records the scan in history. The connectivity receiver is registered in onResume and removed
 * in onPause, and a WRITE_CONTACTS grant with request code 102 leads back into saveContact.
 */
package com.elvalin.mobilesecurity.qrscanner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.BomDecoder;

import frame.FrameSize;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.vision.U0_2;
import com.google.android.gms.internal.vision.y0_2;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import registry.ResultRegistryActivity;
import base.ConnectivityReceiver;

import app.qrscanner.handlers.ResultActionListener;
import app.qrscanner.handlers.ResultButtonListener;
import app.qrscanner.handlers.ResultToggleListener;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

import app.webhistory.HistoryEntry;

import app.urlcheck.UrlCheckTask;
import app.urlcheck.UrlConfig;

import app.bom.BomInputStream;

import geometry.ResultData;

import database.ActivityRef;

import migration.MigrationHelper;

import sheet.SheetCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import util.StringUtil;


/**
 * All fields are public and the views are bound in onCreate. showResult and setupActions write to
 * titleText, descriptionText, the icons and actionPanel, so those views must be bound before
 * either method runs.
 */
public class ActivityResultPage extends ResultRegistryActivity {
    public BottomSheetBehavior sheetBehavior;
    public ImageView previewImage;
    public TextView titleText, subtitleText, descriptionText, actionLabel, resultText, warningText, statusText;
    public LinearLayout actionContainer, statusContainer;
    public ToggleButton saveToggle;
    public Button confirmButton;
    /**
     * showResult gives resultType and resultCategory the same string in every branch: app, url,
     * email, tel, calendar, location, vcard, wifi, sms or text. Only resultType goes into history.
     * scannedContent keeps the last text passed to showResult, and onRequestPermissionsResult
     * hands it back to saveContact.
     */
    public String resultType, scannedContent, resultCategory;
    /**
     * Set true only by the URL branch of showResult when no network is active. Nothing in this
     * class sets it back to false.
     */
    public boolean offline;
    public ProgressBar loadingBar;
    public ImageView statusIcon, primaryIcon, secondaryIcon;
    public View actionPanel;
    /**
     * showResult writes this into the safety field of each history entry it saves. It starts as
     * RESULT_NONE (0).
     */
    public int resultIndex = RESULT_NONE;
    public final static int RESULT_NONE = 0;
    /**
     * A static helper that takes the page as its Context. On Android 10 (Q) and later it does not
     * join the network itself: it opens the system Wi-Fi settings and puts the password on the
     * clipboard for the user to paste. On earlier versions it adds and enables a WifiConfiguration
     * directly, then opens the same settings screen.
     */
    public static void connectWifi(ActivityResultPage activityResultPage, String resultText) {
        // The SSID follows "S:" and the password "P:", in any order and cut at the next ';'.
        // "WIFI:S:name;T:WPA;P:pw;;" and "WIFI:T:WPA;P:pw;S:name;;" both give the SSID "name" and
        // the password "pw"; a code without "P:" (an open network) gives an empty password.
        String ssid = ResultActionListener.codeField(resultText, "S:");
        String password = ResultActionListener.codeField(resultText, "P:");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activityResultPage.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The suggestion carries only the SSID, with no passphrase. It is used here only
                // as the key for removeNetworkSuggestions, which removes suggestions this app
                // added earlier. Joining the network is left to the settings screen opened next.
                WifiNetworkSuggestion suggestion1 =
                        new WifiNetworkSuggestion.Builder()
                                .setSsid(ssid)
                                .build();
                final ArrayList<WifiNetworkSuggestion> list = new ArrayList<WifiNetworkSuggestion>();
                list.add(suggestion1);
                final WifiManager wifiManager = (WifiManager) activityResultPage.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                int status = wifiManager.removeNetworkSuggestions(list);
                activityResultPage.startActivity (new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
            // The password is copied as plain text under the label "password". A code without a
            // "P:" field copies an empty string.
            ClipboardManager clipboard = (ClipboardManager) activityResultPage.getSystemService(activityResultPage.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("password", password);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activityResultPage, "Şifre kopyalandı", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Before Q the WifiConfiguration API takes a plain-text SSID and pre-shared key
            // wrapped in double quotes, so the SSID home is stored as "home" with the quote
            // characters. The very high priority makes this network the preferred one among saved
            // networks.
            WifiConfiguration conf = new WifiConfiguration();
            conf.SSID = "\"" + ssid + "\"";
            conf.preSharedKey = "\"" + password + "\"";
            conf.priority = 999999;
            // Both RSN and WPA protocols, WPA_PSK key management, and CCMP plus TKIP ciphers are
            // allowed, so the same entry fits both WPA and WPA2 personal routers.
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.preSharedKey = "\"" + password + "\"";
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            WifiManager wifiManager = (WifiManager) activityResultPage.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Wi-Fi is switched on first, and the calling thread sleeps for 2.5 s before the
            // network is added. Any exception here, including an interrupt during the sleep, is
            // only printed, and the steps below still run.
            try {
                wifiManager.setWifiEnabled(true);
                Thread.sleep(2500);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // addNetwork returns the new network id. Then disconnect drops the current link,
            // saveConfiguration stores the list, enableNetwork with true disables the other saved
            // networks so the device picks this one, and reconnect starts the connection.
            int networkId = wifiManager.addNetwork(conf);
            wifiManager.disconnect();
            wifiManager.saveConfiguration();
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
            activityResultPage.startActivity (new Intent(Settings.ACTION_WIFI_SETTINGS));
        }

    }
    public static boolean isMapLink(String linkResult) {
        if (TextUtils.isEmpty(linkResult)) {
            return false;
        }
        Pattern pattern = Patterns.WEB_URL;
        return pattern.matcher(linkResult).matches() &&
                (linkResult.contains("https://maps.google.com/")
                        || linkResult.contains("https://www.bing.com/maps/")
                        || linkResult.contains("https://www.apple.com/maps/")
                        || linkResult.contains("https://yandex.com.tr/harita/")
                        || linkResult.contains("https://map.baidu.com/"));
    }

    /**
     * Tries Patterns.WEB_URL on the whole string first. If that fails, the fallback accepts a
     * string only when URLUtil.isNetworkUrl says it is an http or https URL and java.net.URL
     * parses it without throwing. A parse failure is swallowed, so "hello world" returns false.
     * Empty or null input gives false at once.
     */
    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean matchesPattern = Patterns.WEB_URL.matcher(url).matches();
        if (!matchesPattern) {
            url = StringUtil.orDefault(url, "");
            if (URLUtil.isNetworkUrl(url)) {
                try {
                    new java.net.URL(url);
                    matchesPattern = true;
                } catch (Exception e) {
                }
            }
        }
        return matchesPattern;
    }

    /**
     * Builds a history row stamped with the current time and marked unseen, and stores uniqueId in
     * its safety field. The row is inserted through the shared FragmentController, whose context
     * must be a WebSiteTable or the cast throws ClassCastException. The inserted entry is
     * returned, although showResult ignores it.
     */
    public static HistoryEntry saveToHistory(String scannedText, String resultCategory, int uniqueId) {
        HistoryEntry item = new HistoryEntry();
        item.date = new Date();
        item.safety = uniqueId;
        item.type = resultCategory;
        item.content = scannedText;
        item.seen = false;
        ((WebSiteTable) FragmentController.getSharedInstance().context).insert(item);
        return item;
    }
    /**
     * Turns a vCard text into a single ContactsContract batch. First the line loop below fills
     * seven string fields, each starting as "". Then one insert is added for a raw contact, and
     * one data row for each non-empty field. The saved contact then opens in the system editor.
     */
    public final void saveContact(String vcardData)
    {
        // The character class splits on CR, LF or '?', so CRLF line ends leave empty strings
        // between lines, and those match no keyword. A '?' inside a value also cuts that line in
        // two.
        String[] lines = vcardData.split("[\r\n?]");
        String name = "", email = "", mobile = "", work = "", title = "", organization = "", address = "";
        // The loop stops before the last element, so the final line is never read; in a
        // well-formed card that line is END:VCARD. Keywords are tested with contains, in the order
        // below, so a line that holds two keywords goes to the first one. A later line with the
        // same keyword overwrites the earlier value. Lines such as URL or NOTE match nothing and
        // are dropped.
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i].contains("FN")) {
                name = "";
                try {
                    name = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            }
            else if (lines[i].contains("EMAIL")) {
                email = "";
                try {
                    email = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            }
            else if (lines[i].contains("TEL;WORK")) {
                work = "";
                try {
                    work = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            }
            else if (lines[i].contains("TITLE")) {
                title = "";
                try {
                    title = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            }
            else if (lines[i].contains("TEL;CELL")) {
                mobile = "";
                try {
                    mobile = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            }
            else if (lines[i].contains("ORG")) {
                organization = "";
                try {
                    organization = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            }
            else if (lines[i].contains("ADR")) {
                address = "";
                try {
                    // The semicolons between address parts become spaces. "ADR:;;1 Main
                    // St;Town;;12345;" gives "  1 Main St Town  12345 " with its spaces kept.
                    address = lines[i].split("[:?]")[1].replace(";", " ");
                } catch (Exception ignored) {
                }
            }
        }
        // On M and later without WRITE_CONTACTS, permission is requested only when
        // checkSelfPermission reports it not granted; otherwise the call returns without saving.
        // onRequestPermissionsResult calls saveContact again for request code 102.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 102);
            }
        } else {
            // Operation 0 creates the raw contact. A null account type and name mean the contact
            // is not tied to any sync account. Every later operation depends on this one being
            // first in the list.
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
            // withValueBackReference(…, 0) fills RAW_CONTACT_ID with the id returned by operation
            // 0, so each data row attaches to the contact created in the same batch. A field that
            // is still "" adds no row.
            if(!name.isEmpty()) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build());
            }
            if(!mobile.isEmpty())
            {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
            }
            if(!work.isEmpty())
            {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, work)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                        .build());
            }
            if(!email.isEmpty()) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .build());
            }
            // The organization row is added only when both title and organization are non-empty.
            // If either one is missing, the other is not saved.
            if(!(title.isEmpty() || organization.isEmpty())) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.DATA, organization)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, title)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                        .build());
            }
            if(!address.isEmpty()) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address)
                        .build());
            }
            try {
                // The contact is inserted directly, and then the system contact editor opens that
                // saved raw contact (result 0), so confirming there edits it instead of inserting
                // it again. A failed batch is rethrown unchecked.
                ContentProviderResult[] saved = getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                Intent intent = new Intent(Intent.ACTION_EDIT, saved[0].uri);
                startActivity(intent);
            } catch (RemoteException | OperationApplicationException e) {
                throw new RuntimeException(e);
            }

        }
    }
    /**
     * Sorts the text with an ordered chain of tests, and the first match wins. That order is what
     * keeps things apart: Play Store links are caught before general URLs, and map links are kept
     * out of the URL branch so they reach the location branch. Each branch passes setupActions a
     * category code and sets the kind strings. History is written at the end unless an online URL
     * check was started.
     */
    public final void showResult(String scannedText) {
        resultText.setText(scannedText);
        scannedContent = scannedText;
        // Only the online URL branch sets this false. In that case no history row is written here.
        boolean save = true;
        if (isUrl(scannedText) && (scannedText.toLowerCase(Locale.ENGLISH).startsWith("https://play.google.com/store/apps/details?id=") || scannedText.toLowerCase(Locale.ENGLISH).startsWith("http://play.google.com/store/apps/details?id="))) {
            resultText.setText(scannedText);
            scannedContent = scannedText;
            setupActions(2);
            resultCategory = "app";
            resultType = "app";
        } else if (isUrl(scannedText) && !isMapLink(scannedText)) {
            setupActions(1);
            // An online check starts only when there is an active network that is connected or
            // connecting. Otherwise the offline branch shows red warnings and the URL is saved
            // without a check.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
                MigrationHelper presenter = new MigrationHelper();
                presenter.activity = this;
                presenter.url = scannedText;
                ActivityRef updateManager = new ActivityRef(10, false);
                ArrayList<String> urls = new ArrayList<String>();
                urls.add(scannedText);
                //bu liste serileştirilecek
                Gson gson = new Gson();
                String listtype = gson.toJson(urls, urls.getClass());
                updateManager.body = listtype; //listtype artık bir string ami body string data
                updateManager.url = UrlConfig.checkUrl;
                //bu objeyi kontrole gönderiyoruz
                UrlCheckTask task = new UrlCheckTask();
                task.request = updateManager;
                task.presenter = presenter;
                task.execute();
                // The progress bar is made visible as the task starts. Nothing in this method
                // hides it again.
                loadingBar.setVisibility(View.VISIBLE);
                save = false;
            } else {
                // The same offline warning string goes into both warningText and statusText. The
                // status box gets the warning background, and resultType is set to "url" here as
                // well as after the branch.
                offline = true;
                warningText.setText(R.string.url_offline_warning);
                resultType = "url";
                statusIcon.setImageResource(R.drawable.ic_warning);
                warningText.setTextColor(getResources().getColor(R.color.colorRed));
                statusText.setText(this.getString(R.string.url_offline_warning));
                statusText.setTextColor(getResources().getColor(R.color.colorRed));
                statusContainer.setBackgroundResource(R.drawable.rounded_corner_warning);
            }
            resultCategory = "url";
            resultType = "url";
        } else if (!TextUtils.isEmpty(scannedText) && (isEmailing(scannedText))) {
            resultText.setText(scannedText);
            scannedContent = scannedText;
            setupActions(3);
            resultCategory = "email";
            resultType = "email";
        } else if (!TextUtils.isEmpty(scannedText) && (Patterns.PHONE.matcher(scannedText).matches() || (scannedText.split("tel:+").length > 1 && Patterns.PHONE.matcher(scannedText.split("tel:+")[1]).matches()))) {
            resultText.setText(scannedText);
            scannedContent = scannedText;
            setupActions(6);
            resultCategory = "tel";
            resultType = "tel";
        } else if (!TextUtils.isEmpty(scannedText) && ((scannedText.contains("BEGIN:VEVENT") && scannedText.contains("END:VEVENT")) || (scannedText.contains("BEGIN:VCALENDAR") && scannedText.contains("END:VCALENDAR") && scannedText.contains("DTSTART") && scannedText.contains("DTEND")))) {
            resultText.setText(scannedText);
            scannedContent = scannedText;
            setupActions(4);
            resultCategory = "calendar";
            resultType = "calendar";
        } else if (isMapLink(scannedText)) {
            resultText.setText(scannedText);
            scannedContent = scannedText;
            setupActions(5);
            resultCategory = "location";
            resultType = "location";
        } else if (!TextUtils.isEmpty(scannedText) && (scannedText.contains("BEGIN:VCARD") && scannedText.contains("END:VCARD") && scannedText.contains("FN:"))) {
            resultText.setText(scannedText);
            scannedContent = scannedText;
            setupActions(8);
            resultCategory = "vcard";
            resultType = "vcard";
        } else if (!TextUtils.isEmpty(scannedText) && scannedText.split("[:?]")[0].equals("WIFI")) {
            resultText.setText(scannedText);
            scannedContent = scannedText;
            setupActions(9);
            resultCategory = "wifi";
            resultType = "wifi";
        } else if (!TextUtils.isEmpty(scannedText) && scannedText.indexOf(":", 0) > 0 && (scannedText.substring(0, scannedText.indexOf(":", 0)).equals("SMSTO"))) {
            resultText.setText(scannedText);
            scannedContent = scannedText;
            setupActions(7);
            resultCategory = "sms";
            resultType = "sms";
        } else if (!TextUtils.isEmpty(scannedText)) {
            resultText.setText(scannedText);
            scannedContent = scannedText;
            setupActions(10);
            resultCategory = "text";
            resultType = "text";
        }
        // For empty input, resultType keeps its earlier value (null on the first call), and the
        // row stores an empty content.
        if (save) {
            saveToHistory(scannedContent, resultType, resultIndex);
        }
    }
    public final void openUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Intent openUrlIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(openUrlIntent);
    }

    // Strips a byte order mark, then checks for a matmsg or mailto scheme.
    private boolean isEmailing(String mail)
    {
        // The text is encoded to UTF-8 bytes and read back through BomInputStream so that a
        // leading BOM is dropped before the scheme test. An IOException while reading counts as
        // not an e-mail.
        if(TextUtils.isEmpty(mail)) return false;
        String decoded;
        try {
            Charset charset = StandardCharsets.UTF_8;
            decoded = BomDecoder.readText(new BomInputStream(new ByteArrayInputStream(mail.getBytes(charset))), charset);
        }
        catch (IOException ext)
        {
            ext.printStackTrace();
            return false;
        }
        String text = decoded.trim();
        // Text with none of ':', '?', '&' or '=' is rejected early. After the split, at least two
        // parts are needed, so "a=b" (one part) gives false.
        if (text.contains(":") || text.contains("?") || text.contains("&") || text.contains("="))
        {
            String[] parts;
            try {
                parts = text.split("[:?]");
            }
            catch (ArrayIndexOutOfBoundsException ignored)
            {
                return false;
            }
            if (parts.length >= 2)
            {
                Locale locale = Locale.ENGLISH;
                String extCodeL = parts[0].toLowerCase(locale);
                return extCodeL.equalsIgnoreCase("matmsg") || extCodeL.equalsIgnoreCase("mailto");
            }
        }
        return false;
    }

    /**
     * Maps the category code from showResult to text, icons and an action listener. The listener
     * codes differ from the category codes: 1→1, 2→8, 3→2, 4→4, 5→5, 6→3, 7→0, 8→6, 9→7. Changing
     * one side means checking the ResultActionListener code as well.
     */
    public final void setupActions(int category) {
        switch (category) {
            case 1:
                titleText.setText(R.string.ResultPage_TitleText_Url);
                descriptionText.setText(R.string.ResultPage_DescriptionText_Url);
                primaryIcon.setImageResource(R.drawable.ic_chrome_browser);
                secondaryIcon.setImageResource(R.drawable.ic_arrow_forward_white_24dp);
                actionPanel.setOnClickListener(new ResultActionListener(this, 1));
                break;
            case 2:
                titleText.setText(R.string.ResultPage_TitleText_PlayStoreApp);
                descriptionText.setText(R.string.ResultPage_DescriptionText_PlayStoreApp);
                primaryIcon.setImageResource(R.drawable.ic_android_black_24dp);
                secondaryIcon.setImageResource(R.drawable.ic_arrow_forward_white_24dp);
                actionPanel.setOnClickListener(new ResultActionListener(this, 8));
                break;
            case 3:
                titleText.setText(R.string.ResultPage_TitleText_Email);
                descriptionText.setText(R.string.ResultPage_DescriptionText_Email);
                primaryIcon.setImageResource(R.drawable.ic_email_black_24);
                secondaryIcon.setImageResource(R.drawable.ic_send_black_24dp);
                actionPanel.setOnClickListener(new ResultActionListener(this, 2));
                break;
            case 4:
                titleText.setText(R.string.ResultPage_TitleText_CalendarEvent);
                descriptionText.setText(R.string.ResultPage_DescriptionText_CalendarEvent);
                primaryIcon.setImageResource(R.drawable.ic_date_range_black_24);
                secondaryIcon.setImageResource(R.drawable.ic_add_black_24dp);
                actionPanel.setOnClickListener(new ResultActionListener(this, 4));
                break;
            case 5:
                titleText.setText(R.string.ResultPage_TitleText_Location);
                descriptionText.setText(R.string.ResultPage_DescriptionText_Location);
                primaryIcon.setImageResource(R.drawable.ic_location_on_black_24);
                secondaryIcon.setImageResource(R.drawable.ic_arrow_forward_white_24dp);
                actionPanel.setOnClickListener(new ResultActionListener(this, 5));
                break;
            case 6:
                titleText.setText(R.string.ResultPage_TitleText_Phone);
                descriptionText.setText(R.string.ResultPage_DescriptionText_Phone);
                primaryIcon.setImageResource(R.drawable.ic_phone);
                secondaryIcon.setImageResource(R.drawable.ic_call_black_24dp);
                actionPanel.setOnClickListener(new ResultActionListener(this, 3));
                break;
            case 7:
                titleText.setText(R.string.ResultPage_TitleText_SMS);
                descriptionText.setText(R.string.ResultPage_DescriptionText_SMS);
                primaryIcon.setImageResource(R.drawable.ic_censor_black_24dp);
                secondaryIcon.setImageResource(R.drawable.ic_send_black_24dp);
                actionPanel.setOnClickListener(new ResultActionListener(this, 0));
                break;
            case 8:
                titleText.setText(R.string.ResultPage_TitleText_VCard);
                descriptionText.setText(R.string.ResultPage_DescriptionText_VCard);
                primaryIcon.setImageResource(R.drawable.ic_person_add_black_24dp);
                secondaryIcon.setImageResource(R.drawable.ic_add_black_24dp);
                actionPanel.setOnClickListener(new ResultActionListener(this, 6));
                break;
            case 9:
                titleText.setText(R.string.ResultPage_TitleText_WiFi);
                descriptionText.setText(R.string.ResultPage_DescriptionText_WiFi);
                primaryIcon.setImageResource(R.drawable.ic_network_wifi_black_24dp);
                secondaryIcon.setImageResource(R.drawable.ic_add_black_24dp);
                actionPanel.setOnClickListener(new ResultActionListener(this, 7));
                break;
            // Plain text leaves the title as it is, and hides the action card instead of giving it
            // a listener.
            case 10:
                descriptionText.setText(R.string.ResultPage_DescriptionText_Text);
                primaryIcon.setImageResource(R.drawable.ic_action_copy);
                actionPanel.setVisibility(View.GONE);
                break;
            // Unknown codes change nothing, so the views keep whatever the layout or an earlier
            // call set.
            default:
                break;
        }
    }
    /**
     * Checks that the bottom sheet sits in a CoordinatorLayout with a BottomSheetBehavior, binds
     * all views, and then reads the ResultData extra. Kind 1 shows the camera JPEG, rotated by its
     * EXIF orientation, and the URL-decoded text. Kind 2 decodes an image URI and runs barcode
     * detection on it. Missing data finishes the activity before any listener is bound.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_page);
        // Both checks throw IllegalArgumentException, so a layout change that moves bottom_sheet
        // out of a CoordinatorLayout, or drops its behavior, makes the activity crash at start.
        LinearLayout layout = findViewById(R.id.bottom_sheet);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        sheetBehavior = (BottomSheetBehavior) behavior;
        previewImage = findViewById(R.id.preview_image);
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        titleText = findViewById(R.id.text_title);
        actionContainer = findViewById(R.id.lyt_action);
        saveToggle = findViewById(R.id.toggle_save);
        subtitleText = findViewById(R.id.text_subtitle);
        actionLabel = findViewById(R.id.text_action);
        confirmButton = findViewById(R.id.btn_confirm);
        resultText = findViewById(R.id.text_result);
        warningText = findViewById(R.id.text_warning);
        statusIcon = findViewById(R.id.icon_status);
        loadingBar = findViewById(R.id.loading_bar);
        secondaryIcon = findViewById(R.id.icon_secondary);
        descriptionText = findViewById(R.id.text_desc);
        actionPanel = findViewById(R.id.card_action);
        primaryIcon = findViewById(R.id.icon_primary);
        statusContainer = findViewById(R.id.lyt_status);
        statusText = findViewById(R.id.text_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color57A7E2));
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ResultButtonListener(this, 0));
        // With no extras, or with extras that lack "PUT_EXTRA_RESULT_SCREEN", a toast is shown,
        // resultData stays null, and the else branch at the end calls finish.
        Bundle extras = getIntent().getExtras();
        ResultData resultData = null;
        if (extras != null) {
            resultData = extras.getParcelable("PUT_EXTRA_RESULT_SCREEN");
            if(resultData == null)
                Toast.makeText(this, getResources().getString(R.string.warning_incompatible_void), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.warning_incompatible_void_user), Toast.LENGTH_SHORT).show();
        }
        if (resultData != null) {
            if(resultData.kind == 1)
            {
                if(resultData.image != null)
                {
                    byte[] dataRaw = resultData.image;
                    // The bitmap is decoded from the raw bytes, and the orientation is read from
                    // the same bytes by the labeled block below. Leaving the block early with
                    // break exif keeps orientation at 0, so the image is not rotated.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(dataRaw, 0, dataRaw.length);
                    float orientation = 0;
                    String TAG = "CameraExif";
                    byte[] data = dataRaw;
                    // Read the rotation from the EXIF orientation tag of the JPEG data.
                    exif:
                    {
                        int offset = 0;
                        int length = 0;
                        // Walks the JPEG segments. Each pass needs a 0xFF byte, then takes the
                        // marker byte. Extra 0xFF bytes are fill and are skipped. The loop ends
                        // when a byte that should be 0xFF is not, or when fewer than four bytes
                        // remain.
                        while (offset + 3 < data.length && (data[offset++] & 0xFF) == 0xFF) {
                            int marker = data[offset] & 0xFF;
                            if (marker == 0xFF) {
                                continue;
                            }
                            offset++;
                            // These markers carry no length field, so the walk goes straight on to
                            // the next marker.
                            if (marker == 0xD8 || marker == 0x01) {
                                continue;
                            }
                            // At end-of-image or start-of-scan, the segment headers are over, and
                            // compressed data would follow.
                            if (marker == 0xD9 || marker == 0xDA) {
                                break;
                            }

                            // Each marker is followed by two bytes indicating the length of the
                            // section.
                            length = readInt(data, offset, 2, false);
                            // The length counts its own two bytes, so anything under 2, or a
                            // segment that runs past the buffer, stops the search.
                            if (length < 2 || (offset + length) > data.length) {
                                Log.e(TAG, "Invalid length");
                                break exif;
                            }

                            // Check if this is an APP1 marker. An APP1 may contain EXIF data.
                            // First check whether it starts with "Exif\0\0".
                            if (marker == 0xE1 && length >= 8
                                    && readInt(data, offset + 2, 4, false) == 0x45786966 /* Exif */
                                    && readInt(data, offset + 6, 2, false) == 0x0000 /* \0\0 */) {
                                // Skipping 8 bytes passes the 2 length bytes and the 6-byte Exif
                                // header, which leaves offset at the TIFF header and length as the
                                // TIFF data size.
                                offset += 8;
                                length -= 8;
                                break;
                            }

                            // Move to the next section.
                            offset += length;
                            length = 0;
                        }
                        // Only a found Exif APP1 leaves length above 8. Every other path set it to
                        // 0 or left the block. The TIFF byte-order mark then decides how every
                        // later multi-byte value is read.
                        if (length > 8) {
                            // Identify the byteOrder.
                            int tag = readInt(data, offset, 4, false);
                            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                                Log.e(TAG, "Invalid byte order");
                                break exif;
                            }
                            boolean littleEndian = (tag == 0x49492A00);

                            // Get the offset and check if it is reasonable. The IFD must be at
                            // least 10.
                            int count = readInt(data, offset + 4, 4, littleEndian) + 2;
                            if (count < 10 || count > length) {
                                Log.e(TAG, "Invalid offset");
                                break exif;
                            }
                            offset += count;
                            length -= count;

                            // Get the count and go through all the elements.
                            count = readInt(data, offset - 2, 2, littleEndian);
                            // Each IFD entry is 12 bytes: tag (2), type (2), count (4) and value
                            // (4). The loop stops when the count runs out or fewer than 12 bytes
                            // remain.
                            while (count-- > 0 && length >= 12) {
                                // Get the tag and check if it is orientation.
                                tag = readInt(data, offset, 2, littleEndian);
                                if (tag == 0x0112) {
                                    // A SHORT value sits in the first 2 bytes of the value field,
                                    // at entry offset + 8. Values 3, 6 and 8 map to 180°, 90° and
                                    // 270°; 1 and any other value leave 0.
                                    int exifOrientation = readInt(data, offset + 8, 2, littleEndian);
                                    switch (exifOrientation) {
                                        case 1:
                                            break exif;
                                        case 3:
                                            orientation = 180;
                                            break exif;
                                        case 6: // 90 degree CW
                                            orientation = 90;
                                            break exif;
                                        case 8: // 270 degree CW
                                            orientation = 270;
                                            break exif;
                                        default:
                                            Log.d(TAG, "Unsupported orientation");
                                            break exif;
                                    }
                                }
                                offset += 12;
                                length -= 12;
                            }
                        }
                        // This is logged only when the block ends normally, which means no Exif
                        // APP1 was found or IFD0 has no orientation tag.
                        Log.d(TAG, "Orientation not found");
                    }
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    // Rotating with filter true builds a new bitmap. With orientation 0 the matrix
                    // is the identity and the image stays as it is.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    previewImage.setImageBitmap(bitmap);
                }
                try {
                    // URLDecoder turns %xx escapes into UTF-8 characters and '+' into a space, so
                    // "a%20b+c" is shown as "a b c".
                    showResult(URLDecoder.decode(resultData.text, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            } else if(resultData.kind == 2)
            {
                // The first decode reads only size and MIME type. Images larger than 1280 in
                // either direction are decoded with a power-of-two sample size; smaller images are
                // decoded at full size.
                String uri = resultData.uri;
                // The first decode reads bounds only and consumes the stream, so that stream is
                // closed and the URI is opened a second time for the real decode.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                Bitmap bitmap = null;
                try
                {
                    InputStream input = getContentResolver().openInputStream(Uri.parse(uri));
                    BitmapFactory.decodeStream(input, null, opt);
                    input.close();
                    input = getContentResolver().openInputStream(Uri.parse(uri));
                    int originalHeight = opt.outHeight;
                    int originalWidth = opt.outWidth;
                    String mime = opt.outMimeType;
                    int dstWidth = 1280;
                    int dstHeight = 1280;
                    if (originalHeight > dstHeight || originalWidth > dstWidth) {
                        opt.inJustDecodeBounds = false;
                        // The sample size doubles while both half-dimensions divided by it stay at
                        // 300 or more. For 4000×3000 the half-dimensions are 2000×1500, and 1 goes
                        // to 2, 4 and then 8, where 2000/8 = 250 stops the loop. The bitmap is
                        // then 500×375.
                        int power = 1;
                        if (originalHeight > 300 || originalWidth > 300) {
                            int tHeightRatio = originalHeight / 2;
                            int tWidthRatio = originalWidth / 2;
                            while (tHeightRatio / power >= 300 && tWidthRatio / power >= 300) {
                                power *= 2;
                            }
                        }
                        opt.inSampleSize = power;
                        bitmap = BitmapFactory.decodeStream(input, null, opt);
                    } else {
                        bitmap = BitmapFactory.decodeStream(input);
                    }
                    input.close();
                    // A GIF, judged by its MIME type or by a URI ending in "gif", is compressed to
                    // PNG at full quality and decoded again. The preview and the detector then
                    // both use that decoded copy.
                    if ((mime != null && mime.toLowerCase().contains("gif")) || uri.toLowerCase().endsWith("gif")) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] bitmapdata = baos.toByteArray();
                        bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                    }
                    previewImage.setImageBitmap(bitmap);
                    y0_2 options = new y0_2();
                    options.barcodeFormats = 0;
                    U0_2 barcodeDetector = new U0_2(this, options);
                    BarcodeDetector detector = new BarcodeDetector(barcodeDetector);
                    if(barcodeDetector.isOperational())
                    {
                        // The frame gets the bitmap and its metadata width and height taken from
                        // that same bitmap, so the detector sees the size as decoded after any
                        // sampling.
                        Frame frame = new Frame();
                        SparseArray<Barcode> barcodes = null;
                        int x = bitmap.getWidth();
                        int y = bitmap.getHeight();
                        frame.bitmap = bitmap;
                        FrameSize size = frame.metadata;
                        size.width = x;
                        size.height = y;
                        barcodes = detector.detect(frame);
                        // Only the first barcode found is shown. With none, a toast is shown and
                        // the activity finishes.
                        if (barcodes.size() > 0) {
                            String txt = barcodes.valueAt(0).rawValue;
                            showResult(txt);
                        }
                        else {
                            Toast.makeText(this, getResources().getString(R.string.warning_not_detection), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    else {
                        // When the detector is not operational, only a toast is shown. The
                        // activity stays open with the preview and without a result.
                        Toast.makeText(this, getResources().getString(R.string.warning_unincompatible_device), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.warning_unincompatible_image), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else {
            // The early return skips the listener, history and permission setup below, which use
            // views and data that only make sense with a result.
            finish();
            return;
        }
        // The codes 1, 2 and 3 pick the confirm, action-label and action-container behaviours in
        // ResultButtonListener, and the toolbar uses code 0.
        confirmButton.setOnClickListener(new ResultButtonListener(this, 1));
        actionLabel.setOnClickListener(new ResultButtonListener(this, 2));
        actionContainer.setOnClickListener(new ResultButtonListener(this, 3));
        // last is the newest row: the scan saved above. A link checked online is saved when the
        // check answers, and UrlCheckTask then binds the toggle to that row.
        ArrayList<HistoryEntry> elements = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
        HistoryEntry last = null;
        boolean closed = false;
        // Each pass assigns the first row again, so after the loop last is elements.get(0)
        // whenever the list is non-empty. For an empty table the body never runs, closed stays
        // false, and the toggle listener receives null.
        for (HistoryEntry scannedItem : elements) {
            if (!elements.isEmpty()) {
                last = elements.get(0);
            }
            if (last == null) {
                finish();
                closed = true;
                break;
            }
        }
        if (!closed) {
            saveToggle.setOnCheckedChangeListener(new ResultToggleListener(this, last));
        }
        // Code 1 selects this page's behaviour in SheetCallback for bottom-sheet state changes.
        sheetBehavior.setBottomSheetCallback(new SheetCallback(this, 1));
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Asks for both contact permissions with request code 123 if either one is missing.
        // onRequestPermissionsResult returns early for any code other than 102, so this answer
        // gets no handling here beyond super.
        String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        boolean toBaseFlag = false;
        if (ContextCompat.checkSelfPermission(ActivityResultPage.this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            toBaseFlag = true;
        }

        boolean flag = false;
        if (ContextCompat.checkSelfPermission(ActivityResultPage.this, Manifest.permission.WRITE_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        }

        if (!toBaseFlag || !flag) {

            ActivityCompat.requestPermissions(ActivityResultPage.this, PERMISSIONS, 123);
        }
    }

    /** Reads an int from the n bytes of data at offset, little- or big-endian. */
    private static int readInt(byte[] data, int offset, int n, boolean littleEndian) {
        // Builds the value one byte at a time, most significant byte first. Little-endian reading
        // simply walks the bytes backwards. The bytes 0x12 0x01 read as 0x1201 big-endian and
        // 0x0112 little-endian. With n = 4, the top bit of the first byte read makes the int
        // negative.
        int value = 0;
        for (int i = 0; i < n; i++) {
            int b = data[littleEndian ? offset + n - 1 - i : offset + i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /**
     * This pairs with the registration in onResume. Each resume registers once and each pause
     * unregisters once, so the two calls stay balanced.
     */
    @Override
    public final void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);

    }
    /**
     * Only request code 102, the WRITE_CONTACTS request from saveContact, is handled. A denial or
     * an empty result array shows a toast.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 102) {
            return;
        }
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
             Toast.makeText(this, getResources().getString(R.string.permission_denied_info), Toast.LENGTH_SHORT).show();
        } else {
            // The retry uses scannedContent, the text stored by showResult, so saveContact parses
            // the same vCard again now that the permission is held.
            saveContact(scannedContent);
        }
    }
    /**
     * The receiver listens for the CONNECTIVITY_CHANGE broadcast only while the activity is in the
     * foreground.
     */
    @Override
    public final void onResume() {
        super.onResume();
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
    /**
     * The initializer runs when the activity object is built, before onCreate and onResume, so the
     * receiver already exists when onResume registers it.
     */
    public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(1, this);

}
