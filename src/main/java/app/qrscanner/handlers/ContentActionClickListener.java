/*
 * Runs the actions offered for a scanned code's content, each listener bound to one action code.
 * Most branches read the text shown in the activity's contentText view and turn it into an intent,
 * dialog, clipboard entry or message. Links are gated by the activity's safetyLevel, and e-mail,
 * calendar, SMS and Wi-Fi payloads are split into fields, partly through ResultActionListener
 * helpers. Confirmation dialogs hand the follow-up to CodeContentClickListener with their own
 * codes, so the last step for a risky link or a contact happens there.
 */
package app.qrscanner.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elvalin.mobilesecurity.qrscanner.ActivityCodeContent;
import com.elvalin.mobilesecurity.qrscanner.BaseApplication;
import com.elvalin.mobilesecurity.qrscanner.R;

import helpers.Helpers;
import messagebar.MessageBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

/* Boutons de l'écran de contenu (ActivityCodeContent), choisis par action :
 * lien, e-mail, événement, appel, SMS, contact, Wi-Fi, recherche,
 * retour, copie et partage.
 */
public final class ContentActionClickListener implements View.OnClickListener {
    /**
     * Chosen at construction and never changed; it selects one switch branch, and any value above
     * 11 falls to sharing.
     */
    public final int action;
    public final ActivityCodeContent activity;

