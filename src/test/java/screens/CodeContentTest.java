/*
 * Drives the code content screen with history rows seeded straight into the table. Each test opens
 * the screen with an entry passed as an extra, or with none so it shows the newest row. It then
 * clicks the action, copy, share, favorite and back views and reads what was started from the
 * application's queue of started intents. The main looper is idled after clicks that post work,
 * such as the message bar and its timed removal. The contacts test registers a fake contacts
 * provider and inspects the rows it receives.
 */
package screens;

import static screens.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elvalin.mobilesecurity.qrscanner.ActivityCodeContent;
import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Device;

import app.webhistory.HistoryEntry;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Jobs 12 and 13: the code content screen, its actions and the favorite toggle. */
@RunWith(RobolectricTestRunner.class)
public class CodeContentTest {
    Application app;

    @Before
    public void setUp() {
        Device.reset();
        app = RuntimeEnvironment.getApplication();
    }

    ActivityCodeContent open(HistoryEntry e) {
        // fromHistory together with the entry makes the screen show that entry, not the newest row
        // in the table.
        Intent i = new Intent(app, ActivityCodeContent.class).putExtra("fromHistory", true).putExtra("webSiteHistory", e);
        return Robolectric.buildActivity(ActivityCodeContent.class, i).setup().get();
    }

