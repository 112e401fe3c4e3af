/*
 * Handles the result page's action buttons, building an intent from the scanned text according to
 * the action index: SMS, URL, e-mail, dialer, calendar event, map, contact, Wi-Fi or a plain view.
 * Each branch reads the page's resultText at click time, so it acts on whatever the page shows
 * then. URL opening goes through a confirmation dialog when the page's resultIndex is 2 or 0. The
 * e-mail branch parses fields with codeField, and the calendar branch reads each date's zone with
 * zoneOf. The confirmation dialogs get this listener as their owner and call back into the same
 * page.
 */
package app.qrscanner.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.elvalin.mobilesecurity.qrscanner.BaseApplication;
import com.elvalin.mobilesecurity.qrscanner.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.ResultHolder;

public final class ResultActionListener extends ResultHolder implements View.OnClickListener {
    public final int action;
    public final ActivityResultPage source;

    public ResultActionListener(ActivityResultPage source, int action) {
        this.action = action;
        this.source = source;
        // The page is also kept in the page field inherited from ResultHolder, so code that reads
        // this object through that type reaches the same page.
        this.page = source;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: // Send SMS
                {
                    ActivityResultPage page = this.source;
                    String uri = page.resultText.getText().toString();
                    // Expects "scheme:number:body". The number lies between the first and last
                    // colon, and the body follows the last one, so "SMSTO:12345:hi" gives "12345"
                    // and "hi". With a single colon the rest is the number and the body is empty.
                    int bodyAt = uri.lastIndexOf(":") > uri.indexOf(":") ? uri.lastIndexOf(":") : uri.length();
                    // With no colon at all, indexOf gives -1 and the last-colon test fails, so the
                    // number is the whole text and the body is empty.
                    String destination = uri.substring(uri.indexOf(":", 0) + 1, bodyAt);
                    String text = bodyAt < uri.length() ? uri.substring(bodyAt + 1) : "";
                    Uri textSubscription = Uri.parse("smsto:" + destination);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, textSubscription);
                    // The body goes in the "sms_body" extra, which messaging apps read to prefill
                    // the message.
                    intent.putExtra("sms_body", text);
                    page.startActivity(intent);
                    return;
                }
            case 1: // open link
                {
                    ActivityResultPage page = this.source;
                    // resultIndex 2 shows the dangerous-site dialog and 0 shows the
                    // suspicious-site dialog. Both positive buttons open the URL through
                    // ResultDialogListener, and the negative buttons only close the dialog. Any
                    // other index opens the URL at once.
                    if (page.resultIndex == 2) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(page);
                        dialog.setTitle(page.getResources().getString(R.string.dangerous_website_title));
                        dialog.setMessage(page.getResources().getString(R.string.dangerous_website_message));
                        ResultDialogListener openListener = new ResultDialogListener(this, 0);
                        dialog.setPositiveButton(R.string.ok_OpenUrl, openListener);
                        dialog.setNegativeButton(android.R.string.no, null);
                        dialog.show();
                    } else if (page.resultIndex == 0) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(page);
                        dialog.setTitle(page.getResources().getString(R.string.suspicious_website_title));
                        dialog.setMessage(page.getResources().getString(R.string.suspicious_website_message));
                        ResultDialogListener okListener = new ResultDialogListener(this, 1);
                        dialog.setPositiveButton(android.R.string.yes, okListener);
                        dialog.setNegativeButton(android.R.string.no, null);
                        dialog.show();
                    } else {
                        page.openUrl(page.resultText.getText().toString());
                    }
                    return;
                }
            case 2: // Send e-mail
                {
                    ActivityResultPage page = this.source;
                    String mime = page.resultText.getText().toString();
                    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                    // The scheme is the text before the first ':' or '?' and is compared
                    // case-sensitively: "mailto:me?subject=Hi" gives "mailto", while "MAILTO:..."
                    // falls to the format toast.
                    if (mime.split("[:?]")[0].equals("MATMSG") 
                        || mime.split("[:?]")[0].equals("mailto")) {
                        String[] parts = mime.split("[:?]");
                        String recipient_mat;
                        String subject_mat;
                        String body_mat;
                        String recipient_mail;
                        String subject_mail;
                        String body_mail;
                        Intent sendInt = new Intent(Intent.ACTION_SEND);
                        if (mime.split("[:?]")[0].equals("MATMSG")) {
                            // The keys are read with codeField: "MATMSG:TO:me;SUB:Hi;BODY:Yo;;"
                            // gives recipient "me", subject "Hi" and body "Yo"; a missing key
                            // gives "".
                            recipient_mat = codeField(mime, "TO:");
                            subject_mat = codeField(mime, "SUB:");
                            body_mat = codeField(mime, "BODY:");
                            sendInt.setType("text/plain");
                            sendInt.putExtra("android.intent.extra.EMAIL", new String[]{ recipient_mat });
                            // CC carries a single empty string.
                            sendInt.putExtra("android.intent.extra.CC", new String[]{ "" });
                            sendInt.putExtra("android.intent.extra.SUBJECT", subject_mat);
                            sendInt.putExtra("android.intent.extra.TEXT", body_mat);
                        } else if (mime.split("[:?]")[0].equals("mailto")) {
                            // The recipient is the text between the first and second colon of the
                            // part before any '?' or '&': "mailto:me?subject=Hi&body=Yo" gives
                            // "me".
                            parts = mime.split("[?&]");
                            // Subject and body are read by name, in any order; a missing one is "".
                            recipient_mail = parts[0].split("[::]")[1];
                            // codeField matches "body=" and "subject=" only after ':', ';', '?' or
                            // '&', so the example gives body "Yo" and subject "Hi", each ending at
                            // the next '&'.
                            body_mail = codeField(mime, "body=");
                            subject_mail = codeField(mime, "subject=");
                            sendInt.setType("text/plain");
                            sendInt.putExtra("android.intent.extra.EMAIL", new String[]{ recipient_mail });
                            sendInt.putExtra("android.intent.extra.CC", new String[]{ "" });
                            sendInt.putExtra("android.intent.extra.SUBJECT", subject_mail);
                            sendInt.putExtra("android.intent.extra.TEXT", body_mail);
                        }
                        // The intent is started only when some app can handle it; otherwise the
                        // click does nothing.
                        if (sendInt.resolveActivity(page.getPackageManager()) != null) {
                            page.startActivity(sendInt);
                        }
                    } else {
                        // Text with any other scheme only shows the format error toast.
                        Toast.makeText(page, page.getResources().getString(R.string.EmailIncorrectFormat), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            case 3: // Call phone dialer
                {
                    ActivityResultPage page = this.source;
                    String data = page.resultText.getText().toString();
                    // The whole result text is the dial URI, such as "tel:12345".
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(data));
                    TelephonyManager telephonyManager = (TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE);
                    // The dialer opens only when the SIM state is READY; any other state shows the
                    // no-network toast.
                    if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                        Toast.makeText(page, page.getResources().getString(R.string.noCellularNetwork), Toast.LENGTH_SHORT).show();
                    } else {
                        page.startActivity(intent);
                    }
                    return;
                }
            case 4: // Add Event to Calendar
                {
                    ActivityResultPage page = this.source;
                    String extractedCalendarEventDetailsText = page.resultText.getText().toString();
                    // Splits on CR, LF and '?', so CRLF also yields empty tokens.
                    String[] calendarItemsIndividual_V2 = extractedCalendarEventDetailsText.split("[\r\n?]");
                    // Declare and initialize variables
                    String startDate = "";
                    String endDate = "";
                    String description = "";
                    String location = "";
                    String summary = "";
                    TimeZone startZone = TimeZone.getDefault();
                    TimeZone endZone = TimeZone.getDefault();

                    // Each line is matched by substring in the order SUMMARY, DESCRIPTION,
                    // LOCATION, DTSTART, DTEND. A line containing two keywords takes the first
                    // matching branch, and a later line of the same kind replaces an earlier
                    // value. The value is the token after the first ':' or '?', up to the next
                    // one.
                    for (int i = 0; i < calendarItemsIndividual_V2.length; i++) {
                        if (calendarItemsIndividual_V2[i].contains("SUMMARY")) {
                            try {
                                // A line with no separator splits into one token, so reading index
                                // 1 throws and the field becomes "".
                                summary = calendarItemsIndividual_V2[i].split("[:?]")[1];
                            } catch (Exception e) {
                                summary = "";
                            }
                        } else if (calendarItemsIndividual_V2[i].contains("DESCRIPTION")) {
                            try {
                                description = calendarItemsIndividual_V2[i].split("[:?]")[1];
                            } catch (Exception e) {
                                description = "";
                            }
                        } else if (calendarItemsIndividual_V2[i].contains("LOCATION")) {
                            try {
                                location = calendarItemsIndividual_V2[i].split("[:?]")[1];
                            } catch (Exception e) {
                                location = "";
                            }
                        } else if (calendarItemsIndividual_V2[i].contains("DTSTART")) {
                            try {
                                // A parameter such as ";TZID=..." sits before the colon, so index
                                // 1 is still the date-time value.
                                startDate = calendarItemsIndividual_V2[i].split("[:?]")[1];
                                // The zone is read from the whole line so that a TZID parameter
                                // before the colon is seen.
                                startZone = zoneOf(calendarItemsIndividual_V2[i]);
                                // Check if startDate has a valid format before converting
                                if (!startDate.isEmpty() && startDate.length() >= 14) {
                                    // Reads a yyyyMMddTHHmmss value by position: year 0-3, month
                                    // 4-5, day 6-7, hour 9-10, minute 11-12. Seconds are dropped;
                                    // the time is read in the line's zone (zoneOf). A date-only
                                    // value of 8 characters is rejected.
                                    startDate = startDate.substring(0, 4) + "-" +
                                            startDate.substring(4, 6) + "-" +
                                            startDate.substring(6, 8) + "T" +
                                            startDate.substring(9, 11) + ":" +
                                            startDate.substring(11, 13) + ":00Z";
                                } else {
                                    // Values shorter than 14 characters, including date-only ones,
                                    // leave startDate empty.
                                    startDate = ""; // Reset if format is invalid
                                    Log.e("AddEvent", "Invalid startDate format or empty");
                                }
                            } catch (Exception e) {
                                startDate = ""; // Default value if parsing fails
                            }
                        } else if (calendarItemsIndividual_V2[i].contains("DTEND")) {
                            try {
                                endDate = calendarItemsIndividual_V2[i].split("[:?]")[1];
                                endZone = zoneOf(calendarItemsIndividual_V2[i]);
                                // Check if endDate has a valid format before converting
                                if (!endDate.isEmpty() && endDate.length() >= 14) {
                                    // DTEND values get the same positional conversion as DTSTART
                                    // and are read in the zone of their own line.
                                    endDate = endDate.substring(0, 4) + "-" +
                                            endDate.substring(4, 6) + "-" +
                                            endDate.substring(6, 8) + "T" +
                                            endDate.substring(9, 11) + ":" +
                                            endDate.substring(11, 13) + ":00Z";
                                } else {
                                    endDate = ""; // Reset if format is invalid
                                    Log.e("AddEvent", "Invalid startDate format or empty");
                                }
                            } catch (Exception e) {
                                endDate = ""; // Set default value if parsing fails
                            }
                        }
                    }

                    // Both calendars start at the current time; when either date is missing they
                    // stay there, so the event's begin and end are both about now.
                    Calendar startTime = Calendar.getInstance();
                    Calendar endTime = Calendar.getInstance();
                    // The 'Z' in the pattern is a literal and does not set the zone; the zone set
                    // on the formatter before each parse decides how the text is read.
                    SimpleDateFormat formate_ical = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    try {
                        if (!startDate.isEmpty() && !endDate.isEmpty()) {
                            // The formatter is shared, so its zone must be set right before each
                            // parse: startZone for the start and then endZone for the end.
                            formate_ical.setTimeZone(startZone);
                            Date date_start = formate_ical.parse(startDate);
                            formate_ical.setTimeZone(endZone);
                            Date date_end = formate_ical.parse(endDate);
                            startTime.setTime(date_start);
                            endTime.setTime(date_end);
                        } else {
                            Log.e("AddEvent", "Invalid startDate format or empty");
                        }
                    } catch (ParseException e) {
                        // A parse failure is rethrown unchecked and leaves onClick without opening
                        // the calendar.
                        throw new RuntimeException(e);
                    }
                    // The application context is not an Activity, so the intent needs
                    // FLAG_ACTIVITY_NEW_TASK to start.
                    Context context = BaseApplication.appContext;
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    // Begin and end go in as epoch milliseconds taken from the calendars above.
                    intent.setData(CalendarContract.Events.CONTENT_URI)
                          .putExtra(CalendarContract.Events.TITLE, summary)
                          .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis())
                          .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                          .putExtra(CalendarContract.Events.DESCRIPTION, description)
                          .putExtra(CalendarContract.Events.EVENT_LOCATION, location);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
            case 5: // Open maps
                {
                    ActivityResultPage page = this.source;
                    String mapLink = page.resultText.getText().toString();
                    // Only text that isMapLink accepts is opened with ACTION_VIEW; any other text
                    // shows a toast.
                    if (ActivityResultPage.isMapLink(mapLink)) {
                        // Open link in browser or Google Maps
                        page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapLink)));
                    } else {
                        // Show error if data is invalid
                        Toast.makeText(page.getApplicationContext(), "Invalid location data", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            case 6: // In-App contact creation
                {
                    ActivityResultPage page = this.source;
                    String mecard = page.resultText.getText().toString();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(page);
                    // The dialog text is fixed Turkish rather than a string resource. The positive
                    // button passes the result text to ResultConfirmListener with action 1, and
                    // the negative button goes to HistoryClearListener with action 2.
                    dialog.setTitle("Ki\u015fi Ekle");
                    dialog.setMessage("Ki\u015filere eklemek istiyor musunuz?");
                    dialog.setPositiveButton("Evet", new ResultConfirmListener(this, 1, mecard));
                    dialog.setNegativeButton("Hay\u0131r", new HistoryClearListener(2, this));
                    dialog.create().show();
                    return;
                }
            case 7: // Connect to WiFi
                {
                    ActivityResultPage page = this.source;
                    String wifiResult = page.resultText.getText().toString();
                    // connectWifi receives the raw result text and does all the parsing.
                    ActivityResultPage.connectWifi(page, wifiResult);
                    return;
                }
            default: // open link in browser
                {
                    ActivityResultPage page = this.source;
                    String resultText = page.resultText.getText().toString();
                    // The result text is opened as-is with ACTION_VIEW, without the safety dialogs
                    // of action 1.
                    Uri uri = Uri.parse(resultText);
                    page.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return;
                }
        }
    }

    /**
     * The value of one field of a code, "" when it has none: "KEY:" up to ';' (MATMSG, WIFI),
     * "key=" up to '&' (mailto).
     */
    public static String codeField(String text, String field) {
        // The field must follow ':', ';', '?' or '&', so "TO:" does not match inside "XTO:", and
        // Pattern.quote makes the field literal. A key ending in ':' reads up to ';', and any
        // other key reads up to '&'. For "WIFI:T:WPA;S:net;;" and "S:", the result is "net".
        Matcher m = Pattern.compile("[:;?&]" + Pattern.quote(field) + (field.endsWith(":") ? "([^;]*)" : "([^&]*)")).matcher(text);
        // Only the first match counts; no match gives "".
        return m.find() ? m.group(1) : "";
    }

    /** The zone of an iCalendar date-time line: UTC for a trailing Z, else its TZID, else the device's. */
    static TimeZone zoneOf(String line) {
        // A line ending in Z after trimming is read as UTC, whatever TZID it has.
        if (line.trim().endsWith("Z")) return TimeZone.getTimeZone("UTC");
        int tzid = line.indexOf("TZID=");
        // The TZID value runs up to the next ';' or ':', so ";TZID=Europe/Paris:..." gives
        // "Europe/Paris". TimeZone.getTimeZone returns GMT for an ID it does not know.
        return tzid < 0 ? TimeZone.getDefault() : TimeZone.getTimeZone(line.substring(tzid + 5).split("[;:]")[0]);
    }
}
