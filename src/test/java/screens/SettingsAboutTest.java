/*
 * Tests for the settings and about screens. Each is built with
 * Robolectric.buildActivity(...).setup() after Device.reset. The auto-open switch is checked
 * against the OPEN_PAGES_AUTOMATICALLY flag in AppDatabaseHelper.prefs, which a fresh screen must
 * read back. Rows and links are checked by the intent they start, and the back controls by whether
 * the screen finishes.
 */
package screens;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.elvalin.mobilesecurity.qrscanner.ActivityAbout;
import com.elvalin.mobilesecurity.qrscanner.ActivitySettings;
import com.elvalin.mobilesecurity.qrscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.webhistory.AppDatabaseHelper;
import host.Device;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 and 16: the settings screen (auto-open switch, its rows, back) and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {
    @Before
    public void setUp() {
        Device.reset();
    }

    @Test
    public void autoOpenSwitchIsStoredAndRestored() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // A reset device has no stored flag, so the switch starts unchecked.
        assertFalse(settings.autoOpenSwitch.isChecked());

        // A click on the privacyIntentRow row, not the switch itself, toggles the switch and
        // stores true.
        settings.findViewById(R.id.privacyIntentRow).performClick();
        assertTrue(settings.autoOpenSwitch.isChecked());
        // The URL check reads the flag here.
        assertTrue(AppDatabaseHelper.prefs.getBoolean("OPEN_PAGES_AUTOMATICALLY", false));

        // A new instance shows the stored true, then a direct click on its switch turns it off.
        ActivitySettings again = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertTrue(again.autoOpenSwitch.isChecked());
        again.autoOpenSwitch.performClick();
        // The default passed here is true, so the assertion passes only if false was actually
        // stored.
        assertFalse(AppDatabaseHelper.prefs.getBoolean("OPEN_PAGES_AUTOMATICALLY", true));
        assertFalse(Robolectric.buildActivity(ActivitySettings.class).setup().get().autoOpenSwitch.isChecked());
    }

    @Test
    public void aboutRowOpensAboutAndToolbarGoesBack() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // The row with id clearRow starts ActivityAbout; the settings screen stays open beneath
        // it.
        settings.findViewById(R.id.clearRow).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityAbout.class.getName(), next.getComponent().getClassName());
        assertFalse(settings.isFinishing());

        // The toolbar's navigation button, found through Fixture, finishes the settings screen.
        Fixture.navigationButton(settings.findViewById(R.id.toolbarSettings)).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutLinksOpenTheirPagesAndBackCloses() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // Parallel arrays: buttons[i] must open the page whose URL is the string links[i],
        // compared as parsed Uris.
        int[] buttons = {R.id.aboutPrivacyPolicy, R.id.aboutSourceCode, R.id.aboutLink};
        int[] links = {R.string.buttonPrivacyPolicy, R.string.sourceCodeLinkGithub, R.string.aboutLinkUrl};
        for (int i = 0; i < buttons.length; i++) {
            about.findViewById(buttons[i]).performClick();
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(about.getString(links[i])), view.getData());
        }
        assertFalse(about.isFinishing());
        about.findViewById(R.id.aboutBack).performClick();
        assertTrue(about.isFinishing());
    }
}
