/*
 * Checks the result page's finer rules with the device offline and contacts access granted. It
 * covers the order in which a scanned text is classified, how vCard, calendar and e-mail fields
 * are parsed into the intents they start, the guard on dialling, and the dialogs the open-link
 * action shows for each safety level. Most tests reuse one page, calling showResult to load the
 * next text before clicking the action card and reading the intent it started.
 */
package screens;

import static screens.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract.Intents.Insert;
import android.telephony.TelephonyManager;

import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.elvalin.mobilesecurity.qrscanner.R;

import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ResultRulesTest {
    @Before
    public void setUp() {
        Device.reset();
        grantContacts();
        Device.setOnline(false);
    }

    /** The first matching kind wins: each text is shown and saved under the kind the order gives it. */
    @Test
    public void classificationOrder() throws Exception {
        // One page serves every case, because showResult reclassifies and saves each text in turn.
        ActivityResultPage page = resultPage("first");
        // Earlier kinds win. A Play Store or Google Maps URL becomes app or location before the
        // generic url rule. A bare address, a geo: URI, a MECARD or a vCard without FN stays text.
        // A leading byte order mark does not stop MATMSG from being read as email.
        String[][] cases = {
                {"https://play.google.com/store/apps/details?id=org.example", "app"},
                {"https://maps.google.com/?q=41.0,29.0", "location"},
                {"http://good.example/a", "url"},
                {"mailto:ada@example.com?subject=Hi&body=Yo", "email"},
                {"mailto:ada@example.com", "email"},
                {"\uFEFFMATMSG:TO:ada@example.com;SUB:Hi;BODY:Yo;;", "email"},
                {"ada@example.com", "text"},
                {"tel:+905551234567", "tel"},
                {"+90 555 123 45 67", "tel"},
                {"BEGIN:VEVENT\nSUMMARY:x\nEND:VEVENT", "calendar"},
                {"BEGIN:VCALENDAR\nDTSTART:1\nDTEND:2\nEND:VCALENDAR", "calendar"},
                {"geo:41.0,29.0", "text"},
                {"BEGIN:VCARD\nFN:Ada\nEND:VCARD", "vcard"},
                {"BEGIN:VCARD\nN:Ada\nEND:VCARD", "text"},
                {"MECARD:N:Ada;TEL:123;;", "text"},
                {"WIFI:T:WPA;P:pw;S:name;;", "wifi"},
                {"SMSTO:12345:hi", "sms"},
                {"hello", "text"},
        };
        for (String[] c : cases) {
            page.showResult(c[0]);
            assertEquals(c[0], c[1], page.resultType);
            // SQLite reads a leading BOM of stored text as a byte order mark and drops it.
            assertEquals(c[0], c[1], saved(c[0].replace("\uFEFF", "")).type);
        }
    }

    /** The vCard's fields go to the contact insert and the editor; without the permission nothing is written. */
    @Test
    public void vcardFieldsAndPermission() throws Exception {
        String card = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ada Lovelace\r\nTEL;CELL:+905551112233\r\nTEL;WORK:+902120001122\r\n"
                + "EMAIL:ada@example.com\r\nTITLE:Engineer\r\nORG:Engines\r\nADR:;;Street 1;City\r\nEND:VCARD";
        // contactsProvider() registers a contacts provider that records each inserted row in
        // contactRows.
        contactsProvider();
        ActivityResultPage page = resultPage(card);
        page.actionPanel.performClick();
        // The action asks before writing; confirm() answers the prompt that carries the given
        // text.
        confirm("Ki\u015filere eklemek istiyor musunuz?");
        assertEquals(7, contactRows.size());
        // ADR:;;Street 1;City splits into two empty parts, then Street 1 and City. Joining them
        // with spaces gives the two leading spaces.
        for (String field : new String[] {"Ada Lovelace", "+905551112233", "+902120001122", "ada@example.com", "Engineer", "Engines", "  Street 1 City"}) {
            assertTrue(field, contactRows.toString().contains(field));
        }
        // The editor opens the saved contact, with no fields to insert a second time.
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        // The editor opens the raw contact that the insert created, with id 1 from the provider.
        assertEquals("content://com.android.contacts/raw_contacts/1", editor.getDataString());
        assertNull(editor.getStringExtra(Insert.NAME));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        ActivityResultPage denied = resultPage("BEGIN:VCARD\nFN:Bob\nEND:VCARD");
        // Opening the page without contacts access already requests it, with request code 123.
        assertEquals(123, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.actionPanel.performClick();
        confirm("Ki\u015filere eklemek istiyor musunuz?");
        assertEquals(text(R.string.scanner_permissionMessage2), ShadowToast.getTextOfLatestToast());
        assertFalse(denied.isFinishing());
        // A denied answer (-1, PERMISSION_DENIED) to code 102 shows its own toast. The row count
        // stays at 7, so nothing from Bob was written.
        denied.onRequestPermissionsResult(102, new String[] {Manifest.permission.WRITE_CONTACTS}, new int[] {-1});
        assertEquals(text(R.string.permission_denied_info), ShadowToast.getTextOfLatestToast());
        assertEquals(7, contactRows.size());
    }

    /** The event's fields and its times, each in its line's zone, are read from the text; a date-only start leaves both times now. */
    @Test
    public void calendarFields() throws Exception {
        // Setting the default zone to Istanbul (UTC+3) pins the meaning of the zone-less DTSTART.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        ActivityResultPage page = resultPage("BEGIN:VEVENT\nSUMMARY:Launch\nLOCATION:Room 1: East\nDESCRIPTION:Talk\n"
                + "DTSTART:20240102T133000\nDTEND;TZID=Europe/Paris:20240102T123000\nEND:VEVENT");
        page.actionPanel.performClick();
        Intent event = shadowOf(page).getNextStartedActivity();
        assertEquals("Launch", event.getStringExtra(Events.TITLE));
        // LOCATION keeps only the text before its next colon, so Room 1: East gives Room 1.
        assertEquals("Room 1", event.getStringExtra(Events.EVENT_LOCATION));
        assertEquals("Talk", event.getStringExtra(Events.DESCRIPTION));
        // Start 13:30 Istanbul is 10:30 UTC, that is 1704153600000 (midnight UTC of the event's
        // day) plus 37800000 ms. End 12:30 Paris (UTC+1) is 11:30 UTC, that is the same midnight
        // plus 41400000 ms.
        assertEquals(1704191400000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1704195000000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        long before = System.currentTimeMillis();
        // A DTSTART with no time part is not read as a time: both begin and end fall back to the
        // current clock, even though DTEND has one.
        page.showResult("BEGIN:VEVENT\nDTSTART:20240102\nDTEND:20240102T113000\nEND:VEVENT");
        page.actionPanel.performClick();
        event = shadowOf(page).getNextStartedActivity();
        assertTrue(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) >= before);
        assertTrue(event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) >= before);
    }

    /** E-mail: MATMSG and mailto fields by position, other spellings a toast; dialling needs a ready SIM. */
    @Test
    public void emailFieldsAndDialGuard() throws Exception {
        // A mail app is installed.
        ResolveInfo mailer = new ResolveInfo();
        mailer.activityInfo = new ActivityInfo();
        mailer.activityInfo.packageName = "org.example.mail";
        // Registers the mail app for a text/plain ACTION_SEND, so such an intent resolves on this
        // device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mailer);
        ActivityResultPage page = resultPage("MATMSG:TO:ada@example.com;SUB:Hi;BODY:Yo;;");
        page.actionPanel.performClick();
        Intent mail = shadowOf(page).getNextStartedActivity();
        // The MATMSG TO: and SUB: fields are read into the intent, with the recipient as a
        // one-element array.
        assertArrayEquals(new String[] {"ada@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        page.showResult("mailto:bob@example.com?subject=Hi&body=Yo");
        page.actionPanel.performClick();
        mail = shadowOf(page).getNextStartedActivity();
        assertArrayEquals(new String[] {"bob@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Yo", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Only a recipient, or a single parameter: the mail is still composed.
        for (String code : new String[] {"MATMSG:TO:cy@example.com;;", "mailto:cy@example.com?subject=Hi"}) {
            page.showResult(code);
            page.actionPanel.performClick();
            assertArrayEquals(code, new String[] {"cy@example.com"}, shadowOf(page).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        }

        // Upper-case MAILTO with body before subject is not an accepted spelling, so a format
        // toast appears and no activity starts.
        page.showResult("MAILTO:bob@example.com?body=Yo&subject=Hi");
        page.actionPanel.performClick();
        assertEquals(text(R.string.EmailIncorrectFormat), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // With the SIM absent the dial action stops at a toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        page.showResult("tel:+905551234567");
        page.actionPanel.performClick();
        assertEquals(text(R.string.noCellularNetwork), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Open link: unchecked (0) asks first, dangerous (2) warns, safe opens at once; no scheme gets http://. */
    @Test
    public void openLinkDialogsBySafety() throws Exception {
        Uri site = Uri.parse("http://good.example/page");
        ActivityResultPage page = resultPage("good.example/page");
        page.actionPanel.performClick();
        // Nothing starts until the suspicious-site dialog is confirmed.
        assertNull(shadowOf(page).getNextStartedActivity());
        confirm(text(R.string.suspicious_website_message));
        assertEquals(site, shadowOf(page).getNextStartedActivity().getData());

        // resultIndex is set directly to the safety level that the action reads: 2 shows the
        // dangerous-site warning, and 1 opens the link at once.
        page.resultIndex = 2;
        page.actionPanel.performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        confirm(text(R.string.dangerous_website_message));
        assertEquals(site, shadowOf(page).getNextStartedActivity().getData());

        page.resultIndex = 1;
        page.actionPanel.performClick();
        assertEquals(site, shadowOf(page).getNextStartedActivity().getData());
    }
}