    public ContentActionClickListener(ActivityCodeContent activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        ActivityCodeContent sc = this.activity;
        switch (this.action) {
            case 0: {
                // Level 1 opens the link at once, 2 asks with the dangerous-site warning, and 0
                // and 3 ask with the suspicious-site warning; any other level does nothing.
                int level = sc.safetyLevel;
                if (level == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(sc);
                    builder.setTitle(sc.getResources().getString(R.string.dangerous_website_title));
                    builder.setMessage(sc.getResources().getString(R.string.dangerous_website_message));
                    // Opening waits for the dialog's positive button, which
                    // CodeContentClickListener handles with code 0 here and 1 in the suspicious
                    // case; the negative button only closes the dialog.
                    builder.setPositiveButton(R.string.ok_OpenUrl, new CodeContentClickListener(sc, 0));
                    builder.setNegativeButton(android.R.string.no, null);
                    builder.show();
                } else if (level == 1) {
                    sc.openUrl(sc.contentText.getText().toString());
                } else if (level == 0 || level == 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(sc);
                    builder.setTitle(sc.getResources().getString(R.string.suspicious_website_title));
                    builder.setMessage(sc.getResources().getString(R.string.suspicious_website_message));
                    builder.setPositiveButton(R.string.ok_OpenUrl, new CodeContentClickListener(sc, 1));
                    builder.setNegativeButton(android.R.string.no, null);
                    builder.show();
                }
                return;
            }
            case 1: {
                // Opens the content as a URI without the safety check that action 0 makes.
                sc.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sc.contentText.getText().toString())));
                return;
            }
            case 2: {
                String contentText = sc.contentText.getText().toString();
                String type = contentText.split("[:?]")[0];
                Pattern pattern = Patterns.EMAIL_ADDRESS;
                if (type.equals("MATMSG")) {
                    String email = ResultActionListener.codeField(contentText, "TO:");
                    String subject = ResultActionListener.codeField(contentText, "SUB:");
                    String body = ResultActionListener.codeField(contentText, "BODY:");
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    // The address goes in as a one-element array, because EXTRA_EMAIL takes a list
                    // of recipients.
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
                    intent.putExtra("android.intent.extra.CC", new String[]{""});
                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                    intent.putExtra("android.intent.extra.TEXT", body);
                    // Without an app that accepts ACTION_SEND the tap does nothing, rather than
                    // letting startActivity throw.
                    if (intent.resolveActivity(sc.getPackageManager()) != null) {
                        sc.startActivity(intent);
                        return;
                    }
                    return;
                } else if (type.equals("mailto")) {
                    String[] DataString = contentText.split("[?&]");
                    // Subject and body are read by name, in any order; a missing one is "".
                    String email = DataString[0].split("[::]")[1];
                    String subject = ResultActionListener.codeField(contentText, "subject=");
                    String body = ResultActionListener.codeField(contentText, "body=");
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
                    intent.putExtra("android.intent.extra.CC", new String[]{""});
                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                    intent.putExtra("android.intent.extra.TEXT", body);
                    if (intent.resolveActivity(sc.getPackageManager()) != null) {
                        sc.startActivity(intent);
                        return;
                    }
                    return;
                } else {
                    // Any other prefix, including a bare address without "mailto:", only shows the
                    // format toast.
                    Toast.makeText(sc, sc.getResources().getString(R.string.EmailIncorrectFormat), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 3: {
                String calendarEvent = sc.contentText.getText().toString();
                // Lines split on CR, LF or '?'.
                String[] lines = calendarEvent.split("[\r\n?]");
                String summary = "";
                String description = "";
                String startDate = "";
                String endDate = "";
                String location = "";
                TimeZone startZone = TimeZone.getDefault();
                TimeZone endZone = TimeZone.getDefault();
                // Each line is matched by keyword in the order SUMMARY, DESCRIPTION, LOCATION,
                // DTSTART, DTEND, so a line matching more than one fills only the first. A later
                // line with the same keyword overwrites the earlier value.
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].contains("SUMMARY")) {
                        // The value is only the segment after the first ':' up to the next ':' or
                        // '?', so "LOCATION:Room 5" gives "Room 5" while a value holding a colon
                        // is cut there; a line with no ':' leaves "".
                        try { summary = lines[i].split("[:?]")[1]; } catch (Exception e) { summary = ""; }
                    } else if (lines[i].contains("DESCRIPTION")) {
                        try { description = lines[i].split("[:?]")[1]; } catch (Exception e) { description = ""; }
                    } else if (lines[i].contains("LOCATION")) {
                        try { location = lines[i].split("[:?]")[1]; } catch (Exception e) { location = ""; }
                    } else if (lines[i].contains("DTSTART")) {
                        try {
                            String d = lines[i].split("[:?]")[1];
                            // The zone is read before the date is reshaped. If the split or the
                            // zone lookup throws, the date falls back to "" and the zone keeps the
                            // value it already had.
                            startZone = ResultActionListener.zoneOf(lines[i]);
                            // For a value shaped yyyyMMdd'T'HHmmss, characters 0-3, 4-5 and 6-7
                            // give the date and 9-10 and 11-12 the hours and minutes, joined as
                            // yyyy-MM-ddTHH:mm:00Z, so seconds always become 00. Shorter values,
                            // such as a date-only yyyyMMdd, pass through unchanged.
                            if (!d.isEmpty() && d.length() >= 14) {
                                d = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + "T" + d.substring(9, 11) + ":" + d.substring(11, 13) + ":00Z";
                            }
                            startDate = d;
                        } catch (Exception e) { startDate = ""; }
                    } else if (lines[i].contains("DTEND")) {
                        try {
                            String d = lines[i].split("[:?]")[1];
                            endZone = ResultActionListener.zoneOf(lines[i]);
                            if (!d.isEmpty() && d.length() >= 14) {
                                d = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + "T" + d.substring(9, 11) + ":" + d.substring(11, 13) + ":00Z";
                            }
                            endDate = d;
                        } catch (Exception e) { endDate = ""; }
                    }
                }
                Calendar calendarStart = Calendar.getInstance();
                Calendar calendarEnd = Calendar.getInstance();
                // 'Z' is a literal here; each time is read in its line's zone (UTC for a
                // trailing Z, its TZID, else the device's).
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                try {
                    simpleDate.setTimeZone(startZone);
                    // Both parse calls share one formatter, so its zone is switched between them.
                    // setTime runs only after both parses succeed, so if the start parses but the
                    // end fails, neither calendar changes.
                    Date startD = simpleDate.parse(startDate);
                    simpleDate.setTimeZone(endZone);
                    Date endD = simpleDate.parse(endDate);
                    calendarStart.setTime(startD);
                    calendarEnd.setTime(endD);
                } catch (ParseException e) {
                    // A missing DTSTART or DTEND leaves "", and a value not in the converted form
                    // (an all-day date) fails to parse: the event keeps the current time for both.
                }
                // The application context is not an activity, so the FLAG_ACTIVITY_NEW_TASK set
                // below is required for startActivity to accept the intent.
                Context context = BaseApplication.appContext;
                Intent intent = new Intent("android.intent.action.INSERT");
                // Inserting at the events URI opens a calendar app's new-event screen filled from
                // these extras; beginTime and endTime are epoch milliseconds.
                intent.setData(CalendarContract.Events.CONTENT_URI);
                intent.putExtra("title", summary)
                        .putExtra("beginTime", calendarStart.getTimeInMillis())
                        .putExtra("endTime", calendarEnd.getTimeInMillis())
                        .putExtra("description", description)
                        .putExtra("eventLocation", location);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            case 4: {
                String str = sc.contentText.getText().toString();
                // Hands the raw content to whichever app handles its URI scheme.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                sc.startActivity(intent);
                return;
            }
            case 5: {
                String str = sc.contentText.getText().toString();
                // DIAL only fills in the dialer and places no call, so no call permission is
                // needed; the content is used unchanged as the URI.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(str));
                TelephonyManager tm = (TelephonyManager) sc.getSystemService("phone");
                // Any SIM state other than READY shows the no-network toast instead of opening the
                // dialer.
                if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                    Toast.makeText(sc, sc.getResources().getString(R.string.noCellularNetwork), Toast.LENGTH_SHORT).show();
                } else {
                    sc.startActivity(intent);
                }
                return;
            }
            case 6: {
                String str = sc.contentText.getText().toString();
                // Expects "prefix:number:text". The number lies between the first and last ':' and
                // the text follows the last ':'. With a single ':', the rest is the number and the
                // text is empty.
                int textAt = str.lastIndexOf(":") > str.indexOf(":") ? str.lastIndexOf(":") : str.length();
                // For "SMSTO:12345:Hello", indexOf gives 5 and lastIndexOf gives 11, so the number
                // is "12345" and the text is "Hello". For "SMSTO:12345" both give 5, textAt
                // becomes the length 11 and the text is "".
                String smsNumber = str.substring(str.indexOf(":", 0) + 1, textAt);
                String smsText = textAt < str.length() ? str.substring(textAt + 1) : "";
                // A smsto: URI with SENDTO limits the choice to messaging apps, and sms_body fills
                // in the message.
                Uri uri = Uri.parse("smsto:" + smsNumber);
                Intent intent = new Intent("android.intent.action.SENDTO", uri);
                intent.putExtra("sms_body", smsText);
                sc.startActivity(intent);
                return;
            }
            case 7: {
                AlertDialog.Builder builder = new AlertDialog.Builder(sc);
                // The dialog's strings are fixed text, not resources. Both buttons pass control to
                // CodeContentClickListener, with code 2 for yes and 3 for no.
                builder.setTitle("Kişi Ekle");
                builder.setMessage("Kişilere eklemek istiyor musunuz?");
                builder.setPositiveButton("Evet", new CodeContentClickListener(sc, 2));
                builder.setNegativeButton("Hayır", new CodeContentClickListener(sc, 3));
                builder.create().show();
                return;
            }
            case 8: {
                String str = sc.contentText.getText().toString();
                // The fields are read by name, in any order: "WIFI:S:Home;T:WPA;P:secret;;" gives
                // "Home" and "secret"; without a password field it is "".
                String ssid = ResultActionListener.codeField(str, "S:");
                String networkPW = ResultActionListener.codeField(str, "P:");
                // From API 29 apps cannot add networks through WifiManager.addNetwork, so this
                // branch only opens Wi-Fi settings and puts the password on the clipboard.
                if (Build.VERSION.SDK_INT >= 29) {
                    ConnectivityManager manager = (ConnectivityManager) sc.getApplicationContext().getSystemService("connectivity");
                    if (Build.VERSION.SDK_INT >= 29) {
                        // The suggestion carries only the SSID and is passed to removal, not
                        // added, so no network is proposed to the system here.
                        WifiNetworkSuggestion suggestion = NetworkCompat.newSuggestionBuilder()
                                .setSsid(ssid)
                                .build();
                        ArrayList<WifiNetworkSuggestion> list = new ArrayList<>();
                        list.add(suggestion);
                        WifiManager wifiManager = (WifiManager) sc.getApplicationContext().getSystemService("wifi");
                        NetworkCompat.removeSuggestions(wifiManager, list);
                        sc.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                    ((ClipboardManager) sc.getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText("password", networkPW));
                    // The password is copied before this toast even when the code had none, in
                    // which case the clip holds "".
                    Toast.makeText(sc, "Şifre kopyalandı", Toast.LENGTH_SHORT).show();
                } else {
                    // Before API 29 the network is configured directly. It allows WPA and WPA2
                    // with a pre-shared key, CCMP and TKIP pair ciphers, WEP and newer group
                    // ciphers, and a high priority.
                    WifiConfiguration conf = new WifiConfiguration();
                    conf.SSID = Helpers.concat("\"", ssid, "\"");
                    conf.preSharedKey = Helpers.concat("\"", networkPW, "\"");
                    conf.priority = 999999;
                    conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    // Overwrites the key set above with the password between double quotes, the
                    // form WifiConfiguration uses for a text passphrase rather than a hex key.
                    conf.preSharedKey = "\"" + networkPW + "\"";
                    conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    WifiManager wifiManager = (WifiManager) sc.getApplicationContext().getSystemService("wifi");
                    try {
                        // Turns Wi-Fi on and blocks the calling thread for 2500 ms before the
                        // network is added; any exception is printed and the steps go on.
                        wifiManager.setWifiEnabled(true);
                        Thread.sleep(2500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The network is added; unless that failed (-1), the current connection is
                    // dropped, the configuration saved and the new id enabled with others
                    // disabled, then a reconnect is requested.
                    int netId = wifiManager.addNetwork(conf);
                    if (netId != -1) {
                        wifiManager.disconnect();
                        wifiManager.saveConfiguration();
                        wifiManager.enableNetwork(netId, true);
                        wifiManager.reconnect();
                    }
                    // Settings open whether or not addNetwork succeeded.
                    sc.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                }
                return;
            }
            case 9: {
                // The content is URL-encoded as the q parameter, so spaces and '&' cannot break
                // the query: "a b&c" becomes "a%20b%26c".
                String searchUrl = "https://www.google.com/search?q=" + Uri.encode(sc.contentText.getText().toString());
                sc.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(searchUrl)));
                return;
            }
            case 10: {
                this.activity.onBackPressed();
                return;
            }
            case 11: {
                ClipboardManager clipboardManager = (ClipboardManager) sc.getSystemService("clipboard");
                // The message bar appears only when the clipboard service was returned; otherwise
                // the tap gives no visible result.
                ClipData clipData = ClipData.newPlainText("Copied Data", sc.contentText.getText());
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipData);
                    MessageBar bar = MessageBar.make(sc.findViewById(R.id.layouts), sc.getString(R.string.copy_clipboard), -1);
                    bar.applyStyle();
                    bar.applyLayout();
                    bar.setColor(sc.getResources().getColor(R.color.light_green));
                    bar.show();
                }
                return;
            }
            default: {
                String contentText = sc.contentText.getText().toString();
                // Any action code not matched above shares the plain text through a chooser, so
                // the user picks the target app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, contentText);
                sc.startActivity(Intent.createChooser(intent, sc.getResources().getString(R.string.choose_share_app)));
                return;
            }
        }
    }
}