    Intent next() {
        // Each call takes one intent off the queue, so consecutive calls see the starts in order
        // and get null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    static void idleFor(int ms) {
        // Advances the main looper's clock, running tasks posted with delays up to that many
        // milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsHistoryEntryWithItsActions() {
        // A newer row, at 9000, shows that the screen displays the passed entry and not the
        // table's newest.
        seed("https://example.org/new", "url", 9000L, 0, false);
        String url = "https://example.org/a";
        // Safety 1 shows as a safe website and lets the action open the link without a dialog.
        ActivityCodeContent a = open(seed(url, "url", 1000L, 1, false));
        assertEquals(url, a.contentText.getText().toString());
        assertEquals("Link", a.titleText.getText().toString());
        assertEquals("Open link", a.actionText.getText().toString());
        assertTrue(is(a.iconImage.getDrawable(), R.drawable.ic_qr_link));
        assertEquals("Safe website", a.statusText.getText().toString());
        // Safe: the link opens at once.
        a.actionLayout.performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        // Copy puts the text on the clipboard and shows the bar.
        a.buttonLayout.performClick();
        idle();
        assertEquals(url, Device.clipboardText());
        View layouts = a.findViewById(R.id.layouts);
        assertNotNull(find(layouts, "Copied to the clipboard"));
        // By 1600 ms the copy bar has been removed.
        idleFor(1600);
        assertNull(find(layouts, "Copied to the clipboard"));
        a.moreLayout.performClick();
        Intent share = next();
        // Share goes through a chooser whose wrapped intent carries the text.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(url, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Back goes to the history screen.
        navigationButton(a.findViewById(R.id.toolbar)).performClick();
        assertTrue(a.isFinishing());
        assertEquals(ActivityHistory.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void latestScanSafetyDialogsAndNoNetwork() {
        // Without an entry there is nothing to show.
        assertTrue(Robolectric.buildActivity(ActivityCodeContent.class).setup().get().isFinishing());
        seed("https://old.example", "url", 1000L, 1, false);
        seed("https://bad.example", "url", 5000L, 2, false);
        // Without fromHistory the screen shows the newest row: bad.example at 5000 beats
        // old.example at 1000, and its safety 2 shows as dangerous.
        Intent i = new Intent(app, ActivityCodeContent.class).putExtra("qrType", "url").putExtra("qrCodeSafety", 2);
        ActivityCodeContent a = Robolectric.buildActivity(ActivityCodeContent.class, i).setup().get();
        assertEquals("https://bad.example", a.contentText.getText().toString());
        assertEquals("Dangerous website", a.statusText.getText().toString());
        a.actionLayout.performClick();
        // A dangerous link opens only after the warning dialog's positive button is pressed.
        press(dialog("Dangerous website"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://bad.example", next().getDataString());
        // Unknown safety asks first too; a link that is not http(s) is not opened.
        a = open(seed("ftp://files.example", "url", 6000L, 0, false));
        assertEquals("Unknown website", a.statusText.getText().toString());
        a.actionLayout.performClick();
        // Safety 0 shows as unknown and asks first; after yes, the ftp scheme still starts
        // nothing.
        press(dialog("Unverified website"), AlertDialog.BUTTON_POSITIVE);
        assertNull(next());
        // Offline the network status replaces the safety status.
        Device.setOnline(false);
        a = open(seed("https://safe.example", "url", 7000L, 1, false));
        assertEquals("No internet connection", a.statusText.getText().toString());
        assertTrue(is(a.statusIcon.getDrawable(), R.drawable.ic_no_network));
    }

    @Test
    public void eachTypeRunsItsAction() {
        // A zone away from UTC makes the zoneless DTEND differ from a UTC reading;
        // GregorianCalendar below uses this same default zone for the expected value.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM lets the phone action start the dialer; it is set to absent near the end to
        // show that the dialer is then skipped.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // A mail app, for the e-mail action's resolve check.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = mail.activityInfo.name = "mail.app";
        // Registered so that an ACTION_SEND of text/plain resolves, because the e-mail action
        // checks for a handler before starting.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        // Text becomes a web search with its text percent-encoded, a space as %20 and & as %26.
        // SMSTO gives lower-case smsto data plus the rest as sms_body. The mailto body, not the
        // subject, becomes EXTRA_TEXT.
        String[][] cases = {
                // type, content, title, started action, started data
                {"app", "market://details?id=a.b", "App", Intent.ACTION_VIEW, "market://details?id=a.b"},
                {"email", "mailto:ann@example.org?subject=Hi&body=Yo", "E-mail", Intent.ACTION_SEND, null},
                {"location", "geo:48.85,2.35", "Location", Intent.ACTION_VIEW, "geo:48.85,2.35"},
                {"tel", "tel:+331234", "Phone", Intent.ACTION_DIAL, "tel:+331234"},
                {"sms", "SMSTO:555:see you", "SMS", Intent.ACTION_SENDTO, "smsto:555"},
                {"text", "a b&c", "Text", Intent.ACTION_VIEW, "https://www.google.com/search?q=a%20b%26c"},
                {"wifi", "WIFI:S:Home;T:WPA;P:secret;;", "Wi-Fi", "android.settings.WIFI_SETTINGS", null},
                {"calendar", "BEGIN:VEVENT\nSUMMARY:Meet\nDTSTART:20240102T100000Z\nDTEND:20240102T113000\nEND:VEVENT", "Calendar event", Intent.ACTION_INSERT, null},
        };
        // Each seeded row gets its own time, one millisecond after the last.
        long t = 1000L;
        for (String[] c : cases) {
            ActivityCodeContent a = open(seed(c[1], c[0], t++, 0, false));
            assertEquals(c[0], c[2], a.titleText.getText().toString());
            a.actionLayout.performClick();
            Intent started = next();
            assertEquals(c[0], c[3], started.getAction());
            // A null last column means only the action is checked for that type.
            if (c[4] != null) assertEquals(c[0], c[4], started.getDataString());
            if (c[0].equals("email")) {
                assertArrayEquals(new String[]{"ann@example.org"}, started.getStringArrayExtra(Intent.EXTRA_EMAIL));
                assertEquals("Yo", started.getStringExtra(Intent.EXTRA_TEXT));
            } else if (c[0].equals("sms")) {
                assertEquals("see you", started.getStringExtra("sms_body"));
            } else if (c[0].equals("wifi")) {
                assertEquals("secret", Device.clipboardText());
            } else if (c[0].equals("calendar")) {
                assertEquals("Meet", started.getStringExtra("title"));
                // A trailing Z is UTC; a time without a zone is the device's.
                assertEquals(1704189600000L, started.getLongExtra("beginTime", 0));
                // DTEND has no zone, so it is 11:30 on that day in the default zone;
                // GregorianCalendar months count from 0.
                assertEquals(new GregorianCalendar(2024, 0, 2, 11, 30).getTimeInMillis(), started.getLongExtra("endTime", 0));
            }
        }
        // Fields missing or in another order: each action still starts.
        String[][] partial = {
                {"email", "MATMSG:TO:ann@example.org;BODY:Yo;;", Intent.ACTION_SEND},
                {"email", "mailto:ann@example.org?subject=Hi", Intent.ACTION_SEND},
                {"sms", "SMSTO:555", Intent.ACTION_SENDTO},
                {"wifi", "WIFI:T:nopass;S:Home;;", "android.settings.WIFI_SETTINGS"},
                {"calendar", "BEGIN:VEVENT\nDTSTART;VALUE=DATE:20240102\nEND:VEVENT", Intent.ACTION_INSERT},
        };
        for (String[] c : partial) {
            // Each row is opened afresh and only the started action is checked, with the content
            // as the failure message.
            open(seed(c[1], c[0], t++, 0, false)).actionLayout.performClick();
            assertEquals(c[1], c[2], next().getAction());
        }
        // An e-mail text in neither form only gets a toast; no SIM, no dialer.
        open(seed("hello", "email", t++, 0, false)).actionLayout.performClick();
        // The text is neither a mailto nor a MATMSG, so nothing starts and a toast is shown
        // instead.
        assertNull(next());
        assertNotNull(ShadowToast.getLatestToast());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        open(seed("tel:1", "tel", t++, 0, false)).actionLayout.performClick();
        assertNull(next());
        // A contact is asked for first; without the permission "yes" only closes the dialog.
        ActivityCodeContent a = open(seed("BEGIN:VCARD\nFN:Ann Lee\nTEL;CELL:0601\nEND:VCARD", "vcard", t, 0, false));
        assertEquals("Contact", a.titleText.getText().toString());
        a.actionLayout.performClick();
        // Without WRITE_CONTACTS, the positive button only closes the dialog and nothing starts.
        press(dialog("Kişi Ekle"), AlertDialog.BUTTON_POSITIVE);
        assertNull(next());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // Registered after the grant; rows inserted from here on are collected in contactRows.
        contactsProvider();
        a.actionLayout.performClick();
        press(dialog("Kişi Ekle"), AlertDialog.BUTTON_POSITIVE);
        // Inserted by the batch; the editor opens that contact, with no fields to insert again.
        assertTrue(contactRows.toString().contains("Ann Lee") && contactRows.toString().contains("0601"));
        Intent edit = next();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The fake provider answered the first insert with id 1 appended to the raw contacts URI,
        // and the editor opens that URI.
        assertEquals("content://com.android.contacts/raw_contacts/1", edit.getDataString());
        // There is no NAME extra, because the batch already wrote the fields and the editor is not
        // asked to insert them again.
        assertNull(edit.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void favoriteToggledWithUndoAndShownInHistory() {
        HistoryEntry e = seed("some text", "text", 1000L, 0, false);
        ActivityCodeContent a = open(e);
        View layouts = a.findViewById(R.id.layouts);
        assertEquals("Add to favorites", a.favoriteText.getText().toString());
        a.favoriteToggle.performClick();
        idle();
        // stored rereads the table, so this checks the database and not just the screen.
        assertTrue(stored(e.id).favorite);
        assertEquals("Remove from favorites", a.favoriteText.getText().toString());
        assertNotNull(find(layouts, "Added to favorites"));
        // Undo flips it back, in the database too, and takes the bar away.
        undo(layouts);
        assertFalse(stored(e.id).favorite);
        assertEquals("Add to favorites", a.favoriteText.getText().toString());
        assertNull(find(layouts, "Added to favorites"));
        // Without undo the bar goes after its duration and the favorite stays.
        a.favoriteToggle.performClick();
        // 3000 ms is past the bar's duration, so the bar goes without undo.
        idleFor(3000);
        assertNull(find(layouts, "Added to favorites"));
        assertTrue(stored(e.id).favorite);
        ActivityHistory h = history();
        // The history list shows the star on row 0, and the filter chip narrows the list to the
        // one favorite.
        assertEquals(View.VISIBLE, row(h, 0).findViewById(R.id.starIcon).getVisibility());
        h.filterChip.performClick();
        assertEquals(1, h.entries.size());
        // A second toggle removes it, with the message for the old state.
        a.favoriteToggle.performClick();
        idle();
        assertFalse(stored(e.id).favorite);
        assertNotNull(find(layouts, "Removed from favorites"));
    }
}
