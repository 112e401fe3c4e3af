/*
 * Opens the result page for scanned texts and checks what it shows, what it saves and what each
 * control starts. It covers the Wi-Fi kind's title, description, icons and action card, the action
 * each kind launches, and the copy, share, save, details and back controls. The act helper runs
 * the action card on a fresh page and returns the activity it started.
 */
package screens;

import static screens.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityCodeContent;
import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.elvalin.mobilesecurity.qrscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Device;

import app.webhistory.HistoryEntry;

@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {
    @Before
    public void setUp() {
        Device.reset();
        // Contacts access is granted up front; without it the page requests the permission as soon
        // as it opens, as ResultRulesTest shows.
        grantContacts();
    }

    /** A Wi-Fi code gets its title, description, icons and action card, and is saved as "wifi". */
    @Test
    public void classifiesAndSavesTheScan() throws Exception {
        String code = "WIFI:T:WPA;P:pw;S:name;;";
        ActivityResultPage page = resultPage(code);
        assertEquals(code, page.resultText.getText().toString());
        assertEquals(text(R.string.ResultPage_TitleText_WiFi), page.titleText.getText().toString());
        assertEquals(text(R.string.ResultPage_DescriptionText_WiFi), page.descriptionText.getText().toString());
        // The icon is matched by the resource it was created from, read through the drawable's
        // shadow.
        assertEquals(R.drawable.ic_network_wifi_black_24dp, shadowOf(page.primaryIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, page.actionPanel.getVisibility());
        assertNotNull(page.previewImage.getDrawable());
        // The page stores the scan as it opens; saved() reads the stored row back by its content.
        HistoryEntry entry = saved(code);
        assertEquals("wifi", entry.type);
        assertEquals(0, entry.safety);
    }

    /**
     * Each call builds a new page, so the returned intent is the only one that page started, or
     * null if it started none.
     */
    private static Intent act(String code) throws Exception {
        ActivityResultPage page = resultPage(code);
        page.actionPanel.performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    /** The action card starts each kind's own action. */
    @Test
    public void actionCardRunsTheKindsAction() throws Exception {
        Intent sms = act("SMSTO:12345:hi");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:12345"), sms.getData());
        // The SMSTO text splits into the number, which goes into the smsto: URI, and the body,
        // which is sent as sms_body. With no body the URI is the same.
        assertEquals("hi", sms.getStringExtra("sms_body"));
        assertEquals(Uri.parse("smsto:12345"), act("SMSTO:12345").getData());

        String store = "https://play.google.com/store/apps/details?id=org.example.app";
        // Store and map links are opened with the scanned URL, unchanged, as the intent's data.
        assertEquals(Uri.parse(store), act(store).getData());
        String map = "https://maps.google.com/?q=41.0,29.0";
        assertEquals(Uri.parse(map), act(map).getData());

        // Dialling only goes ahead with a ready SIM; ResultRulesTest checks the absent case.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        Intent dial = act("tel:+905551234567");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+905551234567"), dial.getData());

        // Wi-Fi opens the system Wi-Fi settings and copies the P: field to the clipboard, whether
        // it comes after T: or after S:.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, act("WIFI:T:WPA;P:secret;S:home;;").getAction());
        assertEquals("secret", Device.clipboardText());
        // The standard order (name first) and an open network without a password.
        act("WIFI:S:home;T:WPA;P:pw2;;");
        assertEquals("pw2", Device.clipboardText());
        act("WIFI:S:Cafe;T:nopass;;");
        // With nopass and no P: field, the clipboard is left holding empty text.
        assertEquals("", Device.clipboardText());
    }

    /** Copy, share, the save toggle (written back), details and back. */
    @Test
    public void buttonsAndSaveToggle() throws Exception {
        String code = "just some text";
        ActivityResultPage page = resultPage(code);
        // The copy control puts the whole text on the clipboard and confirms with a toast.
        page.actionContainer.performClick();
        assertEquals(code, Device.clipboardText());
        assertEquals(text(R.string.copy_clipboard), ShadowToast.getTextOfLatestToast());

        page.actionLabel.performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(code, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // setChecked fires the toggle's listener directly, so the subtitle and the stored seen
        // flag change without a click; unchecking clears the flag again.
        page.saveToggle.setChecked(true);
        assertEquals(text(R.string.result_subtitle_saved), page.subtitleText.getText().toString());
        assertTrue(saved(code).seen);
        page.saveToggle.setChecked(false);
        assertEquals(text(R.string.result_removed_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(saved(code).seen);

        page.confirmButton.performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityCodeContent.class.getName(), details.getComponent().getClassName());
        // Plain text is passed to the details screen as the text type, and the result page
        // finishes.
        assertEquals("text", details.getStringExtra("qrType"));
        assertTrue(page.isFinishing());

        ActivityResultPage other = resultPage(code);
        // The toolbar's navigation button closes the page.
        navigationButton(other.findViewById(R.id.toolbar)).performClick();
        assertTrue(other.isFinishing());
    }
}
